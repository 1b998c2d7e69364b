package com.tmall.android.arscan.datatype;

import org.json.JSONObject;

/**
 * What the AR cloud recognised in a frame: the "optimal" answer object as the server gave it
 * (its "dispatchContent" tells the page what to open).
 */
public class ARCloudResult {
    private JSONObject json;

    public static ARCloudResult parse(JSONObject json) {
        if (json == null) {
            // A null object gives null, so every result holds a non-null json.
            return null;
        }
        ARCloudResult result = new ARCloudResult();
        result.json = json;
        return result;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
