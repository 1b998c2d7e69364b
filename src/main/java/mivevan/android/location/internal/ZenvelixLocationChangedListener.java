package mivevan.android.location.internal;

import android.location.Location;

public interface ZenvelixLocationChangedListener {

    /**
     * A success has a non-null location and errorCode 0; a failure has a null location plus an
     * error code and message.
     */
    void onLocationChanged(Location location, int errorCode, String errorInfo);

}
