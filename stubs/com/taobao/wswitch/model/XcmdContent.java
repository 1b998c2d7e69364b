// Stand-in for the config centre SDK's (com.taobao.wswitch) push command: the action flag f ("u" for
// update) and the groups d that it names.
package com.taobao.wswitch.model;

import java.util.List;

public class XcmdContent {
    private String f;
    private List<XcmdGroupEntity> d;

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public List<XcmdGroupEntity> getD() {
        return d;
    }

    public void setD(List<XcmdGroupEntity> d) {
        this.d = d;
    }
}
