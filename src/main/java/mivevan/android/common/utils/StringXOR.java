/*
 * Obscures text by XOR-ing its bytes with a repeating key and then Base64-encoding the result;
 * decode runs the same steps in reverse order, since XOR with the same key undoes itself.
 */
package mivevan.android.common.utils;

import android.util.Base64;

public class StringXOR {
    public static String encode(String content,String key) {
        byte[] encrypted = xorWithKey(content.getBytes(), key.getBytes());
        return Base64.encodeToString(encrypted,Base64.DEFAULT);
    }

    public static String decode(String content,String key) {
        try {
            byte[] decoded = Base64.decode(content,Base64.DEFAULT);
            byte[] decrypted = xorWithKey(decoded, key.getBytes());

            return new String(decrypted);
        } catch (Exception e) {
            // Malformed Base64, or an empty key (modulo by zero), yields null here instead of an
            // exception.
            return null;
        }
    }


    private static byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];

        for (int i = 0; i < data.length; i++) {
            // The key repeats cyclically: with a 3-byte key, data index 4 uses key index 1 (4 %
            // 3).
            out[i] = (byte) (data[i] ^ key[i%key.length]);
        }
        return out;
    }
}
