package com.taobao.trip.common.app.evocation;

/**
 * Where the user was called back from: the url that returns to the calling app, that app's name,
 * package and icon, the page opened here, and the source tag. Read from the call's params and,
 * as defaults by package name, from a JSON list.
 */
public class EvocationConfig {
    private String backUrl;
    private String name;
    private String packageName;
    private String destUrl;
    private String iconUrl;
    private String source;

    /**
     * Every field stays null until it is set.
     */
    public EvocationConfig() {
    }

    /**
     * Arguments follow the field order: backUrl, name, packageName, destUrl, iconUrl, source. All
     * are Strings, so swapped arguments still compile.
     */
    public EvocationConfig(String backUrl, String name, String packageName, String destUrl, String iconUrl, String source) {
        this.backUrl = backUrl;
        this.name = name;
        this.packageName = packageName;
        this.destUrl = destUrl;
        this.iconUrl = iconUrl;
        this.source = source;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Null fields print as "null" and nothing is escaped, so this text cannot be parsed back
        // reliably.
        return "EvocationConfig{backUrl=" + backUrl + ", name=" + name + ", packageName=" + packageName
                + ", destUrl=" + destUrl + ", iconUrl=" + iconUrl + ", source=" + source + "}";
    }
}
