/*
 * JS bridge handler for almm_ad_click that reads url and is_open_page from the call's JSON, passes
 * them to AliMaMaADTrack.handleADUrl, and returns the rewritten URL, or null, through the success
 * callback.
 */
package mivevan.android.tracker.ad.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.tracker.ad.AliMaMaADTrack;

@JsApiMetaData(method = "almm_ad_click", securityLevel = 0)
public class AlimamaAddUrlPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback){
	try{
		String originUrl = params.getString("url");
            	boolean isOpenPage = params.getBoolean("is_open_page");
		callback.success( AliMaMaADTrack.getInstance().handleADUrl( originUrl, isOpenPage ));
		return true;
	}catch(Exception e){
		// Any exception while reading parameters or rewriting is reported here with its message,
		// and the call returns false.
		callback.error("AlimamaAdUrlPlugin", e.getMessage());
		return false;
	}
    }
}
