// Stand-in for the page router library's URI builder: scheme and host make the URI that Nav opens.
package com.taobao.android.nav;

import android.net.Uri;

public class NavUri {
    private final Uri.Builder builder = new Uri.Builder();

    public static NavUri scheme(String scheme) {
        NavUri navUri = new NavUri();
        navUri.builder.scheme(scheme);
        return navUri;
    }

    public NavUri host(String host) {
        builder.authority(host);
        return this;
    }

    public Uri build() {
        return builder.build();
    }
}
