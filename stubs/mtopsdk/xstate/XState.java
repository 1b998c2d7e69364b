// Stand-in for the mtop gateway SDK's shared state store (key-value, in process).
package mtopsdk.xstate;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XState {
    private static final Map<String, String> STATE = new ConcurrentHashMap<>();
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static String getValue(String key) {
        return key != null ? STATE.get(key) : null;
    }

    public static void setValue(String key, String value) {
        if (key != null && value != null) {
            STATE.put(key, value);
        }
    }
}
