/*
 * Flattens locally stored tap and expose records into one action list, parses comma-separated
 * key=value strings and URL query strings, and extracts an spm value from page arguments.
 * queryLocalData sends one search to DataProvider for each action type and joins the answers.
 * upLoadDataStatistics builds on it to count tap, expose and request records inside a time window
 * and commit the counts as a tracking event. Process-wide static fields hold the collect rules
 * parsed by initDMLDatas, which isDMLTapCollectData and isDMLExposeCollectData match scenes
 * against, plus flags set by callers and the cached sizes behind two one-shot file-size reports.
 */
package com.taobao.trip.common.app.realtimedata;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.calback.GetActionsCallback;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RealTimeDataUtils {

    /**
     * Python文件在手机内部的相对位置
     */
    private static final String DOWNLOAD_PATH = "DAI/Utlink/model";
    private static final String BX_PATH = "DAI/Database/edge_compute.db";
    /**
     * Sums raw byte lengths and then holds that total in KB; a nonzero value makes
     * trackPythonFiles return early, but a total under 1024 bytes truncates to 0, so the next call
     * scans and reports again.
     */
    private static long pythonFilesSize;
    /**
     * Database file size in KB once reported; it gates trackBehaviXDB the same way, so a 0 result
     * is reported again on the next call.
     */
    private static long pythonBehaviXDBSize;
    /**
     * Wildcard used in the collect rules, either as a channel key or as a list entry, to match any
     * value at that level.
     */
    private static final String COMMON_MATCH_KEY = "*";
    private static String mBehaviRData;
    /**
     * Stays null until a parse in initDMLDatas succeeds; a later disabled call, empty data or
     * failed parse keeps the rules already stored.
     */
    private static DMLCollectBean mDMLCollectData;
    private static boolean mIsDaiInitStatus;
    private static boolean mIsDMLEnable;
    private static boolean mIsDMLExposeEnable;

    public static final String COMPRESS_KEY = "compress";

    /**
     * 解析 data，将行为数据提取出来
     */
    public static JSONObject parseLocalData(JSONArray data) {
        // The result has the shape {"rtActions": [...]} with every tap action before every expose
        // action, so order follows type and input order, not time. For example, entries
        // [{tap:{a:[t1]}, expose:{b:[e1]}}, {tap:{c:[t2]}}] give [t1, t2, e1]. Null or empty input
        // gives an empty list.
        JSONObject ret = new JSONObject();
        JSONArray retActions = new JSONArray();
        JSONArray exposeActions = new JSONArray();
        if(data != null && data.size() > 0) {
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                // Entries that are not JSON objects are skipped without logging.
                if (entry instanceof JSONObject) {
                    JSONObject actions = (JSONObject) entry;
                    if(actions.getJSONObject("tap") != null) {
                        JSONArray actionArray = getDataArrayFromObject(actions.getJSONObject("tap"), "tap");
                        if(actionArray != null && actionArray.size() > 0) {
                            retActions.addAll(actionArray);
                        }
                    }
                    if(actions.getJSONObject("expose") != null) {
                        JSONArray actionArray = getDataArrayFromObject(actions.getJSONObject("expose"), "expose");
                        if(actionArray != null && actionArray.size() > 0) {
                            exposeActions.addAll(actionArray);
                        }
                    }
                }
            }
        }
        // Expose actions are appended only after all entries are read, which keeps the taps-first
        // order described above.
        if (exposeActions.size() > 0) retActions.addAll(exposeActions);
        ret.put("rtActions", retActions);
        return ret;
    }

    /**
     * 将原本的数据结构转换为扁平的行为列表
     */
    private static JSONArray getDataArrayFromObject(JSONObject o, String actionType) {
        // Returns null, not an empty array, for missing input; parseLocalData checks for null
        // before adding.
        if (o == null || TextUtils.isEmpty(actionType)) {
            return null;
        }

        JSONArray ret = new JSONArray();
        // Each key maps to an array of raw records; the key itself is dropped and every record
        // becomes one flat action.
        for(Map.Entry<String, Object> entry : o.entrySet()) {
            JSONArray clickedData = o.getJSONArray(entry.getKey());
            if(clickedData != null && clickedData.size() > 0) {
                for(int i = 0 ; i < clickedData.size(); i ++) {
                    JSONObject jsonObject = clickedData.getJSONObject(i);
                    if(jsonObject == null) {
                        continue;
                    }
                    JSONObject action = new JSONObject();
                    action.put("scene", jsonObject.getString("scene"));
                    // getLongValue yields 0 when createTime is missing, so such actions carry time
                    // 0.
                    action.put("createTime", jsonObject.getLongValue("createTime"));

                    action.put("actionType", actionType);
                    action.put("actionName", jsonObject.getString("actionName"));
                    action.put("actionArgs", jsonObject.getString("actionArgs"));
                    // Expose copies the recorded duration and tap is fixed at 0; any other type
                    // would leave actionDuration absent.
                    if("expose".equals(actionType)) {
                        action.put("actionDuration", jsonObject.getLongValue("actionDuration"));
                    } else if ("tap".equals(actionType)) {
                        action.put("actionDuration", 0);
                    }

                    // If bizArgs parsing throws, the error is logged and the action is still
                    // added, only without a bizArgs key.
                    try {
                        action.put("bizArgs", generateBizInfoFromArgs(jsonObject.getString("bizArgs")));
                    }catch (Exception e) {
                        UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
                    }
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Reads a comma-separated key=value string. With no trackInfo it returns JSON holding spm
     * under trackInfo; otherwise trackInfo is parsed again as key=value pairs, its trackArgs is
     * URI-decoded, split on '&', and the first bizArgs= segment's value is returned. Example:
     * "spm=a.b,trackInfo=trackArgs=k%3D1%26bizArgs%3Dxyz" decodes trackArgs to "k=1&bizArgs=xyz"
     * and returns "xyz". Every other path yields "".
     */
    private static String generateBizInfoFromArgs(String value) {
        Map<String, String> bizArgsMap = covertKVStringToMap(value);
        if (bizArgsMap != null && bizArgsMap.size() > 0) {
            String trackInfo = bizArgsMap.get("trackInfo");
            if (TextUtils.isEmpty(trackInfo)) {
                JSONObject j = new JSONObject();
                j.put("trackInfo", bizArgsMap.get("spm"));
                return j.toJSONString();
            }
            Map<String, String> trackInfoMap = covertKVStringToMap(trackInfo);
            if (trackInfoMap != null && trackInfoMap.size() > 0) {
                // Uri.decode returns null for a missing trackArgs, and the emptiness check below
                // turns that into "".
                String val = Uri.decode(trackInfoMap.get("trackArgs"));
                if (TextUtils.isEmpty(val)) {
                    return "";
                }
                String[] vals = val.split("&");
                if (vals == null) {
                    return "";
                }
                for (String s : vals) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    } else {
                        if (s.startsWith("bizArgs=")) {
                            // A segment that is exactly "bizArgs=" returns "".
                            return s.substring("bizArgs=".length(), s.length());
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 将map转换为key=value形式的数组
     */
    public static String[] convertMapToArray(Map<String, String> arg) {
        // A null or empty map gives null, not an empty array. Element order follows the map's
        // iteration order, and a null value becomes "key=null".
        if (arg != null && !arg.isEmpty()) {
            List<String> ret = new ArrayList<>();
            Iterator<Map.Entry<String, String>> iterator = arg.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                ret.add(entry.getKey() + "=" + entry.getValue());
            }
            return ret.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Returns null for null or empty input, otherwise a map. Segments are split on commas and each
     * one at its first '='; segments with no '=' or an empty key are skipped, and a repeated key
     * keeps the last value. For example "a=1,b=x=y,=z,c" gives {a=1, b=x=y}.
     */
    public static Map<String, String> covertKVStringToMap(String kvString) {
        Map<String, String> ret = null;
        if (!TextUtils.isEmpty(kvString)) {
            ret = new HashMap<>();
        } else {
            return ret;
        }

        String[] kvs = kvString.split(",");
        for (String kv : kvs) {
            if (TextUtils.isEmpty(kv)) {
                continue;
            }
            int equal = kv.indexOf("=");
            if (equal < 0) {
                continue;
            }
            String key = kv.substring(0, equal);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // The value is everything after the first '=', so "a=" maps a to "".
            ret.put(key, (kv.indexOf("=") < kv.length()) ? kv.substring(kv.indexOf("=") + 1) : "");
        }

        return ret;
    }

    /**
     * A direct spm key wins, even when its value is null. Otherwise gokey is URL-decoded, read as
     * an '&' query, its expdata is decoded once more and parsed as a JSON array, and the spm of
     * the first object that has that key is returned. Every miss or exception gives null.
     */
    public static String getH5Spm(Map<String, String> pageArgs) {
        if (pageArgs == null) {
            return null;
        }

        if (pageArgs.containsKey("spm")) {
            return pageArgs.get("spm");
        }

        if (pageArgs.containsKey("gokey")) {
            String gokeyStr = pageArgs.get("gokey");
            if (TextUtils.isEmpty(gokeyStr)) {
                return null;
            }

            String expdataStr;
            try {
                // Decoding happens twice because expdata is itself still encoded inside the
                // decoded gokey text.
                expdataStr = getUrlParams(URLDecoder.decode(gokeyStr, "UTF-8")).get("expdata");
                if(TextUtils.isEmpty(expdataStr)) {
                    return null;
                }

                expdataStr = URLDecoder.decode(expdataStr, "UTF-8");

                JSONArray jsonArray;
                try {
                    // Malformed expdata JSON returns null without logging, unlike other failures
                    // here, which reach the outer handler.
                    jsonArray = JSONArray.parseArray(expdataStr);
                } catch (Exception e) {
                    return null;
                }
                if (jsonArray == null) {
                    return null;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (jsonArray.get(i) == null) {
                        continue;
                    }
                    if (!(jsonArray.get(i) instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    // containsKey stops the scan at the first object with an spm key, even if its
                    // value is null.
                    if (!object.containsKey("spm")) {
                        continue;
                    }
                    return object.getString("spm");
                }

            } catch (Exception e) {
                UniApi.getLogger().e("TripUserTrack", e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Never returns null. Only segments that split into exactly two parts are kept: "a=b" is kept,
     * while "a=" and "a=b=c" are dropped and "=b" stores an empty key. Values are not decoded, and
     * a repeated key keeps the last value.
     */
    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        String[] urlParts = url.split("&");
        for (int i = 0; i < urlParts.length; i++) {
            String[] param = urlParts[i].split("=");
            if (param.length == 2) {
                params.put(param[0], param[1]);
            }
        }
        return params;
    }

    /**
     * python查询本地数据
     */
    public static void queryLocalData(RealTimeSearchBean searchBean, final GetActionsCallback onGetActionCallback) {
        // With a null bean nothing is queried and the callback is never invoked.
        if(searchBean != null ) {
            try {
                // Scene, bizId and the action limit are passed for each of the bean's action types
                // ("tap" when it has none). The callback gets the joined results once, after the last
                // type answers, or null when none had data. The timestamps are not forwarded from here.
                final String[] types = searchBean.getActionTypesArray() != null
                        ? searchBean.getActionTypesArray() : new String[] {"tap"};
                // One-element arrays let the anonymous callbacks change the joined result and the
                // pending count.
                final JSONArray[] result = new JSONArray[1];
                // The callback fires only when every type has answered exactly once; an empty
                // types array leaves the count at 0 and the callback is never called.
                final int[] pending = {types.length};
                for (String type : types) {
                    DataProvider.getUserPageViewActions(searchBean.getScene(), searchBean.getBizId(), type,
                            searchBean.getActionLimitCount(), new GetActionsCallback() {
                                @Override
                                public void onDataBack(JSONArray jsonArray) {
                                    if (jsonArray != null) {
                                        if (result[0] == null) {
                                            result[0] = new JSONArray();
                                        }
                                        result[0].addAll(jsonArray);
                                    }
                                    if (--pending[0] == 0) {
                                        onGetActionCallback.onDataBack(result[0]);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
            }
        }
    }

    /**
     * 统计指定时间段内实时数据的点击、曝光、请求条数并上报
     */
    public static void upLoadDataStatistics(final String scene, Long startTimestamp, Long endTimestamp) {
        List<String> actionTypes = new ArrayList<>();
        actionTypes.add("tap");
        actionTypes.add("expose");
        actionTypes.add("request");
        //最多查询1次，判读点击，曝光，请求各生成几条
        RealTimeSearchBean searchBean = RealTimeSearchBean.builder().scene(scene)
                .limitCount(1)
                .actionTypes(actionTypes)
                .startTimestamp(startTimestamp)
                .endTimestamp(endTimestamp)
                .build();

        // Only the scene reaches the query, so the time window is applied afterwards by
        // countActions on each record's createTime.
        queryLocalData(searchBean, new GetActionsCallback() {
            @Override
            public void onDataBack(JSONArray jsonArray) {
                try {
                    int tap = 0, expose = 0, request = 0;
                    //统计所有的点击，曝光，请求的条数
                    if (jsonArray != null && jsonArray.size() > 0) {

                        // Each returned object is searched for all three type keys; elements that
                        // are not objects add nothing.
                        for (Object o : jsonArray) {
                            if (o instanceof JSONObject) {
                                tap += countActions("tap", (JSONObject) o, searchBean);
                                expose += countActions("expose", (JSONObject) o, searchBean);
                                request += countActions("request", (JSONObject) o, searchBean);
                            }
                        }
                    }

                    //上传统计的结果
                    Map<String, String> uploadData = new HashMap<>();
                    uploadData.put("scene", scene);
                    uploadData.put("tapInfo", String.valueOf(tap));
                    uploadData.put("exposeInfo", String.valueOf(expose));
                    uploadData.put("requestInfo", String.valueOf(request));
                    // The three counts are always sent as strings, including "0" when nothing
                    // matched or the result was null.
                    UniApi.getUserTracker().trackCommitEvent("RealTimeDataStatistics", null, uploadData);

                } catch (Exception e) {
                    // An exception is logged as a warning and no event is committed.
                    Log.w("StackTrace", e);
                }
            }
        });
    }

    /**
     * Counts elements across every array under jsonObject[actionType] whose createTime lies in the
     * search's time range (an unset start or end reads as -1 and leaves that end open). For example,
     * arrays of two and one actions under "tap" give 3 when no range is set.
     */
    private static int countActions(String actionType, JSONObject jsonObject, RealTimeSearchBean searchBean) {
        if(TextUtils.isEmpty(actionType) || jsonObject == null || jsonObject.size() <= 0) {
            return 0;
        }

        int count = 0;
        JSONObject tapObject = jsonObject.getJSONObject(actionType);

        if(tapObject != null && tapObject.size() > 0) {
            for(Map.Entry<String, Object> entry : tapObject.entrySet()) {
                JSONArray clickedData = tapObject.getJSONArray(entry.getKey());
                if(clickedData != null && clickedData.size() > 0) {
                    for (int i = 0; i < clickedData.size(); i++) {
                        long createTime = clickedData.getJSONObject(i).getLongValue("createTime");
                        // For example, with start 100 and end 200, createTime 150 counts and 250
                        // does not; with end -1 every record at or after 100 counts.
                        if (createTime >= searchBean.getStartTimestamp()
                                && (searchBean.getEndTimestamp() < 0 || createTime <= searchBean.getEndTimestamp())) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * The two flags are always stored, while data is parsed only when the feature is enabled and
     * the text is non-empty. The lock covers only this write path; the readers below do not take
     * it.
     */
    public static synchronized void initDMLDatas(String data, boolean isDMLEnable, boolean isDMLExposeEnable) {
        mIsDMLEnable = isDMLEnable;
        mIsDMLExposeEnable = isDMLExposeEnable;
        if(isDMLEnable && !TextUtils.isEmpty(data)) {
            try {
                mDMLCollectData = JSON.parseObject(data, DMLCollectBean.class);
            } catch (Exception e) {
                UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
            }
        }
    }

    /**
     * 上报一次python文件占用的数据大小
     */
    public static void trackPythonFiles() {
        // A nonzero cached size means the report was already committed.
        if(pythonFilesSize != 0) {
            return;
        }
        // The path is resolved inside the app's private files directory.
        File file = new File(StaticContext.context().getFilesDir().getAbsoluteFile(), DOWNLOAD_PATH);
        if (file.exists() || file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File member : files) {
                    // Only direct children are summed, without descending into subdirectories.
                    pythonFilesSize += member.length();
                }
                // Bytes become KB by truncation, for example 5000 bytes gives 4.
                pythonFilesSize = (long)(pythonFilesSize / 1024.0f);
                Map<String, String> param = new HashMap<>();
                param.put("totalSize", String.valueOf(pythonFilesSize));
                // num counts every direct entry, directories included.
                param.put("num", String.valueOf(files.length));
                UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_model_status", null, param);
            }
        }
    }

    /**
     * 上报一次BehaviX数据库文件的大小
     */
    public static void trackBehaviXDB() {
        if(pythonBehaviXDBSize != 0) {
            return;
        }
        File file = new File(StaticContext.context().getFilesDir().getAbsoluteFile(), BX_PATH);
        if (!file.exists() && file.isDirectory()) {
            return;
        }
        // File.length is 0 for a missing file, which is reported as 0 and leaves the size unset
        // for another attempt.
        pythonBehaviXDBSize = file.length();
        // For example 2048 bytes becomes 2.
        pythonBehaviXDBSize = (long)(pythonBehaviXDBSize / 1024.0f);
        Map<String, String> params = new HashMap<>();
        params.put("dataSize", String.valueOf(pythonBehaviXDBSize));
        UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_bx_data_size", null, params);
    }

    /**
     * Keeps the first two dot-separated parts and replaces the rest with "0.0", so "a.b.c.d.e"
     * gives "a.b.0.0"; fewer than four parts gives null.
     */
    public static String buildScene(String rawScene) {
        String[] rawSceneList = rawScene.split("\\.");
        if(rawSceneList.length < 4) {
            return null;
        }
        return rawSceneList[0] + "." + rawSceneList[1] + "." + "0" + "." + "0";
    }

    /**
     * Rules map the first two scene parts to a channel map, channel (third part) to a list of
     * types (fourth part). A match returns the normalized "x.y.0.0" scene and a miss returns null.
     * Example: rules {"a.b": {"7": ["x"]}} match "a.b.7.x" as "a.b.0.0" and reject "a.b.7.y".
     */
    private static String isDMLCollectData(Map<String, Map<String, List<String>>> collectData, String scene) {
        String[] rawSceneList = scene.split("\\.");
        if(rawSceneList.length < 4) {
            return null;
        }
        String firstKey = rawSceneList[0] + "." + rawSceneList[1];
        if(!collectData.containsKey(firstKey)) {
            return null;
        }
        Map<String, List<String>> data = collectData.get(firstKey);
        // A wildcard channel key matches every channel before the specific channel is looked up.
        if(data.containsKey(COMMON_MATCH_KEY)) {
            return firstKey + "." + "0" + "." + "0";
        }
        String chanelId = rawSceneList[2];
        List<String> types = data.get(chanelId);
        if(types == null || types.size() == 0) {
            return null;
        }
        if(types.contains(COMMON_MATCH_KEY) || types.contains(rawSceneList[3])) {
            return firstKey + "." + "0" + "." + "0";
        }
        return null;
    }

    /**
     * Returns null when no tap rules are loaded, otherwise the normalized scene on a match.
     */
    public static String isDMLTapCollectData(String rawScene) {
        if(mDMLCollectData == null || mDMLCollectData.tap == null || mDMLCollectData.tap.size() == 0) {
            return null;
        }
        return isDMLCollectData(mDMLCollectData.tap, rawScene);
    }


    /**
     * Same as the tap lookup, but uses the expose rules.
     */
    public static String isDMLExposeCollectData(String rawScene) {
        if(mDMLCollectData == null || mDMLCollectData.expose == null || mDMLCollectData.expose.size() == 0) {
            return null;
        }
        return isDMLCollectData(mDMLCollectData.expose, rawScene);
    }

    public static void setBehaviRData(String behaviRData) {
        mBehaviRData = behaviRData;
    }

    public static String getBehaviRData() {
        return mBehaviRData;
    }

    public static void setDaiInitStatus(boolean initStatus) {
        mIsDaiInitStatus = initStatus;
    }

    public static boolean getDaiInitStatus() {
        return mIsDaiInitStatus;
    }

    public static boolean isDMLEnable () {
        return mIsDMLEnable;
    }

    public static boolean isDMLExposeEnable () {
        return mIsDMLExposeEnable;
    }

    /**
     * Returns an empty string when no rules are loaded, otherwise the stored rules serialized back
     * to JSON.
     */
    public static String getDMLData () {
        if(mDMLCollectData == null) {
            return "";
        }
        return JSONObject.toJSONString(mDMLCollectData);
    }
}
