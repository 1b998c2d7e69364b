// Stand-in for the network SDK's cookie store: installs a process-wide java.net cookie store so
// HttpURLConnection keeps and sends cookies.
package anetwork.channel.cookie;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class CookieManager {
    public static synchronized void setup(Context context) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new java.net.CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
