// Stand-in for the config centre client API's (com.taobao.wswitch.api) config group, parsed from the
// JSON that the config centre service sends: id, name, version and key/value pairs.
package com.taobao.wswitch.api.model;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private Long id;
    private String name;
    private long version;
    private Map<String, String> data = new HashMap<String, String>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public Object getVal(String key) {
        return key == null ? null : data.get(key);
    }
}
