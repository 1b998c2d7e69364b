// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.DXEngineContext): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx;

/** Holds the engine that a runtime context renders with. */
public class DXEngineContext {

    private final DinamicXEngine engine;

    public DXEngineContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }
}
