// Stand-in for the analytics SDK's event entry (com.taobao.statistic.TBS): it records each event
// it is given in memory and sends nothing.
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TBS {
    public static class Ext {
        private static final List<String> sEvents = new ArrayList<>();

        public static synchronized void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
            sEvents.add(page + "|" + eventId + "|" + arg1 + "|" + arg2 + "|" + arg3 + "|" + Arrays.toString(args));
        }
    }
}
