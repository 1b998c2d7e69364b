// Stand-in for the code-coverage tracker (com.taobao.codetrack.sdk.util.ReportUtil): each class
// reports its id when loaded; the ids are kept in memory and sent nowhere.
package com.taobao.codetrack.sdk.util;

import java.util.HashSet;
import java.util.Set;

public class ReportUtil {
    private static final Set<Integer> sLoaded = new HashSet<>();

    public static synchronized void a(int classId) {
        sLoaded.add(classId);
    }
}
