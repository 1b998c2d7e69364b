package mivevan.android.common.utils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers shared across the app.
 */
public class StringUtils {

    private static final String DEFAULT_CHARSET = "utf-8";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace does not count the no-break space (U+00A0), so text made only
            // of it is not blank.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text is non-empty and all digits.
     */
    public static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Any Unicode digit passes, not only 0-9. A sign or a decimal point fails, so "-1" and
            // "1.5" give false.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when target equals any of the candidates; a null target matches nothing.
     */
    public static boolean multiEquals(String target, String... candidates) {
        if (target == null || candidates == null) {
            return false;
        }
        // A null candidate never matches, as target is non-null here.
        for (String candidate : candidates) {
            if (target.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the whole of src matches the regular expression; null input or a bad pattern
     * gives false.
     */
    public static boolean patternCheck(String src, String regex) {
        if (src == null || regex == null) {
            return false;
        }
        try {
            // The pattern is compiled on every call and has to match the whole text, not just a
            // part of it.
            return Pattern.compile(regex).matcher(src).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lower-case hex of the bytes, two digits a byte.
     */
    public static String byteToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte -1 shifted right is still -1, and masking
            // gives 15. So {0x0a, -1} gives "0aff".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Turns each "\\uXXXX" escape into its character; other text is kept.
     */
    public static String decodeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 2 < text.length()) {
                int end = i + 2;
                // Reads at most four hex digits and stops at the first non-hex one. A backslash,
                // "u41x" gives "Ax"; a backslash, "u00412" gives "A2".
                while (end < text.length() && end < i + 6 && Character.digit(text.charAt(end), 16) >= 0) {
                    end++;
                }
                if (end > i + 2) {
                    sb.appendCodePoint(Integer.parseInt(text.substring(i + 2, end), 16));
                    i = end;
                    continue;
                }
            }
            // A backslash-u with no hex digit after it is copied as it stands.
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * A byte count as B, KB, MB or GB with two decimals.
     */
    public static String formatDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // TB is the last unit, so larger sizes stay in TB.
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as decimal sign: 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * The charset named in the Content-Type response header, "utf-8" when there is none.
     */
    public static String parseCharSetName(Map<String, List<String>> headers) {
        if (headers == null) {
            return DEFAULT_CHARSET;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // The header name is matched in any case. A null key, which HttpURLConnection uses for
            // the status line, is skipped.
            if (entry.getKey() == null || !"content-type".equalsIgnoreCase(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (value == null) {
                    continue;
                }
                for (String part : value.split(";")) {
                    String p = part.trim();
                    if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                        // Quotes are dropped, so text/html; charset="GBK" gives GBK. The first
                        // non-empty charset found wins.
                        String name = p.substring("charset=".length()).trim().replace("\"", "");
                        if (!name.isEmpty()) {
                            return name;
                        }
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
