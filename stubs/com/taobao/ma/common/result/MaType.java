// Stand-in for the Taobao code-scanning SDK (com.taobao.ma): the kinds of code it tells apart.
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, EXPRESS, MEDICINE, DM, GEN3, TB_ANTI_FAKE
}
