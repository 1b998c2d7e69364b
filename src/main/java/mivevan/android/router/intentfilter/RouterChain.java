/*
 * Runs filters in order on one intent: each doFilter call invokes the filter at index and advances
 * it, and a filter continues by calling doFilter from within its own doFilter. A filter that
 * returns without calling it ends the chain with its result; after the last filter, the chain
 * returns true.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RouterChain {

    /**
     * Shared position in filters; it is never reset, so a chain serves one pass.
     */
    private int index = 0;

    private static int globalRouterId = 0;

    private List<RouterIntentFilter> filters = new ArrayList<>();

    private long startTime = 0;

    private Logger logger;

    public RouterChain() {
        logger = GetIt.get(Logger.class);
        routerId = globalRouterId++;
    }

    public void addFilter(RouterIntentFilter intentFilter) {
        filters.add(intentFilter);
    }

    private int routerId = 0;

    public boolean doFilter(Context context, Intent intent) {
        if (index < filters.size()) {
            if (index > 0) {
                printLog(index, startTime);
            }
            // Each log times one filter, from its start until it calls the next; filter k is
            // logged when filter k+1 begins.
            startTime = System.currentTimeMillis();
            boolean result = filters.get(index++).doFilter(context, intent, this);
            // After the last filter returns, its time is logged once and startTime is cleared so
            // outer frames skip it; a filter that stops early is never logged.
            if (startTime > 0 && index == filters.size()) {
                printLog(index, startTime);
                startTime = 0;
            }
            return result;
        }
        return true;
    }

    private void printLog(int index, long startTime) {
        if (logger != null) {
            logger.d("Nav.ZenvelixNavigator", String.format("doFilter[%d]: %s, realTime: %d", routerId, filters.get(index - 1).getClass().getSimpleName(), System.currentTimeMillis() - startTime));
        }
    }
}
