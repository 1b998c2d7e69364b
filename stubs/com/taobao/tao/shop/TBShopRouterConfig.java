// Stand-in for the shop router SDK's configuration: app key, TTID, server environment, the rule
// file in the app's assets, and the user info provider.
package com.taobao.tao.shop;

public class TBShopRouterConfig {
    public final String appKey;
    public final String ttid;
    public final String env;
    public final String ruleFileName;
    public final ITBRouterUserInfoProvider userInfoProvider;

    private TBShopRouterConfig(Builder builder) {
        appKey = builder.appKey;
        ttid = builder.ttid;
        env = builder.env;
        ruleFileName = builder.ruleFileName;
        userInfoProvider = builder.userInfoProvider;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String appKey;
        private String ttid;
        private String env = "online";
        private String ruleFileName;
        private ITBRouterUserInfoProvider userInfoProvider;

        public Builder appKey(String appKey, String ttid) {
            this.appKey = appKey;
            this.ttid = ttid;
            return this;
        }

        public Builder envOnline() {
            env = "online";
            return this;
        }

        public Builder envPre() {
            env = "pre";
            return this;
        }

        public Builder envDaily() {
            env = "daily";
            return this;
        }

        /** The rule file in the app's assets; the two numbers are the rule versions it holds. */
        public Builder ruleFileName(String fileName, int majorVersion, int minorVersion) {
            ruleFileName = fileName;
            return this;
        }

        public Builder routerUserInfoProvider(ITBRouterUserInfoProvider provider) {
            userInfoProvider = provider;
            return this;
        }

        public TBShopRouterConfig build() {
            return new TBShopRouterConfig(this);
        }
    }
}
