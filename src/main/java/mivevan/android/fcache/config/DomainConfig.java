/*
 * Domain whitelist config: each White entry pairs a domain with an https policy value and a JSApi
 * holding a level and its own whitelist, next to a separate http302list. copy() hands back a new
 * instance whose lists are read-only views.
 */
package mivevan.android.fcache.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DomainConfig extends BaseConfig {
    public String v; //版本号
    public List<White> whitelist; // 域名白名单
    public List<String> http302list; // 302白名单


    public static class White implements Serializable {
        public String domain; // 白名单域名
        public int https; // https策略
        public JSApi jsapi; // jsapi 白名单
    }

    public static class JSApi implements Serializable {
        public int level;
        public List<String> whitelist; // jsapi
    }

    public DomainConfig() {
    }

    /**
     * copy() carries over v, t and the two lists.
     */
    @Override
    public DomainConfig copy() {
        DomainConfig config = new DomainConfig();
        config.t = t;
        config.v = v;
        if (whitelist != null) {
            // The view wraps the same list, so later changes to this instance's list and the
            // nested White objects stay shared with the copy.
            config.whitelist = Collections.unmodifiableList(whitelist);
        }
        if (http302list != null) {
            config.http302list = Collections.unmodifiableList(http302list);
        }
        return config;
    }
}
