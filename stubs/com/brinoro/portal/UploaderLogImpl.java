// Stand-in for the file uploader SDK's logger (com.brinoro.portal): keeps its switches.
package com.brinoro.portal;

public class UploaderLogImpl {
    private boolean enableTLog;
    private int levels;

    public void setEnableTLog(boolean enable) {
        enableTLog = enable;
    }

    public void enable(int levels) {
        this.levels = levels;
    }
}
