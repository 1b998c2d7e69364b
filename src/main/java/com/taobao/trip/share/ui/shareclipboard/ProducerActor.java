/*
 * Fetches the clipboard-share dialog content from tmsService over FusionBus and stores it in
 * DBManager under foundation_clipboard_share. Any incoming message starts one fetch, whatever it
 * carries. The result arrives later in the callback, and failures are only logged at debug level.
 */
package com.taobao.trip.share.ui.shareclipboard;

import android.text.TextUtils;

import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class ProducerActor extends FusionActor {
    public static final String TAG_KEY = "foundation_clipboard_share";

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        requestTMSCopyShareDialogInfoToDB();
        return false;
    }


    private void requestTMSCopyShareDialogInfoToDB() {
        FusionMessage fusionMessage = new FusionMessage("tmsService", "getTmsContent");
        // The bn parameter is a one-element array holding TAG_KEY, which is also the DB key used
        // below.
        fusionMessage.setParam("bn", new String[]{TAG_KEY});
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                String responseData = (String) fusionMessage.getResponseData();
                // A null or empty response leaves the stored value unchanged.
                if (!TextUtils.isEmpty(responseData)) {
                    FusionMessage message = new FusionMessage();
                    message.setParam("key", TAG_KEY);
                    message.setParam("value", responseData);
                    DBManager.getInstance().addorUpdateValue(message);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                UniApi.getLogger().d("FoundationClipboardShareActor", fusionMessage.getErrorMsg());
            }
        });

        FusionBus.getInstance(null).sendMessage(fusionMessage);
    }

}
