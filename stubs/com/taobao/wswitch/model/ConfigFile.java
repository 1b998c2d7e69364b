// Stand-in for the config centre SDK's (com.taobao.wswitch) config group as the sync answer lists it:
// inline data, or a refer (CDN path) to fetch it from.
package com.taobao.wswitch.model;

public class ConfigFile {
    private Long id;
    private String name;
    private String refer;
    private String data;
    private long version;
    private int status;
    private Long syncPeriod;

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

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSyncPeriod() {
        return syncPeriod;
    }

    public void setSyncPeriod(Long syncPeriod) {
        this.syncPeriod = syncPeriod;
    }
}
