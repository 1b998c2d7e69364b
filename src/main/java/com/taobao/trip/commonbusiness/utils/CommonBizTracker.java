/*
 * Maps the tracker's current page spm to a short page code and builds a per-process link key. The
 * spm-to-code table is a JSON string kept in shared preferences under "trackMap", and each lookup
 * parses it again. When that JSON has no "data" entry, a network refresh is started and the lookup
 * falls back to "___". The refresh stores a new table only when the server's checkCode differs
 * from the stored "version". The link key is an MD5 hex string of the time, the user id and a
 * random number, made once and then reused.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Random;

public class CommonBizTracker {

    /**
     * This is set up when the class is first loaded, so StaticContext must already hold a context
     * before any member of this class is touched.
     */
    private static SharedPreferences commonBizTrackerSP = StaticContext.context()
            .getSharedPreferences("common_biz_tracker_stash_map", Context.MODE_MULTI_PROCESS);

    private static final String COMMON_BIZ_TRACKER_STASH_MAP = "common_biz_tracker_stash_map";

    private static final HashMap<String, String> pageTag = new HashMap<>();

    /**
     * An empty value means no key has been made yet, and generateLinkKey fills it in.
     */
    private static String linkKey = "";

    /**
     * The first call makes and caches the key, and later calls return that same key. If making it
     * fails, "" is returned and the next call tries again.
     */
    public static String getLinkKey() {
        if (!TextUtils.isEmpty(linkKey)) {
            return linkKey;
        } else {
            return generateLinkKey();
        }
    }

    /**
     * For example, time 1700000000000 for a logged-in user 42 with random 17 hashes the string
     * "17000000000004217". Without a login the user id is left out.
     */
    private static String generateLinkKey() {
        try {
            long time = System.currentTimeMillis();
            Login login = UniApi.getLogin();
            String fomatString = String.valueOf(time);
            if (login != null && login.hasLogin()) {
                fomatString = fomatString + login.getUserId();
            }
            fomatString = fomatString + String.valueOf(new Random().nextInt(10000));
            linkKey = EncodeByMD5(fomatString);
            return linkKey;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * 通过HashMap将 page_spm 通过 page_code 转换
     */
    private static String getPageTag() {
        // "ERR" means the tracker has no current spm, while "___" means the spm is not in the
        // table or the lookup threw.
        try {
            String SPMCnt = UniApi.getUserTracker().getTrackerContext()
                    .getSpmCnt();
            if (TextUtils.isEmpty(SPMCnt)) {
                return "ERR";
            }
            String result = getPageTagMap().get(SPMCnt);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            // ignore
        }
        return "___";
    }

    public static String getPageTagWithSpm(String SPMCnt) {
        try {
            if (TextUtils.isEmpty(SPMCnt)) {
                return "ERR";
            }
            String result = getPageTagMap().get(SPMCnt);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            // ignore
        }
        return "___";
    }

    //从SP中获取数据
    private static HashMap<String, String> getPageTagMap() {
        // This local map hides the static field of the same name, and it is rebuilt from
        // preferences on every call. If "data" lists the same page_spm twice, the later entry
        // wins.
        HashMap<String, String> pageTag = new HashMap<>();
        try {
            JSONObject commonBizTrackerJson = JSON.parseObject(commonBizTrackerSP.getString("trackMap",
                    JSON.toJSONString(new JSONObject())));
            // With no stored table, the default "{}" lands here: a refresh is started and an empty
            // map is returned right away, so lookups fail until the refresh has stored data.
            if (!commonBizTrackerJson.containsKey("data")) {
                updateStashMap();
            } else {
                JSONArray data = commonBizTrackerJson.getJSONArray(
                        "data");
                // Each element of "data" must be an object with "page_spm" and "page_code"
                // strings. A malformed entry throws, and the entries read before it are still
                // returned.
                for (int i = 0; i < data.size(); i++) {
                    JSONObject spmData = data.getJSONObject(i);
                    pageTag.put(spmData.getString("page_spm"), spmData.getString("page_code"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageTag;
    }

    public static void updateStashMap() {
        try {
            // The request's type "spm" selects the spm table. The response arrives in onFinish,
            // after this method has already returned.
            CommonBizTrackerNet.Request req = new CommonBizTrackerNet.Request();
            req.type = "spm";
            MTopNetTaskMessage<CommonBizTrackerNet.Request> message = new MTopNetTaskMessage<CommonBizTrackerNet.Request>(
                    req, CommonBizTrackerNet.Response.class);
            message.setFusionCallBack(new FusionCallBack() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    try {
                        CommonBizTrackerNet.Response response = (CommonBizTrackerNet.Response) fusionMessage.getResponseData();
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        CommonBizTrackerNet.CommonBizConfigBean data = response.getData();
                        if (data == null) {
                            return;
                        }
                        String localVersion = commonBizTrackerSP.getString("version", "");
                        // A checkCode equal to the stored version means the table is current, so
                        // nothing is written.
                        if (!TextUtils.isEmpty(localVersion) && localVersion.equals(data.checkCode)) {
                            return;
                        }
                        // Version and table are written in two separate apply() calls. The version
                        // then decides whether later responses are skipped.
                        commonBizTrackerSP.edit().putString("version", data.checkCode).apply();
                        commonBizTrackerSP.edit().putString("trackMap", data.content).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                }
            });
            FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密 返回32位加密MD5
     */
    public static String EncodeByMD5(String str) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后确定
            byte[] results = md5.digest(str.getBytes("UTF-8"));
            // 32位加密
            return fillMD5(new BigInteger(1, results).toString(16));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 不足32位在左侧填0
     */
    private static String fillMD5(String md5) {
        // BigInteger.toString(16) drops leading zero digits, so zeros are added back until the
        // string has 32 characters. A 31-character digest gets one "0".
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }
}
