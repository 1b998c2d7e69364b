// Stand-in for the config centre SDK's (com.taobao.wswitch) receipt request body; MtopConvert turns its
// fields into the request's parameters.
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigReceiptInputDO implements IMTOPDataObject {
    private String API_NAME = "mtop.auks.mc.receipt";
    private String VERSION = "1.0";
    private String group;
    private String version;
    private String atoken;
    private String id;
    private String errorCode;

    public ConfigReceiptInputDO(String group, String version, String atoken, String id, String errorCode) {
        this.group = group;
        this.version = version;
        this.atoken = atoken;
        this.id = id;
        this.errorCode = errorCode;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public String getGroup() {
        return group;
    }

    public String getVersion() {
        return version;
    }

    public String getAtoken() {
        return atoken;
    }

    public String getId() {
        return id;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
