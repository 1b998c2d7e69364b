// Stand-in for android.net.http.AndroidHttpClient, which left the Android SDK (API 23; it lives in
// the org.apache.http.legacy library): only its HTTP date parser, for the RFC 1123, RFC 850 and
// asctime forms.
package android.net.http;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AndroidHttpClient {

    private static final String[] PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yyyy HH:mm:ss zzz",
            "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy"
    };

    private AndroidHttpClient() {
    }

    /**
     * The date in milliseconds since the epoch; IllegalArgumentException when no form matches.
     */
    public static long parseDate(String dateString) {
        if (dateString != null) {
            String text = dateString.trim();
            if (text.length() > 1 && text.startsWith("'") && text.endsWith("'")) {
                text = text.substring(1, text.length() - 1);
            }
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date date = format.parse(text, pos);
                if (date != null && pos.getIndex() == text.length()) {
                    return date.getTime();
                }
            }
        }
        throw new IllegalArgumentException("Unable to parse the date " + dateString);
    }
}
