/*
 * Opens the photo browser page with the images, start index, type and spm from the web page, then
 * reports success at once without waiting for the browser.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * 图片浏览插件
 */
@JsApiMetaData(method = "image_browse", securityLevel = 1)
public class ImageBrowse extends JsApiPlugin {

    @Override
    public boolean execute(String methodName, JSONObject params, final JsCallBackContext callback) {
        // With null params no page opens and no callback is made.
        if (null != params) {
            // getIntValue gives 0 for absent keys, so the browser starts at the first photo by
            // default.
            int type = params.getIntValue("type");
            int index = params.getIntValue("index");
            String spm = params.getString("spm");

            //图片信息，一组json数组
            JSONArray jsonArray = params.getJSONArray("photos");
            // The photos go into "mDatas" as a JSON array string, or as an empty string when
            // "photos" is absent.
            String photo = "";
            if (jsonArray != null) {
                photo = jsonArray.toJSONString();
            }

            //页面切换特效
            Anim animType = Anim.slide;
            if (params.containsKey("anime_type")) {
                // This uses the same code-to-animation mapping as goto; unknown codes give slide.
                animType = GotoPlugin.parseAnim(params.getIntValue("anime_type"));
            }
            Bundle extras = new Bundle();
            extras.putInt("type", type);
            extras.putInt("index", index);
            extras.putString("mDatas", photo);
            extras.putString("spm", spm);

            String launchUrl = "page://zenvelix_commonui_photobrowser";
            UniApi.getNavigator().openPage(mContext, launchUrl, extras, animType);
            // Success is reported right after the open request, not when the browser closes.
            callback.success();
        }

        return true;
    }
}
