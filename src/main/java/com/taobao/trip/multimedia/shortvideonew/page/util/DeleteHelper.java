/*
 * Sends a delete request for a feed item's id. When the server answers with a DeleteBean whose
 * code is "SUCCESS", it leaves the current page through NavHelper.popToBack; a network failure
 * shows a toast.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.content.Context;
import android.widget.Toast;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.multimedia.shortvideonew.page.model.DeleteBean;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.net.DeleteNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class DeleteHelper {

    public static void requestDelete(VideoInfoListNewBean.DataMap.ListItem model, final UIHelper uiHelper, final Context context) {
        DeleteNet.request(model.id, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                // Any other reply type or code does nothing: no navigation and no toast. equals is
                // called on code, so code must be non-null here.
                if (message.getResponseData() instanceof DeleteBean) {
                    if(((DeleteBean) message.getResponseData()).code.equals("SUCCESS"))
                        NavHelper.popToBack(context);
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("删除失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
