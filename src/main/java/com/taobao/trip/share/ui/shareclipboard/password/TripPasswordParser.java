/*
 * Recognises a share password in clipboard text and asks the server to turn it back into a link.
 * check() first looks for an exact match among banners stored under a local DB key and, failing
 * that, parses the text with regexes. Either way the result is kept in mBean, which request()
 * reads. So request() only does work after a check() that returned true. The outcome reaches the
 * listener from the FusionBus callbacks, and both the finish and the failure paths call onSuccess.
 */
package com.taobao.trip.share.ui.shareclipboard.password;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.share.ui.shareclipboard.ConfigHelper;
import com.taobao.trip.share.ui.shareclipboard.Utils;
import com.taobao.trip.share.ui.shareclipboard.bean.ClipCopyShareBean;
import com.taobao.trip.share.ui.shareclipboard.bean.RecoverShareCodeNet;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞猪口令解析器：check 识别剪贴板口令，request 请求还原口令对应的链接
 *
 */
public class TripPasswordParser implements IPasswordParser {

    /**
     * Overwritten by every non-empty check() call, and set to null when nothing matched. request()
     * reads it, and the network callbacks mutate the copy it captured.
     */
    private ClipCopyShareBean mBean;

    @Override
    public boolean check(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // A configured banner whose text equals the content exactly wins; regex parsing runs only
        // when no banner matches.
        mBean = convertClipDataToBeanFromTMS(content);
        if (mBean == null) {
            mBean = convertClipDataToBean(content);
        }
        return mBean != null;
    }

