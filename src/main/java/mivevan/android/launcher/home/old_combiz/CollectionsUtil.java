/*
 * Copies varargs into a new ArrayList that callers can grow or shrink.
 */
package mivevan.android.launcher.home.old_combiz;

import java.util.ArrayList;
import java.util.Arrays;

public class CollectionsUtil {
    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... t) {
        return new ArrayList<>(Arrays.asList(t));
    }
}
