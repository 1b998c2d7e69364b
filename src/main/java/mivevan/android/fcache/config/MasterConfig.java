/*
 * Master config made of eight string fields plus the inherited t. Two instances count as equal
 * when their t values match, whatever the other fields hold, and copy() carries every field
 * reference across.
 */
package mivevan.android.fcache.config;

import android.text.TextUtils;

public class MasterConfig extends BaseConfig {

    public String common;
    public String packages;
    public String domain;
    public String prefixes;
    public String prefetch;
    public String modules;
    public String pathPrefix;
    public String rule;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MasterConfig that = (MasterConfig) o;

        // TextUtils.equals treats two null values as equal, so two instances with no t compare
        // equal.
        return TextUtils.equals(t, that.t);
    }

    @Override
    public MasterConfig copy() {
        MasterConfig config = new MasterConfig();
        config.t = t;

        config.common = common;
        config.packages = packages;
        config.domain = domain;
        config.prefixes = prefixes;
        config.prefetch = prefetch;
        config.modules = modules;
        config.pathPrefix = pathPrefix;
        config.rule = rule;
        return config;
    }
}
