package com.taobao.trip.common.app.tabaspage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.ut.mini.UTAnalytics;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TabAsPageTrackHooker {
    private static final String TAG = "TabAsPageTrackHooker";

    /**
     * Mutates newFragment's argument Bundle in place. The wrapper calls this before the new page's
     * enter callback.
     */
    public static void hook(
            TripBaseFragment oldFragment,
            TripBaseFragment newFragment) {
        try {

            Bundle argsB = newFragment.getArguments();
            if (argsB == null) {
                // The Bundle is created and attached here so that processSpmTrack always has one
                // to write into.
                argsB = new Bundle();
                newFragment.setArguments(argsB);
            }
            Uri oldUri = new Uri.Builder().scheme("page").authority(oldFragment.getFusionPageName()).build();
            if (oldFragment.getArguments() != null && oldFragment.getArguments().containsKey("ut-map")) {
                Map<String, String> utParams = (Map<String, String>)oldFragment.getArguments().get("ut-map");
                String c_url = utParams.get("url");
                if (!TextUtils.isEmpty(c_url)) {
                    oldUri = Uri.parse(c_url);
                }
            }
            Uri tabUri = mergeArgs(newFragment.getFusionPageName(), oldFragment.getArguments(), oldFragment.getSpmCnt());
            // The previous page's fpt is appended to the tab URI and is also pushed to the
            // analytics tracker as a next-page property.
            String fpt = oldUri.getQueryParameter("fpt");
            if (!TextUtils.isEmpty(fpt)) {
                Uri.Builder tabUriBuilder = tabUri.buildUpon().appendQueryParameter("fpt", fpt);
                Map<String, String> kvs = new HashMap<String, String>();
                kvs.put("fpt", fpt);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(kvs);
                tabUri = tabUriBuilder.build();
            }

            processSpmTrack(tabUri, argsB, oldUri);

            UniApi.getLogger().d(TAG, "hook argsB:"+newFragment.getArguments());
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "TabAsPageTrackHooker hook", e);
        }
    }

    /**
     * Rebuilds the tracking map with four values. _pre holds the previous URI and spm-pre its spm.
     * spm-url holds the tab's spm, falling back to the cached clicked spm. url holds the tab URI.
     * In both URIs the zenvelix: scheme is rewritten to page:.
     */
    private static void processSpmTrack(Uri tabUri, Bundle argsB, Uri oldUri) {
        Map<String, String> spmKvs = null;
        if (!argsB.containsKey("ut-map")) {
            spmKvs = new HashMap<String, String>();
        } else {
            // The existing map is reused so that unrelated keys survive, but stale previous-page
            // and spm entries are cleared first so that no value from an older switch lingers.
            spmKvs = (Map<String, String>)argsB.get("ut-map");
            spmKvs.remove("_pre");
            spmKvs.remove("spm-url");
            spmKvs.remove("spm-pre");
        }

        spmKvs.put("_pre", oldUri.toString().replace("zenvelix:", "page:"));

        try {
            String spm_url = oldUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm_url)) {
                spmKvs.put("spm-pre", spm_url);
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex);
        }

        try {
            String spm_url = tabUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm_url)) {
                spmKvs.put("spm-url", spm_url);
            } else {
                spm_url = TripUserTrack.getInstance().getCachedClickedSpm();
                if (!TextUtils.isEmpty(spm_url)) {
                    spmKvs.put("spm-url", spm_url);
                    // The fallback spm is also appended to the tab URI, so the stored url carries
                    // it.
                    tabUri = tabUri.buildUpon().appendQueryParameter("spm", spm_url).build();
                } else {
                    UniApi.getLogger().w(TAG, "no_spm: " + tabUri);
                }
            }
            spmKvs.put("url", tabUri.toString().replace("zenvelix:", "page:"));
        } catch (Throwable ex) {
            UniApi.getLogger().e(TAG, ex);
        }

        // The map is stored back under ut-map as a Serializable HashMap, replacing any earlier
        // entry.
        argsB.putSerializable("ut-map", (HashMap<String, String>)spmKvs);
        UniApi.getLogger().d(TAG, "processSpmTrack:" + JSON.toJSONString(spmKvs));
    }

    private static Uri mergeArgs(String tabUrl, Bundle args, String spmCnt) {
        Uri uri = null;
        if ((tabUrl.startsWith("http:") || tabUrl.startsWith("https:"))) {
            uri = Uri.parse(tabUrl);
        } else {
            uri = Uri.parse("zenvelix://" + tabUrl);
        }

        Uri.Builder builder = uri.buildUpon();
        if (!TextUtils.isEmpty(spmCnt)) {
            builder.appendQueryParameter("spm", spmCnt);
            return builder.build();
        }

        if (args != null) {
            Set<String> preParams = uri.getQueryParameterNames();
            Iterator<String> iterator = args.keySet().iterator();

            while(iterator != null && iterator.hasNext()) {
                String key = iterator.next();
                // spm is the only key copied, and only if the tab URL had no spm of its own.
                if ("spm".equals(key) && !preParams.contains(key)) {
                    builder.appendQueryParameter(key, args.get(key).toString());
                }
            }
        }

        return builder.build();
    }
}
