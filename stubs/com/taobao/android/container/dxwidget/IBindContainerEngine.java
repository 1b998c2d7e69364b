// Stand-in for the DinamicX container SDK (com.taobao.android.container.dxwidget.IBindContainerEngine): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.dxwidget;

import com.taobao.android.container.ContainerEngine;

/** A view that works with the engine that shows it (a tab indicator). */
public interface IBindContainerEngine {

    void setContainerEngine(ContainerEngine engine);
}
