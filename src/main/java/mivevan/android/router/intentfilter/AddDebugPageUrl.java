package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 1. 开关打开时，将目标页面 URL 及参数以 page_url 写入 intent
 */
@RouterConfig(sort = 15000)
public class AddDebugPageUrl implements RouterIntentFilter {

    /**
     * The switch is read once, when the filter is constructed. Later changes to the config do not
     * affect this instance.
     */
    boolean argSwitch = UniApi.getConfigCenter().getBoolean("url_router", "page_url_switch_v2", false);

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        if (argSwitch) {
            try {
                // Null data or null extras throw here. The exception is only logged, and the chain
                // still continues.
                Uri uriData = intent.getData();
                // Only zenvelix urls get a params query. It holds the extras that are not already in
                // the query and are not router keys. Values whose text is 30 or more characters
                // are left out.
                if ("zenvelix".equals(uriData.getScheme())) {
                    Set<String> queryParameterNames = uriData.getQueryParameterNames();
                    Uri.Builder uriBuilder = uriData.buildUpon();
                    List<String> annoRouterParams = Arrays.asList("ut-map", "ActivityName", "startActivityForResult", "_fli_nav_time");
                    JSONObject params = new JSONObject();
                    Bundle bundle = intent.getExtras();
                    for (String key : bundle.keySet()) {
                        if (!queryParameterNames.contains(key) && !annoRouterParams.contains(key)) {
                            Object o = bundle.get(key);
                            if (o != null && o.toString().length() < 30) {
                                params.put(key, o);
                            }
                        }
                    }
                    uriData = uriBuilder.appendQueryParameter("params", params.toJSONString()).build();
                }
                String uriString = uriData.toString();
                // A url of 1024 or more characters is not stored. The scheme is written back as
                // page:, which ProtocalConvert turns into zenvelix: again.
                if (uriString.length() < 1024) {
                    intent.putExtra("page_url", uriString.replace("zenvelix:", "page:"));
                }
            } catch (Exception e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }

        }
        return chain.doFilter(from, intent);
    }

}
