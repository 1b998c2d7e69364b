/*
 * Startup task that, when location permission has been granted, requests a location once and
 * passes the coordinates to the MTOP client. The task declares no prerequisite tasks. Without
 * permission it returns without requesting anything, and a failed location is ignored.
 */
package mivevan.android.location;

import android.Manifest;
import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.intf.Mtop;

@TaskInfo(name = "InitLocationTask", require = {})
public class InitLocationTask implements InitTask {
    private static final String TAG = "InitLocationTask";

    @Override
    public void execute(Context context) {
        initLocation(context);
    }

    private void initLocation(final Context context) {
        // 定位初始化
        if (!PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationVO vo) {
                if (vo != null) {
                    // setCoordinates takes strings, so each double is converted with
                    // Double.toString; longitude comes first, then latitude.
                    String matotLong = Double.toString(vo.getLongtitude());
                    String matotLat = Double.toString(vo.getLatitude());
                    UniApi.getLogger().d(TAG, "longtitude=" + matotLong + ",latitude" + matotLat);
                    // The Mtop instance is looked up with the environment's ttid, so the
                    // coordinates go to that instance.
                    Mtop.instance(null, context, UniApi.getEnv().getTtid()).setCoordinates(matotLong, matotLat);
                }
            }

            @Override
            public void onLocationFailed(int errorCode, String message) {
                // no-op
            }
        };

        LocationManager.getInstance().request(listener);
    }
}
