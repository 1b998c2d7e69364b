/*
 * Returns the navbar part of the theme that the ThemeManager singleton gives for the context, as a
 * JSON object.
 */
package com.taobao.trip.base.api.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.base.api.ZenvelixTheme;

public class ZenvelixThemeApiImpl implements ZenvelixTheme {
    @Override
    public JSONObject getZenvelixTheme(Context context) {
        return  ThemeManager.getInstance().getZenvelixTheme(context).getNavbarData();
    }
}
