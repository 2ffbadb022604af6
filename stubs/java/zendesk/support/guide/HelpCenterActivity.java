/*
 * Stand-in for the Zendesk Support SDK's help centre screen (the SDK is not served here): a plain
 * Activity that shows its title only.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.os.Bundle;

public class HelpCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help Center");
    }
}
