/*
 * Pairs a location with the time it was fixed, as a serializable value. The no-argument
 * constructor and setters let it be rebuilt field by field.
 */
package mivevan.android.location.internal;

import mivevan.android.location.LocationVO;

import java.io.Serializable;

public class CachedLocation implements Serializable {
    private LocationVO location;
    private long locateTime;

    public CachedLocation(){

    }

    public CachedLocation(LocationVO location, long locateTime){
        this.location = location;
        this.locateTime = locateTime;
    }

    public LocationVO getLocation() {
        return location;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }
}
