/*
 * Builds a QR-code bitmap from the message's "img_url" and "width_and_height" parameters and
 * attaches it as the message's response data, logging success or failure.
 */
package com.taobao.trip.share.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.trip.share.ui.shareapp.qrcode.QRCodeUtils;
import com.taobao.trip.share.ui.shareapp.qrcode.handle.WriterException;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class ShareQrCreatorActor extends FusionActor {

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        String url = (String) fusionMessage.getParam("img_url");
        Object sizeParam = fusionMessage.getParam("width_and_height");
        // A missing or non-Number size, such as the String "300", becomes 0 and is then rejected
        // by the check below.
        int desiredSize = sizeParam instanceof Number ? ((Number) sizeParam).intValue() : 0;
        if (!TextUtils.isEmpty(url) && desiredSize > 0) {
            try {
                Bitmap resultBitmap = QRCodeUtils.createQRCode(url, desiredSize);
                fusionMessage.setResponseData(resultBitmap);

                UniApi.getLogger().d("ShareQrCreatorActor", "createQRbitmap success!");
            } catch (WriterException e) {
                // No response data is set on this path.
                UniApi.getLogger().e("ShareQrCreatorActor", e.getMessage());
            }
        } else {
            UniApi.getLogger().e("ShareQrCreatorActor", "wrong params!");
        }

        // Returns false on every path, whether or not a bitmap was produced.
        return false;
    }
}
