/*
 * Checks that CertificateSPK.checkServerTrusted refuses a null chain, an empty chain, an
 * unexpected auth type and a certificate whose key it does not list. Each refusal is told apart by
 * a word in its exception message.
 */
package com.ixdanix.encryption;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixdanix.encryption.certificate.CertificateSPK;
import com.ixdanix.spilsdk.SpilTestCase;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class CertificateSPKTest extends SpilTestCase {

    /** Returns the message of what checkServerTrusted threw for this chain and auth type. */
    private String refusal(X509Certificate[] chain, String authType) {
        try {
            new CertificateSPK().checkServerTrusted(chain, authType);
        } catch (IllegalArgumentException | CertificateException e) {
            return e.getMessage();
        }
        // Reached only when checkServerTrusted returns normally. fail throws, so the return below
        // only satisfies the compiler.
        fail("accepted");
        return null;
    }

    @Test
    public void refusesBadChainsAuthTypesAndKeys() throws Exception {
        assertTrue(refusal(null, "RSA").contains("null"));
        assertTrue(refusal(new X509Certificate[0], "RSA").contains("empty"));

        // The backend stand-in's certificate: trusted by the platform, RSA, not on the list.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Try-with-resources closes the keystore file even if loading fails.
        try (FileInputStream in = new FileInputStream("stubs/backend.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        X509Certificate[] chain = {(X509Certificate) keyStore.getCertificate("backend")};
        // The chain is the same in these two calls, so the auth type alone decides which refusal
        // comes first.
        assertTrue(refusal(chain, "ECDHE_ECDSA").contains("AuthType"));
        assertTrue(refusal(chain, "RSA").contains("not white listed"));
    }
}