    @Override
    public void request(String shareCode, final PasswordParserListener pListener) {
        // The shareCode argument only has to be non-empty; the code actually sent is the one
        // check() stored in mBean.
        if (mBean == null || TextUtils.isEmpty(shareCode) || pListener == null) {
            return;
        }
        if (mBean != null) {
            // Captured locally so that a later check() replacing mBean does not change which bean
            // the pending callbacks update and report.
            final ClipCopyShareBean bean = mBean;
            RecoverShareCodeNet.RecoverShareCodeRequest request = new RecoverShareCodeNet.RecoverShareCodeRequest();
            request.shareCode = mBean.shareCode;
            MTopNetTaskMessage<RecoverShareCodeNet.RecoverShareCodeRequest> netTaskMessage = new MTopNetTaskMessage<RecoverShareCodeNet.RecoverShareCodeRequest>(request, RecoverShareCodeNet.RecoverShareCodeResponse.class) {
                private static final long serialVersionUID = 932072873629443606L;
                @Override
                public Object convertToNeedObject(Object response) {
                    if (response instanceof RecoverShareCodeNet.RecoverShareCodeResponse) {
                        return ((RecoverShareCodeNet.RecoverShareCodeResponse) response).getData();
                    }
                    return null;
                }};
            FusionCallBack fusionCallBack = new FusionCallBack() {

                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    RecoverShareCodeNet.RecoverShareCodeData data = (RecoverShareCodeNet.RecoverShareCodeData)message.getResponseData();
                    // With no data the listener is never called.
                    if (data != null) {
                        bean.url = data.result;
                        String userId = data.userId;
                        pListener.onSuccess(null, bean.message,
                                bean.icon, bean.url, bean.shareCode, userId);
                    }
                }

                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                    // On failure the message text stands in as the share code, and the listener
                    // still gets onSuccess with the url as parsed and no userId.
                    bean.shareCode = bean.message;
                    pListener.onSuccess(null, bean.message,
                            bean.icon, bean.url, bean.shareCode, null);
                }
            };
            netTaskMessage.setFusionCallBack(fusionCallBack);
            FusionBus.getInstance(null).sendMessage(netTaskMessage);
        }
    }

    private ClipCopyShareBean convertClipDataToBean(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // The content counts as share text only if it contains one of the two bracketed markers
        // below; otherwise null is returned.
        boolean isShareContent = false;

        if (!isShareContent && content.contains("【飞猪")) {
            isShareContent = true;
        }
        if (!isShareContent && content.contains("【阿里旅行口令】")) {
            isShareContent = true;
        }
        ClipCopyShareBean bean = null;
        if (isShareContent) {
            // The first pipe-delimited segment becomes the url. Example: "【飞猪口令】Hi|u1|￥k9￥" gives
            // url "u1", message "【飞猪口令】Hi", title "飞猪口令", and share code "k9" when the configured
            // separator does not occur.
            Pattern p = Pattern.compile("\\|[^\\|]+\\|");
            Matcher m = p.matcher(content);
            if (m.find()) {
                final String urls = m.group().replaceAll("\\|", "");
                bean= new ClipCopyShareBean();
                bean.url = urls;
            }
            // Without a pipe-delimited segment the text is not treated as a password, and the
            // other fields are never parsed.
            if (bean == null) {
                return bean;
            }
            // The message is the first run of non-pipe characters that ends at a pipe, which is
            // normally everything before the first pipe.
            p = Pattern.compile("[^\\|]+\\|");
            m = p.matcher(content);
            if (m.find()) {
                final String message = m.group().replaceAll("\\|", "");
                bean.message = message;
            }
            p = Pattern.compile("【[^【】]+】");
            m = p.matcher(content);
            if (m.find()) {
                final String title = m.group().replaceAll("【|】", "");
                bean.title = title;
            }

            Matcher m_temp;
            String codeStr = ConfigHelper.getAliTripShareCodeSeparator();
            List list_special_char = Arrays.asList("*", ".", "?", "+", "$", "^", "[", "]", "(", ")", "{", "}", "|", "\\", "/");
            // The separator is placed both outside and inside a character class. Escaping is added
            // only when the whole separator equals one of the listed special characters.
            String regex = codeStr + "[^" +codeStr+ "]+" +codeStr;
            // 分隔符为正则特殊字符时需转义
            Pattern p_temp = Pattern.compile(list_special_char.contains(codeStr) ? "\\"+codeStr + "[^" +"\\"+codeStr+ "]+" +"\\"+codeStr : regex);
            m_temp = p_temp.matcher(content);
            if (m_temp.find()) {
                if (list_special_char.contains(codeStr)) {
                    bean.shareCode = m_temp.group().replaceAll("\\"+codeStr, "");
                } else {
                    bean.shareCode = m_temp.group().replaceAll(codeStr, "");
                }
            } else {
                // Fallback used when the configured separator finds nothing: the code is wrapped
                // in full-width ￥ signs.
                p_temp = Pattern.compile("￥[^￥]+￥");
                m_temp = p_temp.matcher(content);
                if (m_temp.find()) {
                    final String codeTemp = m_temp.group().replaceAll("￥", "");
                    bean.shareCode = codeTemp;
                }
            }
            bean.rawString = content;
        }
        return bean;
    }

    private ClipCopyShareBean convertClipDataToBeanFromTMS(String content) {
        ClipCopyShareBean bean = null;
        // Expects JSON whose "banner" array holds objects with text, title, icon, message, url and
        // expireTime.
        String infoStr = DBManager.getInstance().getValueFromKey("foundation_clipboard_share");
        if (TextUtils.isEmpty(infoStr)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(infoStr);
            JSONArray array = result.optJSONArray("banner");
            if (array == null) {
                return null;
            }
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                String text = object.optString("text");
                String title = object.optString("title");
                String icon = object.optString("icon");
                String message = object.optString("message");
                String url = object.optString("url");
                String expireTime = object.optString("expireTime");
                boolean isExpire = false;
                // Only an exact full-text match counts, and the first matching banner wins. On
                // this path shareCode stays unset.
                if (content.equals(text)) {
                    bean = new ClipCopyShareBean();
                    bean.title = TextUtils.isEmpty(title) ? "【飞猪口令】" : title;
                    bean.message = message;
                    bean.icon = icon;
                    bean.message = message;
                    isExpire = Utils.isExpire(expireTime);
                    bean.isExpire = isExpire;
                    bean.url = url;
                    break;
                }
            }
        } catch (JSONException e) {
            // A malformed config is logged and treated as no match, so check() falls through to
            // regex parsing.
            Log.w("StackTrace", e);
        }
        return bean;
    }
}
