// Stand-in for the AMap map SDK's custom style bundle (com.amap.api.maps.model.CustomMapStyleOptions):
// keeps what is set; the stand-in map draws no style.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleDataPath;
    private byte[] styleData;
    private String styleExtraPath;
    private byte[] styleExtraData;
    private String styleId;
    private String styleTexturePath;
    private byte[] styleTextureData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        this.styleDataPath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] data) {
        this.styleData = data;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraPath(String path) {
        this.styleExtraPath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] data) {
        this.styleExtraData = data;
        return this;
    }

    public CustomMapStyleOptions setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public CustomMapStyleOptions setStyleTexturePath(String path) {
        this.styleTexturePath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleTextureData(byte[] data) {
        this.styleTextureData = data;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getStyleDataPath() {
        return styleDataPath;
    }

    public String getStyleExtraPath() {
        return styleExtraPath;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleTexturePath() {
        return styleTexturePath;
    }
}
