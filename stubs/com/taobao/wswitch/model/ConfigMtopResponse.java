// Stand-in for the config centre SDK's (com.taobao.wswitch) gateway answer: its data is the answer's
// payload as JSON text (the token map or the list of config files).
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConfigMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data == null ? null : (data instanceof String ? (String) data : com.alibaba.fastjson.JSON.toJSONString(data));
    }
}
