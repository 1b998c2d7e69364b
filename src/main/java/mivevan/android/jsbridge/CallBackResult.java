/*
 * Collects an H5 API call's output in a fastjson JSONObject and turns it into JSON text with a
 * status field. Callers fill it through setData or the addData overloads and may call setSuccess.
 * toJsonString then writes "ret" ("success" or "faile") into that same object and returns its
 * text. If setSuccess was never called, the status is fail.
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * h5 API 执行结果封装，默认会带上 ret 字段，成功为 success ，失败为 faile
 */
public class CallBackResult {
    public static final String SUCCESS = "success";
    public static final String FAIL = "faile";

    /**
     * setData can replace this object with the caller's own. The later "ret" write then also
     * changes the caller's JSONObject.
     */
    private JSONObject result;
    /**
     * 0 means fail and 1 means success. Only setSuccess changes it, and nothing sets it back to 0.
     */
    private int success = 0;

    public CallBackResult() {
        result = new JSONObject();
    }

    /**
     * 用于一次性返回 json 对象
     * @param jsonObject
     */
    public void setData(JSONObject jsonObject) {
        // A null argument keeps the current object and its entries. A non-null one drops every
        // entry added earlier through addData.
        if (jsonObject != null) {
            result = jsonObject;
        }
    }

    /**
     * 输出结果，键值对
     * @param key 键
     * @param value 值
     */
    public void addData(String key,Object value) {
        // A null key or value is skipped silently, so nothing is stored and nothing is thrown.
        if (key == null || value == null) {
            return;
        }

        result.put(key, value);
    }


    public String getString(String s) {
        return result.getString(s);
    }

    public Object get(String key){
        return result.get(key);
    }

    /**
     * 输出结果，键值对
     * @param key 键
     * @param value 值
     */
    public void addData(String key,String value) {
        if (key == null || value == null) {
            return;
        }

        try {
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出结果，键值对
     * @param key 键
     * @param value 值
     */
    public void addData(String key,JSONObject value) {
        if (key == null || value == null) {
            return;
        }

        try {
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出结果，键值对
     * @param key 键
     * @param value 值
     */
    public void addData(String key,JSONArray value) {
        if (key == null || value == null) {
            return;
        }

        try {
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSuccess() {
        success = 1;
    }

    public String toJsonString() {

        try {
            // Runs on every call and overwrites any "ret" entry a caller added, so repeated calls
            // give the same text.
            if (success == 1) {
                result.put("ret", "success");
            } else if(success == 0){
                result.put("ret", "faile");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
