package mivevan.android.environment;

/**
 * The app's environment service, bound in GetIt to EnvironmentImpl: the server environment, app
 * keys, channel id (ttid), device ids and the debug configs.
 */
public interface Environment {
    EnvConstant getEnvironmentName();

    String getAppKey();

    String getAgooKey();

    String getTtid();

    String getDeviceid();

    String getApdid();

    String getUmid();

    String getUtdid();

    /**
     * Debug configs are string pairs that setDebugConfig writes and this reads back by key.
     */
    String getDebugConfig(String key);

    void setDebugConfig(String key, String value);
}
