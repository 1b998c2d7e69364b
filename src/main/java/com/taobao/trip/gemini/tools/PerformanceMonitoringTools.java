/*
 * Reports per-component timing to AppMonitor. getInstance lazily creates one shared instance under
 * the class lock. Its constructor registers the monitor point once, with a componentName dimension
 * and the loadTime and createTime measures. commitCreateTime and commitBindTime then each commit
 * one measure against that point, keyed by the component's class name, and write a debug log line.
 */
package com.taobao.trip.gemini.tools;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;

import mivevan.android.uniapi.UniApi;

public class PerformanceMonitoringTools {
    private static final String TAG = "GeminiComponent";
    private static final String MODULE = "zenvelixComponent";
    private static final String MONITOR_POINT = "componentLoadTime";
    private static PerformanceMonitoringTools sPerformanceMonitoringTools;

    public static PerformanceMonitoringTools getInstance() {
        synchronized (PerformanceMonitoringTools.class) {
            if (null == sPerformanceMonitoringTools) {
                sPerformanceMonitoringTools = new PerformanceMonitoringTools();
            }
        }
        return sPerformanceMonitoringTools;
    }

    /**
     * Private, so registration runs only through getInstance and so only once per process.
     */
    private PerformanceMonitoringTools() {
        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension("componentName");

        MeasureSet measureSet = MeasureSet.create()
                .addMeasure("loadTime")
                .addMeasure("createTime");

        // Passed as the register flag that asks AppMonitor to keep detail for failed commits.
        boolean isCommitDetailWhenFail = true;
        AppMonitor.register(MODULE, MONITOR_POINT,
                measureSet, dimensionSet, isCommitDetailWhenFail);
    }

    public void commitCreateTime(GeminiAbstractItemUIComponent component, long createTime) {
        try {
            // A null component throws here. The catch below turns that, like any commit failure,
            // into a debug log, so neither commit method ever throws to its caller.
            String componentName = component.getClass().getName();

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();

            dimensionValueSet.setValue("componentName", componentName);
            measureValueSet.setValue("createTime", createTime);

            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,createTime = %s (ms)", componentName, createTime));
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, e.toString());
        }
    }

    public void commitBindTime(GeminiAbstractItemUIComponent component, long bindTime) {
        try {
            String componentName = component.getClass().getName();

            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();

            dimensionValueSet.setValue("componentName", componentName);
            // The bind time is sent under the registered loadTime measure, not under a measure of
            // its own.
            measureValueSet.setValue("loadTime", bindTime);

            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,bindTime = %s (ms)", component.getClass().getName(), bindTime));
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, e.toString());
        }
    }


}
