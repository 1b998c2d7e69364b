// Stand-in for the config centre SDK's (com.taobao.wswitch) group entry of a sync request: the name and,
// when the client holds it, the id and version it has. Two entries with one name are the same group.
package com.taobao.wswitch.model;

public class ConfigGroup {
    private String name;
    private Long id;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigGroup)) {
            return false;
        }
        String other = ((ConfigGroup) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
