/*
 * Holds a domain list and the prefix that package zip URLs are built from; copy() shares t and the
 * prefix and wraps domain in a read-only view of the same list.
 */
package mivevan.android.fcache.config;

import java.util.Collections;
import java.util.List;

public class CommonConfig extends BaseConfig {

    /**
     * 信任域名表
     */
    public List<String> domain;
    public String packageZipPrefix;

    public CommonConfig() {
    }

    @Override
    public CommonConfig copy() {
        CommonConfig config = new CommonConfig();
        config.t = t;
        if (domain != null) {
            config.domain = Collections.unmodifiableList(domain);
        }
        config.packageZipPrefix = packageZipPrefix;
        return config;
    }
}
