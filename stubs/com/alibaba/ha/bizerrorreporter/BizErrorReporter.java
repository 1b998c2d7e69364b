// Stand-in for the high-availability SDK's business error reporter (reports go to the maker's
// servers, not rebuilt). Each report is written to logcat and kept in memory (getReports); nothing
// is sent anywhere.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();
    private final List<BizErrorModule> mReports = Collections.synchronizedList(new ArrayList<>());

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.w("BizErrorReporter", module.businessType + " " + module.exceptionCode + " " + module.exceptionArg1);
        mReports.add(module);
    }

    public List<BizErrorModule> getReports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }
}
