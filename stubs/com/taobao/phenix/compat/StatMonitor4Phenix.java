// Stand-in for the Phenix image loader SDK's statistics set-up (com.taobao.phenix.compat): installs a flow monitor
// that counts the loads that succeed and fail.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.intf.Phenix;

public class StatMonitor4Phenix {
    public static void setupFlowMonitor(Context context, NetworkAnalyzer analyzer, int sampleRate, int sizeLimit) {
        Phenix.instance().setImageFlowMonitor(new TBImageFlowMonitor(analyzer, sampleRate, sizeLimit));
    }
}
