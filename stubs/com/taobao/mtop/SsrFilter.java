// Stand-in for the mtop SSR client's URL check: a URL is served by SSR when its host is one of the
// hosts in the "mtop.ssr.hosts" setting (comma separated; none by default).
package com.taobao.mtop;

import java.net.URI;

public class SsrFilter {
    public static boolean validate(String url) {
        String hosts = System.getProperty("mtop.ssr.hosts", "");
        if (url == null || hosts.isEmpty()) {
            return false;
        }
        try {
            String host = URI.create(url).getHost();
            for (String h : hosts.split(",")) {
                if (h.trim().equalsIgnoreCase(host)) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;
    }
}
