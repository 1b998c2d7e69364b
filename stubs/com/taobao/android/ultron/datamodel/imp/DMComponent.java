// Stand-in for the Ultron data model SDK (com.taobao.android.ultron.datamodel.imp.DMComponent): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** One component of a page's data: its id, type and fields, as given in its JSON. */
public class DMComponent {

    private final JSONObject data;
    private final String containerType;
    private final JSONObject containerInfo;
    private final Map<String, Object> cssInfo;

    public DMComponent(JSONObject data, String containerType, JSONObject containerInfo, Map<String, Object> cssInfo) {
        this.data = data == null ? new JSONObject() : data;
        this.containerType = containerType;
        this.containerInfo = containerInfo;
        this.cssInfo = cssInfo;
    }

    public JSONObject getData() {
        return data;
    }

    public String getId() {
        return data.getString("id");
    }

    public String getContainerType() {
        return containerType;
    }

    /** The component's "fields" object, made when the JSON has none. */
    public JSONObject getFields() {
        JSONObject fields = data.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            data.put("fields", fields);
        }
        return fields;
    }
}
