package mivevan.android.fusion;

import android.content.Context;
import android.util.Log;

public class FusionClassLoader {

    private FusionClassLoader() {
    }

    /**
     * The context is ignored; one shared instance is returned.
     */
    public static FusionClassLoader getInstance(Context ctx) {
        return Holder.obj;
    }

    /**
     * Returns null if the class is missing, has no public no-arg constructor or throws;
     * packageName is unused.
     */
    public Object newInstance(String packageName, String canonicalClassName) {
        Object obj = null;
        try {
            Class clazz = Class.forName(canonicalClassName);
            obj = clazz.newInstance();
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }

        return obj;
    }

    static class Holder {
        static FusionClassLoader obj = new FusionClassLoader();
    }
}
