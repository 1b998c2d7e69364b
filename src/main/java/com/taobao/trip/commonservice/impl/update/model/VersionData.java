/*
 * Holds a version string and a download URL, filled from a JSON object, from two strings or from a
 * CheckPackageData.Data, plus an int type that only setType assigns; the four TYPE_ constants give
 * the values defined for it.
 */
package com.taobao.trip.commonservice.impl.update.model;

import org.json.JSONObject;

public class VersionData {
    public final static int TYPE_CORE = 1;
    public final static int TYPE_DATA = 2;
    public final static int TYPE_SQL = 3;
    public final static int TYPE_BUNDLE = 4;
    
    private String mVersion;
    private String mUrl;
    private int mType;
    
    /**
     * optString gives an empty string, not null, when "ver" or "url" is missing. No constructor
     * sets mType, so it stays 0, which matches no TYPE_ constant, until setType is called.
     */
    public VersionData(JSONObject json){
        mVersion = json.optString("ver");
        mUrl = json.optString("url");
    }
    
    public VersionData(String version,String url){
        mVersion = version;
        mUrl = url;
    }
    
    public VersionData(CheckPackageData.Data data){
        mVersion = data.getVer();
        mUrl = data.getUrl();
    }
    

    public void setType(int type){
        mType = type;
    }
    
    public String getVersion(){
        return mVersion;
    }
    
    public String getUrl(){
        return mUrl;
    }
    
    public int getType(){
        return mType;
    }
   
    
}
