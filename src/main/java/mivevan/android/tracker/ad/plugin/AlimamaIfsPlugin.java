/*
 * JS bridge handler for almm_ad_exp that copies ifsUrl, nameSpace, pid and the args object from
 * the call's JSON and hands them to AliMaMaADTrack.trackShowWithIfs. Success is acknowledged even
 * when the tracker drops the exposure, because trackShowWithIfs returns nothing and swallows SDK
 * errors.
 */
package mivevan.android.tracker.ad.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.ad.AliMaMaADTrack;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "almm_ad_exp", securityLevel = 0 )
public class AlimamaIfsPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback){
    	try{
		String ifsUrl = params.getString("ifsUrl");
		String nameSpace = params.getString("nameSpace" );
		String pid = params.getString( "pid" );
		JSONObject argJson = params.getJSONObject( "args" );
		Map<String,String> args= new HashMap<>();
            	if( argJson != null && !argJson.isEmpty()){
			for( String key : argJson.keySet()){
				// Each value becomes its string form so the SDK gets a Map<String,String>; an
				// absent or empty args object leaves the map empty, which trackShowWithIfs then
				// skips.
				args.put( key, argJson.getString(key));
			}
		}
		AliMaMaADTrack.getInstance().trackShowWithIfs( ifsUrl, nameSpace, pid, args );
		callback.success();
		return true;
	}catch(Exception e){
		GetIt.get(Logger.class).e("AlimamaIfsPlugin", e.getMessage());
		callback.error(e.getMessage());
		return false;
	}
    }
}
