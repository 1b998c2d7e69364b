/*
 * Carries string data and a header map, plus a fromCache flag that starts false.
 */
package mivevan.android.unicorn.urc;

import java.util.Map;

public class ComboCacheObject {
    public Map<String, String> headers;
    public String data;
    public boolean fromCache = false;
}
