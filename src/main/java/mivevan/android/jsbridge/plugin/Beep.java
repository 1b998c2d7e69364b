/*
 * Plays a short beep on the system stream at a volume taken from the call's parameters, then
 * reports success. Failures are only logged, so the caller receives no error callback.
 */
package mivevan.android.jsbridge.plugin;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "beep", securityLevel = 0)
public class Beep extends JsApiPlugin {

    @Override
    public boolean execute(String url, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        try {
            int volumn = 20;
            // Reads volume, falling back to the volumn key only when volume is absent.
            Object object = params.get(params.containsKey("volume")?"volume":"volumn");
            // Only an Integer in 0..100 replaces the default of 20; for example, 150, -1 or the
            // string "50" all leave 20.
            if(object!=null && object instanceof Integer){
                int temp = (Integer) object;
                if(temp<=100 && temp>=0){
                    volumn = temp;
                }
            }
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, volumn);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            h5ContainerCallBackContext.success();
        } catch (Throwable e) {
            JsBridgeLogger.e("Beep", e.getMessage(), e);
        }

        return true;
    }

}
