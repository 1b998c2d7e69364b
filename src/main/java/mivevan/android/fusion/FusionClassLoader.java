/*
 * Singleton that builds objects from a class name through reflection, using each class's
 * no-argument constructor.
 */
package mivevan.android.fusion;

import android.content.Context;
import android.util.Log;

public class FusionClassLoader {

    private FusionClassLoader() {
    }

    public static FusionClassLoader getInstance(Context ctx) {
        return Holder.instance;
    }

    public Object newInstance(String packageName, String canonicalClassName) {
        Object instance = null;
        try {
            // The class is resolved by its fully qualified name alone. Any failure, such as an
            // unknown class or an inaccessible no-argument constructor, is logged and null is
            // returned.
            Class clazz = Class.forName(canonicalClassName);
            instance = clazz.newInstance();
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }

        return instance;
    }

    static class Holder {
        static FusionClassLoader instance = new FusionClassLoader();
    }
}
