// Stand-in for the Motu report adapter (custom exception reports go to the maker's servers, not
// rebuilt). Each report is written to logcat with its aggregation key (the throwable's stack, or
// the content) and kept in memory (getReports); nothing is sent anywhere.
package com.alibaba.motu.crashreportadapter;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MotuReportAdapteHandler {
    private static final List<AdapterExceptionModule> REPORTS = Collections.synchronizedList(new ArrayList<>());

    public void adapter(Context context, AdapterExceptionModule module) {
        if (module == null) {
            return;
        }
        String key = module.aggregationType == AggregationType.STACK && module.throwable != null
                ? Log.getStackTraceString(module.throwable) : module.exceptionDetail;
        Log.w("MotuReportAdapter", module.customizeBusinessType + " " + module.exceptionCode + ": " + key);
        REPORTS.add(module);
    }

    public static List<AdapterExceptionModule> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
