/*
 * Rewrites ad landing urls before the router chain continues (sort 13000). The url is the "url"
 * extra when present, else the intent data. A url with an eurl parameter and neither clickid nor
 * eRedirect is passed to AliMaMaADTrack.handleADUrl. When that returns a url and the config switch
 * is open, the result is written back to where the url came from. Errors are swallowed, so the
 * chain always continues.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.tracker.ad.AliMaMaADTrack;
import mivevan.android.uniapi.UniApi;

/**
 * 广告重定向
 */
@RouterConfig(sort = 13000)
public class TripAdRouterPreprocessor implements RouterIntentFilter {
    private static final String TAG = "TripAdNavPreprocessor";
    private static final String PARAM_EURL = "eurl";
    private static final String PARAM_CLICK_ID = "clickid";
    private static final String PARAM_EREDIRECT = "eRedirect";

    private void beforeNavTo(Context context, Intent intentReal) {
        try {
            String url = null;
            boolean isDownGrade = false;

            // The "url" extra wins. The data is used only when the extra is missing or empty, and
            // isDownGrade records that so the result goes back into the data.
            if (intentReal.getExtras() != null && !TextUtils.isEmpty(intentReal.getExtras().getString("url"))) {
                url = intentReal.getExtras().getString("url");
            } else if (intentReal.getData() != null) { //全局跳转
                url = intentReal.getData().toString();
                isDownGrade = true;
            }
            UniApi.getLogger().d(TAG, "beforeNavTo url = " + url);
            if (url == null) {
                return;
            }

            //判断url是否需要被处理
            final Uri uri = Uri.parse(url);
            //无eurl跳过
            if (TextUtils.isEmpty(uri.getQueryParameter(PARAM_EURL))) {
                // Example: …?eurl=x is rewritten; …?eurl=x&clickid=y and …?eurl=x&eRedirect=1 are
                // left untouched.
                return;
            }
            //有clickid跳过
            if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_CLICK_ID))) {
                return;
            }
            //有eRedirect跳过
            if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_EREDIRECT))) {
                return;
            }

            String urlWithClickId = AliMaMaADTrack.getInstance().handleADUrl(url, true);
            UniApi.getLogger().d(TAG, "beforeNavTo urlWithClickId = " + urlWithClickId);
            if (TextUtils.isEmpty(urlWithClickId)) {
                return;
            }

            // The switch is checked only after handleADUrl has run, so that call happens even when
            // its result is not applied.
            if (!isUpdateJumpUrlSwitchOpen()) {
                return;
            }

            if (isDownGrade) {
                intentReal.setData(Uri.parse(urlWithClickId));
            } else {
                intentReal.putExtra("url", urlWithClickId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isUpdateJumpUrlSwitchOpen() {
        try {
            // The config default is "1", so a missing key counts as open. An exception reading the
            // config counts as closed.
            return "1".equals(UniApi.getConfigCenter().getString("zenvelix_ad_config", "zenvelix_ad_router_update_jump_url_switch", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        beforeNavTo(context, intent);
        return chain.doFilter(context, intent);
    }
}
