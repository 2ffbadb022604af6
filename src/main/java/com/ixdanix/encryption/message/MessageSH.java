/*
 * Builds a signature hash for a payload: every non-whitespace character of the package name is
 * shifted by 5 and, separately, by 7 character codes, the two results wrap the payload, and the
 * combined string is hashed with SHA-512 and Base64 encoded without line breaks. Empty arguments
 * raise a RuntimeException, and a missing SHA-512 algorithm leaves the empty string as the result.
 */
package com.ixdanix.encryption.message;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message Signature Helper Class
 */

public class MessageSH {

    public static String getSH(String _sPayload, String _sPackageName, String _sUniqueUUID) {
        String sRetrunHash = "";

        try {
            // Check incoming data
            if (_sPackageName.length() < 1 || _sUniqueUUID.length() < 1 || _sPayload.length() < 1) {
                throw new RuntimeException("Error encoding payload!");
            }

            // Encode Package Name
            String sEncodedPackageName = "";
            for (int x = 0; x < _sPackageName.length(); x++) {
                if (Character.isWhitespace(_sPackageName.charAt(x))) {
                    sEncodedPackageName += " ";
                } else {
                    int iCharVal = _sPackageName.charAt(x);
                    // ROT5
                    iCharVal = (char) (iCharVal + 5);

                    // Rotate when past end
                    if (iCharVal > 122 || (iCharVal > 90 && iCharVal < 100)) {
                        iCharVal = iCharVal - 26;
                    }

                    sEncodedPackageName += (char) iCharVal;
                }
            }
            if (sEncodedPackageName.equals("")) {
                throw new RuntimeException("Error encoding payload!");
            }

            // Encode package name a second time
            String sSecondEncodedPackageName = "";
            for (int y = 0; y < _sPackageName.length(); y++) {
                if (Character.isWhitespace(_sPackageName.charAt(y))) {
                    sSecondEncodedPackageName += " ";
                } else {
                    int iCharVal = _sPackageName.charAt(y);
                    // ROT7
                    iCharVal = (char) (iCharVal + 7);

                    // Rotate when past end
                    if (iCharVal > 122 || (iCharVal > 90 && iCharVal < 100)) {
                        iCharVal = iCharVal - 26;
                    }

                    sSecondEncodedPackageName += (char) iCharVal;
                }
            }
            if (sSecondEncodedPackageName.equals("")) {
                throw new RuntimeException("Error encoding payload!");
            }

            // Combine encoded parts with the payload
            String sTempData = sSecondEncodedPackageName + _sPayload + sEncodedPackageName;

            // SHA512
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // getBytes() uses the platform default charset, so non-ASCII input hashes the same
            // only where that charset matches.
            sRetrunHash = Base64.encodeToString(md.digest(sTempData.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sRetrunHash;
    }
}
