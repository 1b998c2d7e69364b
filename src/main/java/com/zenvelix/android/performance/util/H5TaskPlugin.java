/*
 * Turns a performance task's parsed URLs into an SSR preload configuration for the web container,
 * then starts an SSR check. Each URL gets a cache entry with a cache duration, start and finish
 * times and a zero fetch count. It also gets a rule keyed by host and path, whose args are the
 * URL's query keys minus a filter list. The filter list comes from the config center, with the
 * built-in key list as fallback. The assembled object goes to PreloadConfigManager before
 * SSRCacheManager.checkSSR runs.
 */
package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.util.SSRCacheManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class H5TaskPlugin implements ITaskExecutePlugin {
    /**
     * Default filter list: query keys named here are left out of each URL's args.
     */
    private final String[] args = {
        "scm",
        "spm",
        "spmUrl",
        "ttid",
        "fpt",
        "deviceid",
        "client_version",
        "client_type",
        "frm",
        "needLogin",
        "_fli_request_code",
        "hasback",
        "nsTs",
        "imei",
        "nsNs",
        "_fli_delay_init",
        "_fli_anim_type",
        "pre_pageVersion",
        "_projVer",
        "_fm_webview_first_",
        "_fm_real_host_",
        "PAGE_ENV",
        "aplus_track_debug_id",
        "_pressr",
        "_preMaxAge",
        "_preNotClear",
        "_use_stream",
        "_fli_online",
        "_use_three_part_stream",
        "_force_cache",
        "_cacheTest"
    };

    /**
     * Any exception is printed and swallowed, so a failing plugin never reaches the caller.
     */
    @Override
    public void execute(PContext context) {
        try {
            executeInternal(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void executeInternal(PContext context) {
        List<String> targetUrls = context.getParserUrls();
        if (targetUrls == null || targetUrls.isEmpty()) {
            return;
        }

        JSONObject otherSSRConf = new JSONObject();
        JSONArray ssrUrls = new JSONArray();
        JSONArray ssrParams = new JSONArray();

        // The remote value is expected to be a JSON array of key names; an empty value or one that
        // fails to parse falls back to args.
        String filters = UniApi.getConfigCenter().getString("zenvelix_performance_kit_config", "SSRQueryFilter", "");
        JSONArray filterArgs = null;
        if (TextUtils.isEmpty(filters)) {
            filterArgs = new JSONArray();
            filterArgs.addAll(Arrays.asList(args));
        } else {
            try {
                filterArgs = JSONArray.parseArray(filters);
            } catch (Exception ex) {
                filterArgs = new JSONArray();
                filterArgs.addAll(Arrays.asList(args));
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String now = sdf.format(new Date());
        // Both times use the default locale and time zone. finish_time is now plus a fixed
        // millisecond offset, and every URL in this run shares it.
        String finish = sdf.format(new Date(System.currentTimeMillis() + 1094004736L));
        for (String targetUrl : targetUrls) {
            Uri uri = Uri.parse(targetUrl);
            // Duration precedence: 28800 by default, then memoryCacheExpiredTime / 60000 when
            // options exist (3600000 gives 60). Last comes the URL's _preMaxAge / 60 when it
            // parses (7200 gives 120); a non-numeric _preMaxAge keeps the earlier value.
            int preMaxAge = 28800;
            if (context.getOption() != null) {
                preMaxAge = (int) (context.getOption().memoryCacheExpiredTime / 60000L);
            }
            if (uri.getQueryParameter("_preMaxAge") != null) {
                String mAge = uri.getQueryParameter("_preMaxAge");
                try {
                    preMaxAge = Integer.parseInt(mAge) / 60;
                } catch (Exception ex) {
                    // ignore
                }
            }
            JSONObject config = new JSONObject();
            config.put("url", targetUrl);
            config.put("cache_duration", preMaxAge);
            config.put("start_time", now);
            config.put("finish_time", finish);
            config.put("fetch_count", 0);
            ssrUrls.add(config);
            JSONArray finalFilterArgs = new JSONArray();
            Set<String> querys = uri.getQueryParameterNames();
            for (String key : querys) {
                // With the default list, ?id=5&spm=x&ttid=y leaves args [id].
                if (!filterArgs.contains(key)) {
                    finalFilterArgs.add(key);
                }
            }
            String regex = uri.getHost() + uri.getPath();
            JSONObject ssrParamRegex = new JSONObject();
            ssrParamRegex.put("path_regex", regex);
            ssrParamRegex.put("args", finalFilterArgs);
            ssrParams.add(ssrParamRegex);
        }
        // The per-URL cache entries go under ssr_preload_config and the path rules under
        // ssr_preload_urls.
        otherSSRConf.put("ssr_preload_config", ssrUrls);
        otherSSRConf.put("ssr_preload_urls", ssrParams);
        // The whole object is rebuilt from this context's URLs on each run.
        PreloadConfigManager.getInstance().setOtherSSRConfig(otherSSRConf);
        SSRCacheManager.getInstance().checkSSR(true, null);
    }
}
