// Stand-in for the AliVFS SDK (com.taobao.alivfssdk): hashes cache keys into file-name-safe ids.
package com.taobao.alivfssdk.fresco.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SecureHashUtil {
    /** SHA-1 of the bytes, in URL-safe Base64 without padding, so it can name a file. */
    public static String makeSHA1HashBase64(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return Base64.getUrlEncoder().withoutPadding().encodeToString(md.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
