// Stand-in for the AliUser sign-in SDK's TaoUrlSpan: a link span that opens its URL when tapped.
package com.ali.user.mobile.register.old;

import android.text.style.URLSpan;

public class TaoUrlSpan extends URLSpan {
    public TaoUrlSpan(String url) {
        super(url);
    }
}
