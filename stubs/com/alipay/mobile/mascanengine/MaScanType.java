// Stand-in for Alipay's scan engine (com.alipay.mobile.mascanengine): the kinds of code it tells apart.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR, PRODUCT, EXPRESS, DM
}
