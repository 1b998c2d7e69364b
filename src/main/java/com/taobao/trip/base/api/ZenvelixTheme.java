/*
 * Declares one call returning theme data as JSON for a context; the annotation names its
 * implementation.
 */
package com.taobao.trip.base.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.base.ApiMetaData;

@ApiMetaData(impl ="com.taobao.trip.base.api.impl.ZenvelixThemeApiImpl")
public interface ZenvelixTheme {
    JSONObject  getZenvelixTheme(Context context);
}
