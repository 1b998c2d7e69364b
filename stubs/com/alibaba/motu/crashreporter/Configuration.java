// Stand-in for the Motu crash reporter's option store: keeps the options added to it by name.
package com.alibaba.motu.crashreporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    private final Map<String, Object> mOptions = new ConcurrentHashMap<>();

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public void add(Options.Option option) {
        if (option != null && option.name != null && option.value != null) {
            mOptions.put(option.name, option.value);
        }
    }
}
