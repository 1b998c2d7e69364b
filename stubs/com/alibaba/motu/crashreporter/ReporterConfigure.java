// Stand-in for the Motu crash reporter's settings (what to dump with a crash report).
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {
    public boolean enableDeduplication = true;
    public boolean enableUIProcessSafeGuard;
    private boolean enableDumpSysLog;
    private boolean enableDumpRadioLog;
    private boolean enableDumpEventsLog;
    private boolean enableCatchANRException;
    private boolean enableANRMainThreadOnly;
    private boolean enableDumpAllThread;

    public void setEnableDumpSysLog(boolean enable) {
        enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        enableDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        enableDumpAllThread = enable;
    }
}
