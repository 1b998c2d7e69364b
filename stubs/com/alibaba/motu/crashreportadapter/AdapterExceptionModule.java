// Stand-in for the Motu report adapter's exception report: what a caller fills in for one report.
package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.Map;

public class AdapterExceptionModule {
    public String customizeBusinessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionDetail;
    public Throwable throwable;
    public Thread thread;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
    public Map<String, Object> exceptionArgs;
}
