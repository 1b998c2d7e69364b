// Stand-in for the APM SDK's PageList: the activities whose page load is measured (white list)
// and those never measured (black list), by class name.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageList {
    private static final Set<String> WHITE = new CopyOnWriteArraySet<>();
    private static final Set<String> BLACK = new CopyOnWriteArraySet<>();

    public static void addWhitePage(String pageName) {
        WHITE.add(pageName);
    }

    public static void addBlackPage(String pageName) {
        BLACK.add(pageName);
    }

    public static boolean isWhiteListEmpty() {
        return WHITE.isEmpty();
    }

    /** A page is measured when it is white-listed and not black-listed. */
    public static boolean inWhiteList(String pageName) {
        return WHITE.contains(pageName) && !BLACK.contains(pageName);
    }
}
