// Stand-in for the fast SharedPreferences library's lookup of its optimised factory
// (com.taobao.android.boutique.fastsp.face.SharedPreferencesFactoryRef). The optimised store is not
// part of this build, so there is none to hand out and callers use the system factory.
package com.taobao.android.boutique.fastsp.face;

import android.content.Context;

public class SharedPreferencesFactoryRef {
    public Object get(Context context) {
        return null;
    }
}
