// Stand-in for the high-availability SDK's business error report: what a caller fills in.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionArg1;
    public String exceptionDetail;
    public String exceptionVersion;
    public Thread thread;
}
