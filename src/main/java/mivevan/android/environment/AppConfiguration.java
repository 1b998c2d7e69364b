/*
 * Static values that EnvironmentImpl fills from the manifest meta-data named by each @Config key;
 * a field stays null when no value is found.
 */
package mivevan.android.environment;

import java.io.Serializable;

public class AppConfiguration implements Serializable{
    @Config("app_key")
    public static String APP_KEY;
    @Config("agoo_key")
    public static String AGOO_KEY;

    @Config("motu_host")
    public static String MOTU_HOST;
}
