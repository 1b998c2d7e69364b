/*
 * Container render that forwards view creation and binding to a HybridDXCAdapter, using the
 * template item's name as the view type id. setAdapter must be called before the engine uses it,
 * since each callback dereferences the adapter.
 */
package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class HybridNativeRender extends IDXCComponentRender {

    private HybridDXCAdapter adapter;

    public void setAdapter(HybridDXCAdapter adapter) {
        this.adapter = adapter;
    }

    public HybridNativeRender(ContainerEngine engine) {
        super(engine);
    }

    @Override
    public View createView(ViewGroup parent, String typeId, Object data) {
        return adapter.onCreateView(parent, ((DXTemplateItem) data).name);
    }

    @Override
    public void renderView(DXCModel model, View view, int position) {
        adapter.onBindView(view, model.getTemplateItem().name, position);
    }

    @Override
    public String getViewTypeId(DXCModel model) {
        return model.getTemplateItem().name;
    }
}
