package com.ixdanix.Valerian;

import static org.junit.Assert.assertTrue;

import com.ixdanix.spilsdk.SpilTestCase;

import org.junit.Test;

public class ValerianApplicationTest extends SpilTestCase {

    @Test
    public void startsAsTheApplication() {
        // Robolectric creates and starts the manifest's Application before each test.
        assertTrue(app() instanceof ValerianApplication);
    }
}
