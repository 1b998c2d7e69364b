// Stand-in for the APM SDK's procedure adapter: one measured procedure (start, stages, properties,
// end).
package com.taobao.monitor.performance;

public interface IWXApmAdapter {
    void onStart(String procedureName);

    void onStage(String stageName, long timeMillis);

    void addProperty(String key, Object value);

    void onEnd();
}
