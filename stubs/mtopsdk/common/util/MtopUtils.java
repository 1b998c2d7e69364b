// Stand-in for the mtop gateway SDK's small utilities.
package mtopsdk.common.util;

import android.os.Looper;

public class MtopUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
