// Stand-in for the JSI SDK's EngineScope (com.alibaba.jsi.standard.js): enters the engine on
// the current thread until exit().
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {

    private boolean mEntered;

    public EngineScope(JSEngine engine) {
        if (engine != null) {
            JSEngine.enterRhino();
            mEntered = true;
        }
    }

    public void exit() {
        if (mEntered) {
            mEntered = false;
            org.mozilla.javascript.Context.exit();
        }
    }
}
