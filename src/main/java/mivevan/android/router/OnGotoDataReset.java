/*
 * Single callback through which a page receives a replacement parameter Bundle; every ZenvelixPage
 * implements it.
 */
package mivevan.android.router;

import android.os.Bundle;

/**
 * 在重复打开自己生效，更改当前页面参数使用
 */
public interface OnGotoDataReset {
    void onGotoDataReset(Bundle newParams);
}
