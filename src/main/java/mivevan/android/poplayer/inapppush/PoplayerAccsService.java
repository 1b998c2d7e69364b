/*
 * Receives push messages on an ACCS service channel, turns their JSON payload into popup result
 * beans plus a list of normalized page spm values, and passes both to InAppPushPoplayerManager for
 * display. onData logs the message, checks a remote config switch, then calls parseReceivedData.
 * It forwards only a non-null pair whose result list is non-empty. The bind, unbind and send
 * callbacks only log, and onResponse does nothing.
 */
package mivevan.android.poplayer.inapppush;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.SpmUtils;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet.PopResource.PopResult;
import mivevan.android.uniapi.UniApi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoplayerAccsService extends TaoBaseService {
    public static final String POPLAYER_ACCS_SERVICE_ID = "zenvelix-touch-inside-push";
    private static final String TAG = PoplayerAccsService.class.getSimpleName();

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // The payload is decoded as UTF-8 only for this log line. extraInfo must be non-null here,
        // because toString is called on it directly.
        PoplayerLogger.d(TAG, String.format("OnData()-> serviceId: %s; userId: %s; dataId: %s; data: %s; extraInfo: %s", serviceId, userId, dataId, new String(data, StandardCharsets.UTF_8), extraInfo.toString()));

        // 服务端开关拦截
        if (!UniApi.getConfigCenter().getBoolean("in_app_push", "enable", true)) return;

        // 收到的申请弹层数据
        Pair<List<PopResult>, List<String>> poplayerResult = parseReceivedData(data);
        // A null pair means parsing failed. An empty first list means every entry was dropped or
        // none arrived, and in both cases nothing is shown.
        if (null != poplayerResult && !CollectionUtils.isEmpty(poplayerResult.first)) {
            InAppPushPoplayerManager.getInstance().showInAppPush(poplayerResult.first, poplayerResult.second);
        }
    }

    /**
     * Returns null in these cases: the body is not JSON, "data" or "data.result" is missing, the
     * parsed list is empty, or any exception occurs while mapping. Otherwise it returns the pair
     * (results, spm blacklist).
     */
    private Pair<List<PopResult>, List<String>> parseReceivedData(byte[] data) {
        JSONObject jsonObject = null;
        try {
            // Any parse failure is swallowed and leaves jsonObject null, which the check below
            // turns into a null result.
            jsonObject = JSONObject.parseObject(new String(data));
        } catch (Throwable ignored) {
        }

        // 非JSON格式
        if (null == jsonObject) {
            PoplayerLogger.d(TAG, "PoplayerAccsService received not json data");
            return null;
        }

        if (!jsonObject.containsKey("data")) {
            return null;
        }
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject == null || !dataObject.containsKey("result")) {
            return null;
        }
        List<String> spmBlackList = new ArrayList<>();
        // When spmBlackList is absent, getString yields null and split throws, so the list stays
        // empty. For "a.b.c,d.e" each of the two pieces is normalized by SpmUtils. If a later
        // piece throws, the entries already added are kept.
        try {
            String spmBlackString = dataObject.getString("spmBlackList");
            String[] spmBlacks = spmBlackString.split(",");
            for (String spmBlack : spmBlacks) {
                spmBlackList.add(SpmUtils.normalizePageSpm(spmBlack));
            }
        } catch (Throwable ignored) {

        }

        // A present but null "result" makes results null, and toJSONString then throws inside the
        // try, so the method returns null.
        JSONArray results = dataObject.getJSONArray("result");
        try {
            List<PopResourceConfigNet.PopResource.PopResult> resultBeanList =
                JSON.parseArray(results.toJSONString(), PopResourceConfigNet.PopResource.PopResult.class);
            if (CollectionUtils.isEmpty(resultBeanList)) {
                return null;
            }
            // An explicit iterator allows removal while walking. Entries without popInfo are
            // dropped, and the rest get defaults for an empty type ("in_app_push") and an empty
            // layerIndex ("100").
            Iterator<PopResourceConfigNet.PopResource.PopResult> it = resultBeanList.listIterator();
            while (it.hasNext()) {
                PopResourceConfigNet.PopResource.PopResult result = it.next();
                if (result.getPopInfo() == null) {
                    it.remove();
                } else {
                    if (TextUtils.isEmpty(result.getPopInfo().getType())) {
                        result.getPopInfo().setType("in_app_push");
                    }
                    if (TextUtils.isEmpty(result.getPopInfo().getLayerIndex())) {
                        result.getPopInfo().setLayerIndex(String.valueOf(100));
                    }
                }
            }
            // If every entry was removed, this pair carries an empty list, which onData then
            // ignores.
            return new Pair<>(resultBeanList, spmBlackList);
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        // Bind results are only logged, and the errorCode is not acted on.
        PoplayerLogger.d(TAG, String.format("OnBind()-> serviceId: %s; errorCode: %s; extraInfo: %s", serviceId, errorCode, extraInfo.toString()));

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        PoplayerLogger.d(TAG, String.format("OnUnBind()-> serviceId: %s; errorCode: %s; extraInfo: %s", serviceId, errorCode, extraInfo.toString()));
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        PoplayerLogger.d(TAG, String.format("OnData()-> serviceId: %s; dataId: %s; errorCode: %s; extraInfo: %s", serviceId, dataId, errorCode, extraInfo.toString()));
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo) {
        // Responses to upstream sends are ignored on this channel.
        return; // push popLayer don't need
    }

}
