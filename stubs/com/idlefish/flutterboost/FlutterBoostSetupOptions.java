// Stand-in for FlutterBoost's FlutterBoostSetupOptions: the engine start options.
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {
    private final String initialRoute;
    private final String[] shellArgs;
    /**
     * No getter exposes this flag here, unlike FlutterBoost's isDebugLoggingEnabled().
     */
    private final boolean isDebugLoggingEnabled;
    private final boolean shouldOverrideBackForegroundEvent;

    private FlutterBoostSetupOptions(Builder builder) {
        this.initialRoute = builder.initialRoute;
        this.shellArgs = builder.shellArgs;
        this.isDebugLoggingEnabled = builder.isDebugLoggingEnabled;
        this.shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
    }

    public String initialRoute() {
        return initialRoute;
    }

    public String[] shellArgs() {
        return shellArgs;
    }

    public boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public static class Builder {
        private String initialRoute = "/";
        private String[] shellArgs;
        private boolean isDebugLoggingEnabled;
        private boolean shouldOverrideBackForegroundEvent;

        public Builder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Builder shellArgs(String[] shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public Builder isDebugLoggingEnabled(boolean enabled) {
            this.isDebugLoggingEnabled = enabled;
            return this;
        }

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            this.shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
