/*
 * Runs one-shot or continuous location requests through the AMap client, adds a LOST fused request
 * to one-shot runs, and reports results to a single listener. Results pass through a
 * LocationBlender. Each AMap callback feeds it, reads the blended location and error, then resets
 * it, while the LOST callback only stores its fix there. A main-thread timeout message fails the
 * run after eight seconds, and needNotify then blocks further reports until the next start. Set
 * the listener before requesting, and call release to stop both clients.
 */
package mivevan.android.location.internal;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.location.LocationOptions;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZenvelixLocationClient implements AMapLocationListener, LostApiClient.ConnectionCallbacks, LocationListener {

    private LostApiClient mLostClient;
    private AMapLocationClient mAMapClient;

    public LocationBlender locationBlender;

    /**
     * Used both as the handler's message code and as the error code passed on timeout.
     */
    public final static int TIMEOUT_MSG = -99;
    private final static int ERROR_TYPE_NO_PERMISSION = -100;
    public final static int ERROR_TYPE_LOCATION_NULL = -1;
    public final static int ERROR_TYPE_LOCATION_ZERO = -2;
    private static final String ERROR_INFO_NO_PERMISSION = "定位无权限";
    public static final String ERROR_INFO_LOCATION_NULL = "定位结果为空";
    public static final String ERROR_INFO_LOCATION_ZERO = "定位经纬度均为0";
    public static final String LOCATION_TIME_OUT = "定位超时";

    private ZenvelixLocationChangedListener zenvelixLocationChangedListener;
    private AtomicBoolean isContinuous = new AtomicBoolean(false);
    /**
     * True while results may be reported. startLocation sets it, and the handler clears it after
     * the timeout fires.
     */
    private AtomicBoolean needNotify = new AtomicBoolean(true);
    private Context context;
    /**
     * Milliseconds before a started run is failed with the timeout error.
     */
    private final static int TIMEOUT_THRESHOLD = 8000;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            switch (inputMessage.what) {
                case TIMEOUT_MSG:
                    notifyResult(null, new LocationError(TIMEOUT_MSG, LOCATION_TIME_OUT));
                    break;
                default:
            }
            // Runs after the timeout notification, so any AMap result that arrives later is not
            // reported.
            needNotify.set(false);
        }
    };

    public ZenvelixLocationClient(Context context) {
        this(context, null, null, LocationBlender.Factory.create());
    }

    public ZenvelixLocationClient(Context context, AMapLocationClient aMapLocationClient, LostApiClient lostApiClient, LocationBlender blender) {
        this.context = context;
        try {
            // Builds a one-shot client with default options, which also sets isContinuous to
            // false. If this throws, mAMapClient stays null until startAMapLocation builds one.
            mAMapClient = aMapLocationClient == null ? createAMapClient(context, false, new LocationOptions()) : aMapLocationClient;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLostClient = lostApiClient == null ? createLostClient(context) : lostApiClient;

        // LOST connects only when fine permission is held. Without it, startLostLocation later
        // finds it unconnected and passes the blender a null fix.
        if(PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)){
            mLostClient.connect();
        }

        locationBlender = blender;
    }

    private LostApiClient createLostClient(Context context) {
        return new LostApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .build();

    }

    private AMapLocationClient createAMapClient(Context context, boolean isContinue, LocationOptions options) throws Exception {
        // The mode is recorded here so the AMap callback later knows whether to destroy the client
        // after one fix.
        isContinuous.set(isContinue);
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option =  new AMapLocationClientOption();
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy).setNeedAddress(false);

        if(isContinue) {
            // Continuous mode asks for a fix every 2000 ms. One-shot mode allows cached results,
            // and asks for the latest fix when the options request it.
            option.setInterval(2000).setOnceLocation(false);
        } else{
            option.setOnceLocation(true).setLocationCacheEnable(true).
                    setOnceLocationLatest(null != options && options.isOnceLocationLatest());
        }
        if (EnvironUtils.debuggable()) {
            option.setMockEnable(true);
        }
        client.setLocationOption(option);
        client.setLocationListener(this);
        return client;
    }

    public Location getLastKnownLocation(){
        return mAMapClient == null ? null : mAMapClient.getLastKnownLocation();
    }

    public void requestForLocationUpdates(boolean isContinue, LocationOptions options) {
        // The denial goes through notifyResult, so error -100 reaches the listener only while
        // needNotify is true, and neither client starts.
        if(!checkLocationPermission()) {
            notifyResult(null, new LocationError(ERROR_TYPE_NO_PERMISSION, ERROR_INFO_NO_PERMISSION));
            return ;
        }

        startLocation(isContinue, options);
    }

    /**
     * Wall-clock time in ms when startAMapLocation last ran.
     */
    long amapStart;

    private void startLocation(boolean isContinue, LocationOptions options) {
        LocationMonitor.locationStart();
        // LOST joins only one-shot runs; continuous runs rely on AMap alone.
        if(!isContinue){
            startLostLocation();
        }
        startAMapLocation(isContinue, options);
        // needNotify is set after the timeout is armed, which re-enables the reporting that an
        // earlier timeout turned off.
        mHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, TIMEOUT_THRESHOLD);
        needNotify.set(true);
    }

    private void startAMapLocation(boolean isContinue, LocationOptions options) {
        Log.d("ZenvelixLocation", "startAMapLocation "+isContinue);
        amapStart = System.currentTimeMillis();
        try {
            // Stops and replaces the previous client once the new one is built; if creation
            // throws, the old client, or null, is started.
            AMapLocationClient client = createAMapClient(context, isContinue, options);
            stopAMapLocation();
            mAMapClient = client;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapClient.startLocation();
    }

    private void startLostLocation(){
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(500);

        // When LOST is not connected this run gets no LOST fix, so the blender is told at once
        // with null.
        if(!mLostClient.isConnected()){
            locationBlender.onLostLocationResult(null);
            return ;
        }

        if(!PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return ;
        }

        try{
            Log.d("Location", "patch applied");
            // Fixes arrive in onLocationChanged(Location), which removes these updates after the
            // first one.
            LocationServices.FusedLocationApi.requestLocationUpdates(mLostClient, request, this);
        } catch(Exception e){
            UniApi.getLogger().e("Location", e);
        }
    }

    private boolean checkLocationPermission(){
        try {
            // Returns true if either coarse or fine permission is held. An exception while
            // checking also yields true.
            if (!(PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION))) {
                return false;
            }
        } catch (Exception e){
            Log.w("StackTrace", e);
        }
        return true;
    }

    public void release() {
        stopAMapLocation();
        stopLostLocation();
    }

    public void setLocationListener(ZenvelixLocationChangedListener zenvelixLocationChangedListener) {
        this.zenvelixLocationChangedListener = zenvelixLocationChangedListener;
    }

    public void unregisterLocationListener(ZenvelixLocationChangedListener locationChangedListener) {
        // The listener is cleared only if the given one is current, so a stale caller cannot
        // remove a newer listener.
        if(this.zenvelixLocationChangedListener == locationChangedListener){
            this.zenvelixLocationChangedListener = null;
        }
    }

    private void stopAMapLocation() {
        if(mAMapClient != null) {
            mAMapClient.stopLocation();//停止定位
            mAMapClient.unRegisterLocationListener(this);
            mAMapClient.onDestroy();//销毁定位客户端。
        }
    }

    /**
     * Removing updates needs a connected client, so nothing is done otherwise.
     */
    private void removeLostUpdatesListener(){
        if (mLostClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLostClient, this);
        }
    }

    private void stopLostLocation() {
        removeLostUpdatesListener();
        if (mLostClient.isConnected()) {
            mLostClient.disconnect();
            mLostClient.unregisterConnectionCallbacks(this);
        }
    }

    /************* 以下为AMapLocationListener listener方法区域******************/
    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d("ZenvelixLocation", "amaplocation changed " + aMapLocation);
        // The blender gets the AMap fix first. Then its merged result and error are reported, and
        // its state is cleared for the next run.
        locationBlender.onAMapLocationResult(aMapLocation);
        notifyResult(locationBlender.getBlendedLocationResult(), locationBlender.getLocationError());
        locationBlender.reset();
        // One-shot clients are destroyed and nulled after their first callback; the next request
        // builds a new one in startAMapLocation.
        if(!isContinuous.get()) {
            mAMapClient.stopLocation();
            mAMapClient.onDestroy();//销毁定位客户端。
            mAMapClient = null;
        }
    }

    private void notifyResult(Location location, LocationError e){
        // Any result cancels the pending timeout, even one that is not reported.
        mHandler.removeMessages(TIMEOUT_MSG);
        if(!needNotify.get()) return;

        if(zenvelixLocationChangedListener == null) {
            return;
        }
        if (location != null) {
            Log.d("ZenvelixLocation", "notify success");
            notifySuccess(location);
        } else {
            Log.d("ZenvelixLocation", "notify failed");
            // Example: if the blender returns a null location and a null error, the listener gets
            // code -1 with the empty-result message.
            if (e == null) {
                notifyFailed(ERROR_TYPE_LOCATION_NULL, ERROR_INFO_LOCATION_NULL);
            } else {
                notifyFailed(e.getErrorCode(), e.getErrorMsg());
            }
        }
    }

    /**
     * 回调定位结果
     */
    private void notifySuccess(Location sLocation){
        zenvelixLocationChangedListener.onLocationChanged(sLocation, 0, null);
    }

    /**
     * 回调定位结果
     */
    private void notifyFailed(int errorCode, String errorMsg){
        zenvelixLocationChangedListener.onLocationChanged(null, errorCode, errorMsg);
    }

    /************* 以下为LostConnection listener方法区域******************/

    @Override
    public void onConnected() {
        Log.d("ZenvelixLocation", "lost has connected");
    }

    @Override
    public void onConnectionSuspended() {
    }

    @Override
    public void onLocationChanged(Location lostLocation) {
        // The LOST fix is only stored in the blender and counts at the next AMap callback. Updates
        // stop after this first fix.
        locationBlender.onLostLocationResult(lostLocation);
        removeLostUpdatesListener();
    }
}
