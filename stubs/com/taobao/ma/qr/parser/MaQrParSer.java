// Stand-in for the Taobao code-scanning SDK (com.taobao.ma): the QR code parser.
package com.taobao.ma.qr.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.analyze.api.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaQrParSer implements MaResultParser {
    @Override
    public MaResult parse(Result result) {
        if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            return new MaResult(MaType.QR, result.getText());
        }
        if (result.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) {
            return new MaResult(MaType.DM, result.getText());
        }
        return null;
    }
}
