// Stand-in for the Taobao app globals holder (com.taobao.tao.Globals): hands back the running
// Application, as Android's ActivityThread knows it.
package com.taobao.tao;

import android.app.Application;

public class Globals {
    private static volatile Application sApplication;

    public static Application getApplication() {
        Application app = sApplication;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sApplication = app;
            } catch (Exception e) {
                return null;
            }
        }
        return app;
    }
}
