/*
 * Adds an ad click id to the target URL before navigation. The URL comes from the "url" extra when
 * that is non-empty, otherwise from the intent data. URLs that already carry eurl, clickid or
 * eRedirect are left alone. The rest go through AliMaMaADTrack.handleADUrl, and the result is
 * written back to its source only when the config switch is on. Exceptions are caught so that ad
 * handling cannot stop navigation.
 */
package com.taobao.trip.urlrouter.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.ad.AliMaMaADTrack;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.urlrouter.UrlRouterManager;

public class TripAdNavPreprocessor implements UrlRouterManager.TripNavPreprocessor {
    private static final String TAG = "TripAdNavPreprocessor";
    private static final String PARAM_CLICK_ID = "clickid";
    private static final String PARAM_EREDIRECT = "eRedirect";
    //战果增益的广告url，旧的广告参数字段
    private static final String PARAM_EURL = "eurl";

    public static void init() {
        //注册nav 预处理器
        UrlRouterManager.registerPreprocessor(new TripAdNavPreprocessor());
    }

    @Override
    public void beforeNavTo(Context context, Intent intent) {
        try {
            String url = null;
            // Records where the URL came from, so the rewritten URL is written back to the same
            // place.
            boolean fromData = false;
            if (intent.getExtras() != null
                && !TextUtils.isEmpty(intent.getExtras().getString("url"))) {
                url = intent.getExtras().getString("url");
            } else if (intent.getData() != null) {
                url = intent.getData().toString();
                fromData = true;
            }
            TLog.d(TAG, "beforeNavTo url = " + url);
            // Neither a non-empty extra nor data was found, so there is nothing to tag.
            if (url == null) {
                return;
            }

            Uri uri = Uri.parse(url);
            //此处未唤端，是引流内部广告，直接增加clickId
            //战果增益的广告url(登录态等)，一般都有clickId和eredirect参数，暂时不处理
            if(!TextUtils.isEmpty(uri.getQueryParameter(PARAM_EURL))){
                return;
            }
            //广告url含有clickId
            if(!TextUtils.isEmpty(uri.getQueryParameter(PARAM_CLICK_ID))){
                return;
            }

            //含有eRedirect参数的广告url(激活)，忽略
            if(!TextUtils.isEmpty(uri.getQueryParameter(PARAM_EREDIRECT))){
                return;
            }

            //覆盖增加clickId
            url = AliMaMaADTrack.getInstance().handleADUrl(url,true);
            TLog.d(TAG, "beforeNavTo urlWithClickId = " + url);
            // An empty result, or the switch being off, leaves the intent exactly as it was.
            if(TextUtils.isEmpty(url) || !isUpdateJumpUrlSwitchOpen()){
                return;
            }

            //关键行：更新url
            if (fromData) {
                intent.setData(Uri.parse(url));
            } else {
                intent.putExtra("url", url);
            }
        }catch (Exception e){
            //广告相关不要影响其他的nav逻辑。
            e.printStackTrace();
        }

    }

    //开关,默认开
    private boolean isUpdateJumpUrlSwitchOpen(){
        try{
            // The default "1" makes the switch on when the key is missing; any other stored value
            // turns it off.
            return "1".equals(TripConfigCenter.getInstance().getString("zenvelix_ad_config","zenvelix_ad_router_update_jump_url_switch","1"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed config read ends here, so an error disables the rewrite even though the default
        // is on.
        return false;
    }
}
