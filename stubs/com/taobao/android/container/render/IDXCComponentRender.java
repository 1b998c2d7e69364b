// Stand-in for the DinamicX container SDK (com.taobao.android.container.render.IDXCComponentRender): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.render;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;

/** Renders a model with a native view instead of a template. */
public abstract class IDXCComponentRender {

    protected ContainerEngine engine;

    public IDXCComponentRender(ContainerEngine engine) {
        this.engine = engine;
    }

    public abstract View createView(ViewGroup parent, String viewTypeId, Object viewTypeObject);

    public abstract void renderView(DXCModel model, View view, int position);

    public abstract String getViewTypeId(DXCModel model);
}
