// Stand-in for Alipay's scan engine (com.alipay.mobile.mascanengine): a decoded code.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;
}
