// Stand-in for the DinamicX container SDK (com.taobao.android.container.adapter.DXCUserContext): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.adapter;

import com.taobao.android.container.ContainerEngine;

import java.lang.ref.WeakReference;

/** The user context handed to template nodes: the engine that renders them. */
public class DXCUserContext {

    public WeakReference<ContainerEngine> engineWeakReference;

    public DXCUserContext(ContainerEngine engine) {
        this.engineWeakReference = new WeakReference<>(engine);
    }
}
