package mivevan.android.fusion.mtop.cache;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Cache entry framing: each stored value starts with a text header "saveTimeMillis,timeLimitSeconds\n"
 * (a time limit of zero or less never expires), followed by the value's bytes.
 */
public class ZenvelixCacheUtils {
    private static final byte SEPARATOR = '\n';

    /**
     * For example, save time 5000, limit 60 and value "ab" give the bytes of "5000,60\nab". A null
     * value stores an empty body.
     */
    public static byte[] newByteArrayWithDateInfo(long timeLimitSeconds, byte[] value, long saveTimeMillis) {
        byte[] header = (saveTimeMillis + "," + timeLimitSeconds).getBytes(StandardCharsets.UTF_8);
        byte[] data = value != null ? value : new byte[0];
        byte[] out = new byte[header.length + 1 + data.length];
        System.arraycopy(header, 0, out, 0, header.length);
        out[header.length] = SEPARATOR;
        System.arraycopy(data, 0, out, header.length + 1, data.length);
        return out;
    }

    /** The save time of an entry still valid, or -1 when it has expired or has no header. */
    public static long isDue(byte[] bytes) {
        int end = headerEnd(bytes);
        if (end < 0) {
            return -1;
        }
        try {
            String[] parts = new String(bytes, 0, end, StandardCharsets.UTF_8).split(",");
            long saveTime = Long.parseLong(parts[0]);
            long limit = Long.parseLong(parts[1]);
            // With save time 5000 and limit 60, the entry is valid until 65000 ms.
            if (limit > 0 && System.currentTimeMillis() > saveTime + limit * 1000) {
                return -1;
            }
            return saveTime;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Bytes with no header are returned unchanged.
     */
    public static byte[] clearDateInfo(byte[] bytes) {
        int end = headerEnd(bytes);
        if (end < 0) {
            return bytes;
        }
        byte[] out = new byte[bytes.length - end - 1];
        System.arraycopy(bytes, end + 1, out, 0, out.length);
        return out;
    }

    private static int headerEnd(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        // Only the first 64 bytes are scanned. A header of two longs and a comma is at most 41
        // characters, so a later newline means there is no header.
        for (int i = 0; i < bytes.length && i < 64; i++) {
            if (bytes[i] == SEPARATOR) {
                return i;
            }
        }
        return -1;
    }

    /** A cache path made safe as a file name (URL-safe Base64), and back. */
    public static String encryptString(String path) {
        if (path == null) {
            return null;
        }
        // URL-safe letters avoid '/' in file names, and no padding drops '='. The flags must match
        // decryptString.
        return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String decryptString(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }
}
