/*
 * Static, unsynchronized hook that lets one provider supply headers for every request.
 */
package mivevan.android.mtop;

import java.util.Map;

public class MtopGlobals {
    public static GlobalHeaderProvider headerProvider;

    public interface GlobalHeaderProvider {
        Map<String, String> globalHeaders(Map<String, Object> headers);
    }
}
