// Stand-in for the Taobao code-scanning SDK (com.taobao.ma): the bar code parser. Product codes
// (EAN/UPC) give PRODUCT, the other one-dimensional codes (express waybills) give EXPRESS.
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.analyze.api.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class MaBarParSer implements MaResultParser {
    @Override
    public MaResult parse(Result result) {
        BarcodeFormat f = result.getBarcodeFormat();
        switch (f) {
            case EAN_8:
            case EAN_13:
            case UPC_A:
            case UPC_E:
                return new MaResult(MaType.PRODUCT, result.getText());
            case CODE_39:
            case CODE_93:
            case CODE_128:
            case CODABAR:
            case ITF:
                return new MaResult(MaType.EXPRESS, result.getText());
            default:
                return null;
        }
    }
}
