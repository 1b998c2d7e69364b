/*
 * When a web page calls scan_code, opens the app's scan page for a result and relays the scanned
 * value back. execute keeps the callback context in a field, onActivityResult answers through it
 * when the page returns, and onDestroy clears it, so only the most recent pending request receives
 * an answer.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "scan_code",securityLevel = 1)
public class ScanCode extends JsApiPlugin {

    /**
     * Request code 0x0D (13) tags the scan launch, so onActivityResult can ignore results that
     * belong to other requests.
     */
    private static final int REQUEST_CODE_SCAN_CODE = 0x0D;
    JsCallBackContext h5ContainerCallBackContext;

    @Override
    public boolean execute(String s, JSONObject jsonObject, final JsCallBackContext h5ContainerCallBackContext) {
        // The action parameter must be present and non-empty; a value of "return", matched
        // case-insensitively, adds returnResult to the bundle alongside fromH5.
        if(jsonObject.containsKey("action")) {
            String action = jsonObject.getString("action");
            if(!TextUtils.isEmpty(action)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromH5",true);
                if("return".equalsIgnoreCase(action)) {
                    bundle.putBoolean("returnResult",true);
                }
                // The context is stored before the page opens so the result can be routed back
                // later; a second call made before the result arrives overwrites the earlier
                // context.
                this.h5ContainerCallBackContext = h5ContainerCallBackContext;
                UniApi.getNavigator().openPageForResult(mContext,"scan",bundle,REQUEST_CODE_SCAN_CODE);
            }
        } else {
            h5ContainerCallBackContext.error("-1","no action param!",true);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( REQUEST_CODE_SCAN_CODE != requestCode) {
            return;
        }

        if(data != null) {
            try {
                // The scan page returns a JSON string in the value extra. When that JSON has
                // scan_content, the page receives {"code": content, "type": "QR"}, with the type
                // fixed to QR whatever was scanned; otherwise it receives an empty success string.
                String result = data.getStringExtra("value");
                JSONObject jo = JSON.parseObject(result);
                if(jo != null && jo.containsKey("scan_content")) {
                    String code = jo.getString("scan_content");
                    JSONObject ret = new JSONObject();
                    ret.put("code",code);
                    ret.put("type","QR");
                    if(result != null) {
                        h5ContainerCallBackContext.success(ret.toJSONString());
                    }
                } else {
                    if(result != null) {
                        h5ContainerCallBackContext.success("");
                    }
                }
            } catch (Throwable e) {
                // A parse failure is reported to the page as -1 and also logged under the ScanCode
                // tag.
                h5ContainerCallBackContext.error("-1", e.getMessage(),true);
                JsBridgeLogger.e("ScanCode",e.getMessage(),e);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases the reference to the last caller's callback context when the plugin is
        // destroyed.
        h5ContainerCallBackContext = null;
    }
}
