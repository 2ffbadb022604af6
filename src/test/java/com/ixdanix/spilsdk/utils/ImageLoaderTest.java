/*
 * Tests image downloading and caching. requestImage fetches a URL from the backend's file folder,
 * keeps it on disk and reports success or failure to Unity with the caller's image and container
 * ids. Repeated requests reuse the stored file without a new download until clearDiskCache removes
 * it. preloadItemAndBundleImages fetches every image URL found in the game data's items and
 * bundles and then reports completion once.
 */
package com.ixdanix.spilsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilTestCase;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

public class ImageLoaderTest extends SpilTestCase {

    /**
     * GET requests under this base are answered with the file of the same name in the responses
     * folder, or 404 when there is none.
     */
    private static final String HOST = "https://games.events.ixdanix.test/";

    /** Launches the game with a 2x2 PNG on the backend under each name. */
    private void start(String... names) throws Exception {
        // The images are written before launch so they are on the backend when the first request
        // arrives.
        for (String name : names) {
            Files.write(new File(responses, name).toPath(), Base64.getDecoder().decode(
               "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
        }
        launch(new Intent(app(), SpilUnityActivity.class));
    }

    /**
     * Settles first so pending callbacks have reached Unity, then returns the newest message sent
     * under that method name.
     */
    private JSONObject last(String method) throws Exception {
        settle();
        return new JSONObject(unity(method).get(unity(method).size() - 1));
    }

    @Test
    public void requestImageDownloadsOnce() throws Exception {
        start("a.png");
        sdk().requestImage(HOST + "a.png", 5, "shop", new ImageLoadCallbacks());
        JSONObject success = last("ImageLoadSuccess");
        assertEquals(5, success.getInt("imageId"));
        assertEquals("shop", success.getString("containerId"));
        String path = success.getString("localPath");
        // getImagePath maps the URL to the same local file that the success message reported.
        assertEquals(path, sdk().getImagePath(HOST + "a.png"));
        // Width 2 shows that the stored file decodes back to the 2x2 image.
        assertEquals(2, sdk().getBitmapImage(path).getWidth());

        // Cached: reported again without a second download.
        sdk().requestImage(HOST + "a.png", 6, "shop", null);
        assertEquals(6, last("ImageLoadSuccess").getInt("imageId"));
        // The backend saw a.png only once, so the second success came from the disk cache.
        assertEquals(1, sent("a.png").size());

        // Cleared: gone, and downloaded again on the next request.
        sdk().clearDiskCache();
        assertNull(sdk().getImagePath(HOST + "a.png"));
        assertFalse(new File(path).exists());
        sdk().requestImage(HOST + "a.png", 7, "shop", null);
        // After clearing, the re-download lands at the same local path as before.
        assertEquals(path, last("ImageLoadSuccess").getString("localPath"));
        assertEquals(2, sent("a.png").size());

        // Missing on the backend: failure, and nothing cached.
        sdk().requestImage(HOST + "missing.png", 8, "shop", null);
        JSONObject failure = last("ImageLoadFailed");
        assertEquals("ImageLoadFailed", failure.getString("name"));
        assertEquals(8, failure.getInt("imageId"));
        assertNull(sdk().getImagePath(HOST + "missing.png"));
        // Three successes for ids 5, 6 and 7; the missing image added none.
        assertEquals(3, unity("ImageLoadSuccess").size());
    }

    @Test
    public void preloadItemAndBundleImages() throws Exception {
        start("item.png", "bundle.png");
        // Item 2 has no imageUrl, so only item 1 and bundle 3 have images to fetch.
        SpilGameData gameData = new Gson().fromJson("{\"items\":[{\"id\":1,\"imageUrl\":\"" + HOST + "item.png\"},{\"id\":2}],"
           + "\"bundles\":[{\"id\":3,\"imageUrl\":\"" + HOST + "bundle.png\"}]}", SpilGameData.class);
        SpilGameDataManager.getInstance(app()).updateGameData(gameData.Build());

        sdk().preloadItemAndBundleImages();
        settle();
        // The completion message comes once, after both images.
        assertEquals(1, unity("ImagePreloadingCompleted").size());
        assertEquals(1, sent("item.png").size());
        assertEquals(1, sent("bundle.png").size());
        assertEquals(2, sdk().getBitmapImage(sdk().getImagePath(HOST + "item.png")).getHeight());
        assertEquals(2, sdk().getBitmapImage(sdk().getImagePath(HOST + "bundle.png")).getHeight());
    }
}
