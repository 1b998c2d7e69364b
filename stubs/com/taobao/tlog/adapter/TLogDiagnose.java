// Stand-in for the remote-log SDK's diagnosis channel (com.taobao.tlog.adapter). Diagnosis
// requests come from the app maker's servers, which are not rebuilt: init only marks it started.
package com.taobao.tlog.adapter;

public class TLogDiagnose {
    private static boolean sInited;

    public static void init() {
        sInited = true;
    }
}
