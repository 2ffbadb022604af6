/*
 * Stand-in for the Zendesk Support SDK's contact screen (the SDK is not served here): a plain
 * Activity that shows its title only.
 */
package zendesk.support.request;

import android.app.Activity;
import android.os.Bundle;

public class RequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Contact us");
    }
}
