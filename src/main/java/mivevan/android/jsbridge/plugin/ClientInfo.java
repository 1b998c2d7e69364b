package mivevan.android.jsbridge.plugin;

/**
 * The device and app fields that client_info returns to the page, one JSON key a field.
 */
public class ClientInfo {
    /**
     * Primitive fields cannot be null. An unset env, device_score or regionStatus goes out as 0,
     * battery as 0.0 and both flags as false, so the page cannot tell an unset field from a real
     * zero.
     */
    private int env;
    private String ttid;
    private String client_version;
    private String all_client_version;
    private String client_type;
    private String device_id;
    private String push_token;
    private String utdid;
    private String umidtoken;
    private String apdidtoken;
    private String device_model;
    private String device_brand;
    private int device_score;
    private boolean debuggable;
    private int regionStatus;
    private float battery;
    private boolean charging;

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    /**
     * The accessor names keep the field's underscores because the key is read from them. Renaming
     * a getter renames the key the page receives.
     */
    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getAll_client_version() {
        return all_client_version;
    }

    public void setAll_client_version(String all_client_version) {
        this.all_client_version = all_client_version;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getUmidtoken() {
        return umidtoken;
    }

    public void setUmidtoken(String umidtoken) {
        this.umidtoken = umidtoken;
    }

    public String getApdidtoken() {
        return apdidtoken;
    }

    public void setApdidtoken(String apdidtoken) {
        this.apdidtoken = apdidtoken;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public int getDevice_score() {
        return device_score;
    }

    public void setDevice_score(int device_score) {
        this.device_score = device_score;
    }

    /**
     * A boolean getter named with "is" gives the key without that prefix, here debuggable.
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public int getRegionStatus() {
        return regionStatus;
    }

    public void setRegionStatus(int regionStatus) {
        this.regionStatus = regionStatus;
    }

    public float getBattery() {
        return battery;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
