package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 1. 协议格式转换
 */
@RouterConfig(sort = 2000, virtual = true)
public class ProtocalConvert implements RouterIntentFilter {



    /**
     * http and https urls open in act_webview, with the original url put in the url extra. page:
     * is rewritten to zenvelix:, and the webview host becomes act_webview. The JSON in the params
     * query is merged into the extras. Errors are logged and the chain continues.
     */
    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme() != null) {
                if (StringUtils.multiEquals(uri.getScheme(), "http", "https")) {
                    intent.putExtra("url", uri.toString());
                    intent.setData(Uri.parse("zenvelix://act_webview"));
                }
                // This checks the original uri, so an http url that was just rewritten never
                // enters this branch.
                if (uri.getScheme().equals("page")) {
                    Uri.Builder builder = uri.buildUpon().scheme("zenvelix");

                    if ("webview".equals(uri.getAuthority())) {
                        builder.authority("act_webview");
                    }

                    Uri newUri = builder.build();
                    intent.setData(newUri);

                    String params = newUri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(params)) {
                        // Only a fully encoded object, starting with %7B and ending with %7D, is
                        // decoded a second time.
                        if (params.startsWith("%7B") && params.endsWith("%7D")) {
                            try {
                                params = URLDecoder.decode(params, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtras(ConvertUtils.convertMapToBundle(JSON.parseObject(params)));
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", e.getMessage(), e);
        }
        return chain.doFilter(from, intent);
    }

}
