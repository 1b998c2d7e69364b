package mivevan.android.fcache.config;

import java.util.Collections;
import java.util.Map;

public class PrefixesConfig extends BaseConfig {
    public Map<String, Map<String, String> > rules;

    public PrefixesConfig() {
    }

    @Override
    public PrefixesConfig copy() {
        PrefixesConfig config = new PrefixesConfig();
        config.t = t;
        if (rules != null) {
            // Only the outer map is read-only; the inner maps stay writable.
            config.rules = Collections.unmodifiableMap(rules);
        }
        return config;
    }
}
