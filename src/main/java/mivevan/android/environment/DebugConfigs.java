/*
 * Preference keys for which EnvironmentImpl.getDebugConfig supplies specific defaults; the class
 * cannot be instantiated.
 */
package mivevan.android.environment;

public final class DebugConfigs {

    public static final String SPDY_SWITCH = "spdyOpen";
    public static final String LOG_SWITCH = "printLog";
    public static final String PROJECT_ID = "projectId";

    private DebugConfigs() {
    }
}
