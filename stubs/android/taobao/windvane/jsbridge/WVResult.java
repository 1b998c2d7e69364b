// Stand-in for the WindVane SDK's WVResult (android.taobao.windvane.jsbridge): the answer a
// container plugin sends back to the page: a result code and data, as JSON.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private String mResult;
    private final JSONObject mData = new JSONObject();

    public WVResult() {
    }

    public WVResult(String result) {
        mResult = result;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public void addData(String key, Object value) {
        try {
            mData.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
            // a non-finite number; left out
        }
    }

    /** The data with the result code under "ret"; a missing code takes the given default. */
    String toJsonString(String defaultResult) {
        try {
            JSONObject json = new JSONObject(mData.toString());
            json.put("ret", mResult == null ? defaultResult : mResult);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String toJsonString() {
        return toJsonString(SUCCESS);
    }
}
