/*
 * Wraps a native adapter as a container model tree so the container engine can render its views.
 * The tree is a root with id "root", one linear parent, and one child per adapter item whose
 * template name is that item's view type; each distinct type gets a native render that shares the
 * one adapter and is registered with the engine under that type.
 */
package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DXContainerHybridUtils {

    public static DXCModel exchangeNativeViewToDXContainerModel(ContainerEngine engine, final HybridDXCAdapter adapter) {
        if (engine == null || adapter == null) {
            return null;
        }
        DXCModel rootModel = new DXCModel();
        JSONObject object = new JSONObject();
        object.put("id", "root");
        rootModel.setDMComponent(new DMComponent(object, null, null, null));
        List<DXCModel> children = new ArrayList<>();
        DXCModel parentModel = new DXCModel();
        children.add(parentModel);
        rootModel.setChildren(children);
        parentModel.setLayoutType("linear");
        List<DXCModel> childList = new ArrayList<>();
        Set<String> renderSet = new HashSet<>();
        // Count and types are read once here, so the tree matches the adapter at call time. Child
        // ids join the current milliseconds with the index; types A, A, B give three children but
        // two registered renders.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DXCModel mode = new DXCModel();
            JSONObject componentObj = new JSONObject();
            componentObj.put("id", System.currentTimeMillis() + "" + i);
            mode.setDMComponent(new DMComponent(componentObj, "nativex", null, null));
            DXTemplateItem item = new DXTemplateItem();
            item.name = adapter.getItemViewType(i);
            mode.setTemplateItem(item);
            childList.add(mode);
            if (!renderSet.contains(item.name)) {
                renderSet.add(item.name);
                IDXCComponentRender dxcComponentRender = new HybridNativeRender(engine);
                ((HybridNativeRender) dxcComponentRender).setAdapter(adapter);
                engine.registerNativeComponent(item.name, dxcComponentRender);
            }
        }
        parentModel.setChildren(childList);
        return rootModel;
    }

}
