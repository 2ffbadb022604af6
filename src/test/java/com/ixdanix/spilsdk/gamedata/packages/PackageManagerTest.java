/*
 * Checks that a packages answer can be read back as the whole list or by packageId, with
 * promotions looked up by the same id, and that stored text that is not JSON makes every lookup
 * give null.
 */
package com.ixdanix.spilsdk.gamedata.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixdanix.spilsdk.SpilTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PackageManagerTest extends SpilTestCase {

    @Test
    public void requestPackagesServesPackagesAndPromotions() throws Exception {
        assertNull(sdk().getAllPackages());
        respond("requestPackages", "{\"name\":\"requestPackages\",\"type\":\"packages\",\"data\":{"
           + "\"packages\":[{\"packageId\":\"p0\",\"price\":\"1.99\"},{\"packageId\":\"p1\",\"price\":\"0.99\"}],"
           + "\"promotions\":[{\"packageId\":\"p1\",\"discount\":\"50%\"}]}}");
        sdk().requestPackages();
        settle();
        assertEquals(2, new JSONArray(sdk().getAllPackages()).length());
        assertEquals("0.99", new JSONObject(sdk().getPackage("p1")).getString("price"));
        assertEquals("50%", new JSONObject(sdk().getPromotion("p1")).getString("discount"));
        // An unknown id gives a null package, and a package with no promotion, p0, gives a null
        // promotion.
        assertNull(sdk().getPackage("p9"));
        assertNull(sdk().getPromotion("p0"));
    }

    @Test
    public void storedNonJsonGivesNull() {
        // processPackageJSON is called directly, with no request, to store text that fails to
        // parse.
        PackageManager.processPackageJSON("not json", app());
        assertNull(sdk().getAllPackages());
        assertNull(sdk().getPackage("p1"));
        assertNull(sdk().getPromotion("p1"));
    }
}
