// Stand-in for the fast SharedPreferences library's factory type
// (com.taobao.android.boutique.fastsp.face.factory.SharedPreferencesFactory).
package com.taobao.android.boutique.fastsp.face.factory;

import android.content.Context;
import android.content.SharedPreferences;

public interface SharedPreferencesFactory {
    SharedPreferences create(Context context, String name, int mode);
}
