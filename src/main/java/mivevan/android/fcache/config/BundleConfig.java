/*
 * Plain data holder: a named bundle with os and client, plus a Rule giving version, zipUrl, key,
 * scale and a list of client versions.
 */
package mivevan.android.fcache.config;

import java.util.List;

public class BundleConfig {
    public String name;
    public Rule rule;
    public String os;
    public String client;

    public static class Rule {
        public String version;
        public String zipUrl;
        public String key;
        public String scale;
        public List<String> clientVersion;
    }
}
