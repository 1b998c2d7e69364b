// Stand-in for the fast SharedPreferences library's system factory
// (com.taobao.android.boutique.fastsp.face.factory.SysSharedPreferencesFactory): the platform's own
// SharedPreferences.
package com.taobao.android.boutique.fastsp.face.factory;

import android.content.Context;
import android.content.SharedPreferences;

public class SysSharedPreferencesFactory implements SharedPreferencesFactory {
    @Override
    public SharedPreferences create(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
