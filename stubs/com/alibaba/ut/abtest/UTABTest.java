// Stand-in for the UT A/B test SDK (com.alibaba.ut.abtest.UTABTest). The experiment server is not
// rebuilt: no experiment is ever pulled, so every activation gives an empty variation set, and a
// caller falls back to its own default.
package com.alibaba.ut.abtest;

import android.content.Context;

public class UTABTest {
    private static volatile Configuration sConfiguration;

    public static void initializeSync(Context context, Configuration configuration) {
        sConfiguration = configuration;
    }

    public static boolean isInitialized() {
        return sConfiguration != null;
    }

    public static ConfigurationBuilder newConfigurationBuilder() {
        return new ConfigurationBuilder();
    }

    public static VariationSet activate(String component, String module) {
        return new VariationSet(null);
    }

    public static class Configuration {
        public final boolean debugEnable;
        public final UTABEnvironment environment;
        public final UTABMethod method;

        Configuration(boolean debugEnable, UTABEnvironment environment, UTABMethod method) {
            this.debugEnable = debugEnable;
            this.environment = environment;
            this.method = method;
        }
    }

    public static class ConfigurationBuilder {
        private boolean debugEnable;
        private UTABEnvironment environment = UTABEnvironment.Product;
        private UTABMethod method = UTABMethod.Pull;

        public ConfigurationBuilder setDebugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public ConfigurationBuilder setEnvironment(UTABEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public ConfigurationBuilder setMethod(UTABMethod method) {
            this.method = method;
            return this;
        }

        public Configuration create() {
            return new Configuration(debugEnable, environment, method);
        }
    }
}
