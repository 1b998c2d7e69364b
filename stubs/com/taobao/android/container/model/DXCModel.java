// Stand-in for the DinamicX container SDK (com.taobao.android.container.model.DXCModel): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.model;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

import java.util.ArrayList;
import java.util.List;

/** A node of the container's model tree: a component, its template, layout type and children. */
public class DXCModel {

    private DMComponent dmComponent;
    private DXTemplateItem templateItem;
    private String layoutType;
    private List<DXCModel> children;
    private DXCModel parent;
    private ContainerEngine engine;

    public String getId() {
        return dmComponent == null ? null : dmComponent.getId();
    }

    public DMComponent getDMComponent() {
        return dmComponent;
    }

    public void setDMComponent(DMComponent dmComponent) {
        this.dmComponent = dmComponent;
    }

    public DXTemplateItem getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(DXTemplateItem templateItem) {
        this.templateItem = templateItem;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public List<DXCModel> getChildren() {
        return children;
    }

    public void setChildren(List<DXCModel> children) {
        this.children = children;
        if (children != null) {
            for (DXCModel child : children) {
                child.parent = this;
            }
        }
    }

    public DXCModel getParent() {
        return parent;
    }

    public void addChild(int index, DXCModel child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(Math.max(0, Math.min(index, children.size())), child);
        child.parent = this;
    }

    public DXCModel removeChildAtIndex(int index) {
        if (children == null || index < 0 || index >= children.size()) {
            return null;
        }
        DXCModel removed = children.remove(index);
        removed.parent = null;
        return removed;
    }

    public ContainerEngine getEngine() {
        return engine;
    }

    public void setEngine(ContainerEngine engine) {
        this.engine = engine;
    }
}
