package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;

import java.nio.charset.Charset;

@RouterConfig(sort = 9000)
public class WangXinIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context contextFrom, Intent intent, RouterChain next) {
        Uri uri = intent.getData();
        if (uri != null && StringUtils.multiEquals(uri.getScheme(), "zenvelix") && StringUtils.multiEquals(uri.getHost(), "act_webview")) {
            String url = intent.getStringExtra("url");
            Uri newUri = url != null ? Uri.parse(url) : null;
            // isWangxin accepts null, so a missing url extra simply skips this branch.
            if (UrlFlagUtils.isWangxin(newUri)) {
                String to_user = newUri.getQueryParameter("to_user");
                if (!TextUtils.isEmpty(to_user)) {
                    try {
                        // to_user holds Base64 whose decoded bytes are read as GBK text.
                        intent.putExtra("sellName",
                                new String(Base64.decode(to_user, Base64.DEFAULT),
                                        Charset.forName("gbk")));
                    } catch (IllegalArgumentException ignored) {
                        // not valid Base64; sellName is left unset
                    }
                }
                // The route is rewritten even when to_user is missing or is not valid Base64, and
                // the chat page then gets no sellName.
                intent.setData(Uri.parse("zenvelix://wangxinchat"));
            }
        }

        return next.doFilter(contextFrom, intent);
    }
}
