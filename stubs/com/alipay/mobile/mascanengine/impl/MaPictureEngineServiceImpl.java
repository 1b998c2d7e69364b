// Stand-in for Alipay's scan engine (com.alipay.mobile.mascanengine): decodes the code in a
// picture by handing on to ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;

public class MaPictureEngineServiceImpl {

    /** The code in the picture, or null when there is none. */
    public MaScanResult process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Result result = MaAnalyzeAPI.decodeRaw(bitmap);
        if (result == null) {
            return null;
        }
        MaScanResult out = new MaScanResult();
        out.text = result.getText();
        switch (result.getBarcodeFormat()) {
            case QR_CODE:
                out.type = MaScanType.QR;
                break;
            case DATA_MATRIX:
                out.type = MaScanType.DM;
                break;
            case EAN_8:
            case EAN_13:
            case UPC_A:
            case UPC_E:
                out.type = MaScanType.PRODUCT;
                break;
            default:
                out.type = MaScanType.EXPRESS;
                break;
        }
        return out;
    }
}
