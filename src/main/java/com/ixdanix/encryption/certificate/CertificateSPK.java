package com.ixdanix.encryption.certificate;

import android.util.Base64;
import android.util.Log;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager which checks that the public key of the server certificate is white listed.
 */
public class CertificateSPK implements X509TrustManager {

    private static final String TAG = "PubKeyManager";

    /**
     * Check if public key is white listed.
     *
     * @param chain                the peer certificate chain
     * @param authType             the authentication type based on the client certificate
     * @throws java.lang.IllegalArgumentException if null or zero-length chain is passed in for the chain parameter
     * @throws CertificateException
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        boolean pinNotFound = true;
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        if (null != authType && !(authType.equalsIgnoreCase("RSA") || authType.equalsIgnoreCase("ECDHE_RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA or ECDHE_RSA");
        }

        // Perform customary SSL/TLS checks
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Hash the Base64 encoded public key with SHA-512 and compare it with the white listed hashes
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
        String base64Encoded = Base64.encodeToString(pubkey.getEncoded(), Base64.DEFAULT).replace("\n", "");
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            base64Encoded = Base64.encodeToString(md.digest(base64Encoded.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (Keys.SPIL_PUB_KEY_HASH.equalsIgnoreCase(base64Encoded)) {
            pinNotFound = false;
        }
        Log.d(TAG, "got encoded key as " + base64Encoded);
        if (pinNotFound) {
            throw new CertificateException("checkServerTrusted: Got public key:" + base64Encoded + " which is not white listed!");
        }
    }

    /**
     * Client certificates are not checked.
     *
     * @param chain                the peer certificate chain
     * @param authType             the authentication type based on the client certificate
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * Returns null, we provide no accepted issuers.
     *
     * @return null
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    private static class Keys {

        /*
          SPIL PUB KEY
         */
        private static final String SPIL_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2EPHm+lq+Im" +
                "ob1J8IK9jdzQzeFIF/Bp7SlDaGl24VO74oO63497JZLM0qTcnngzzqoYeyZDn9tn" +
                "aa4j4q8qr30oeVcSK5w0yG+dPdLJ3Q/1EEwU+ZQifmZvv5yKTPECMyFsjgbCjn/9" +
                "g9uwmmZsCOvXmEuiglrtAbHNojEBCSrpQMXgJ8sP0XTSbXWB2j6oYItdITJd2lwq" +
                "JNjECSoPLdwCWWKz4s4hivCFdEK5HwpWwh43SqQvNBK+iiYGfmCfZ08mEmQUhcz2" +
                "Us18rTNiPyandNi2z1v+sr2cMhzgkKIEDg+dM5tjZSyDYp+v+PvKAKBfsBk7IoXy" +
                "N7Lfri+qF0wIDAQAB";
        private static final String SPIL_PUB_KEY_HASH = "GbMKdZjcrBa0ILPDamu+tCTseccdXlDnx9cGD4fF8uyyGsWp" +
                "0+6QW01VznxE8rME9pR7YbcvNbQFX268aveOpQ==";

        /**
         * CHARLES KEY
         */
        private static final String CHARLES_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIEKT6/ewzvqcjY2KiT" +
                "+2aBwOLt+Y23SA7BCvPZelMe34rty9qt+7aFmdDG+U1qMY1MrQKLXYymlysng0y" +
                "/osdmA1Rfm9EYaK+xP8kNWRFerY7Z7bXImDxrij2Hdzs7M6n4FcFLLHmNvkrTnqh" +
                "pmqUID5PUUj+5kqxCxsuTbgBhwIDAQAB";
        private static final String CHARLES_PUB_KEY_HASH = "KNcrcn2SuJlwXZ8ZKNsNtIziPP6oaaex3ORc36f0hDms" +
                "zSonB0GcF1WNuMMZWLXn6Eyl4WpMN0UIokace8JrfQ==";
    }

}
