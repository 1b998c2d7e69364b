/*
 * Sends a log upload for the user-feedback API only. It takes the text from the request's data
 * parameter and the feedback id from the model object of the response data, and it files both
 * under a fixed business type and code. Other APIs, and null message or response, do nothing.
 */
package mivevan.android.mtop.actor;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;

class FeedbackHandler {
    private static final String FEEDBACK_API = "mtop.trip.tripq.feedback.faultwriteservice";
    private static final String BIZ_TYPE = "FEEDBACK";
    private static final String BIZ_CODE = "feizhu_feedback_12663307";

    static void maybeUploadLog(FusionMessage msg, String apiName, MtopResponse response) {
        if (msg == null || response == null)
            return;
        UniApi.getLogger().d("UploadLogs", "api is " + apiName);

        //用户反馈接口需要上传日志
        if (FEEDBACK_API.equalsIgnoreCase(apiName)) {
            // Assumes the data param is a fastjson JSONObject; content may be null if it has no
            // such key.
            JSONObject data = (JSONObject) msg.getParam("data");
            String content = data.getString("content");
            try {
                org.json.JSONObject jsonData = response.getDataJsonObject();
                if (jsonData == null) {
                    UniApi.getLogger().e("TLogUploader", "反馈接口数据结构有变更");
                    return;
                }
                // org.json throws JSONException when model or id is missing, and the catch below
                // logs it.
                org.json.JSONObject dataModel = jsonData.getJSONObject("model");
                if (dataModel == null) {
                    UniApi.getLogger().e("TLogUploader", "反馈接口数据结构有变更");
                    return;
                }
                String id = dataModel.getString("id");
                Map<String, String> logInfo = new HashMap<>();
                // The same feedback text serves as both title and content.
                logInfo.put("title", content);
                logInfo.put("content", content);
                logInfo.put("feedbackID", id);
                UniApi.getLogger().d("UploadLogs", "title: " + content + "; content: " + content + "; feedbackID: " + id);
                UniApi.getLogger().uploadLog(FeedbackHandler.BIZ_TYPE, FeedbackHandler.BIZ_CODE, logInfo, null);
            } catch (JSONException e) {
                e.printStackTrace();
                UniApi.getLogger().e("TLogUploader", e);
            }
        }
    }
}
