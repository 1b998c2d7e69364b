// Stand-in for the DinamicX container SDK (com.taobao.android.container.utils.DXCDataUtils): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.ultron.datamodel.imp.DMComponent;

import java.util.ArrayList;
import java.util.List;

/** Turns a component JSON (id, fields, template, layoutType, children) into a model tree. */
public class DXCDataUtils {

    public static DXCModel exchange(JSONObject json) {
        if (json == null) {
            return null;
        }
        DXCModel model = new DXCModel();
        model.setDMComponent(new DMComponent(json, json.getString("type"), null, null));
        model.setLayoutType(json.getString("layoutType"));
        JSONObject template = json.getJSONObject("template");
        if (template != null) {
            DXTemplateItem item = new DXTemplateItem();
            item.name = template.getString("name");
            item.version = template.getLongValue("version");
            model.setTemplateItem(item);
        }
        JSONArray array = json.getJSONArray("children");
        if (array != null) {
            List<DXCModel> children = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                DXCModel child = exchange(array.getJSONObject(i));
                if (child != null) {
                    children.add(child);
                }
            }
            model.setChildren(children);
        }
        return model;
    }
}
