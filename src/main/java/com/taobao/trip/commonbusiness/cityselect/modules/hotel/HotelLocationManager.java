/*
 * Resolves the device position into a city description for hotel use, shared through one singleton
 * per process. startLocation answers from a cache younger than five seconds. Otherwise it queues
 * the listener and starts at most one platform location request at a time, guarded by isLocating.
 * The platform fix arrives in onLocationChange. That method either reuses the cached result when
 * the coordinates barely moved, or sends an MTop request whose reply becomes a LocationVO with
 * city, district, province, address and one POI. notifySuccess and notifyFailed release the guard
 * and drain every queued listener, and notifySuccess also stores the result.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelLocationNet;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.location.internal.CachedLocation;
import mivevan.android.location.internal.LocationLog;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * hotel location manager
 */
public class HotelLocationManager implements LocationChangeListener{
    /**
     * server error type
     */
    public static final int ERROR_TYPE_SERVER = -5;

    private LocationManager mLocationManager = LocationManager.getInstance();

    /**
     * Last resolved location, kept in memory and in SharedPreferences so it survives restarts; it
     * is loaded once, when the singleton is built.
     */
    private LocationCache locationCache = new LocationCache();
    /**
     * Listeners waiting for the request in flight; access is synchronized on the list itself, and
     * the list is emptied after each success or failure notification.
     */
    private final List<LocationChangeListener> mWaitingList = new ArrayList<>(3);
    /**
     * True from the moment a platform request is started until notifySuccess or notifyFailed runs;
     * getAndSet lets only one of several concurrent callers start a request.
     */
    private final AtomicBoolean isLocating = new AtomicBoolean(false);

    private HotelLocationManager(){}

    public static HotelLocationManager getInstance() {
        return HotelLocationManagerHolder.INSTANCE;
    }

    /**
     * Returns the last cached location regardless of its age, or null when location permission is
     * missing or the location service is off; it never starts a new request.
     */
    public LocationVO getLocation() {
        if (!fastCheckLocationPermission()){
            return null;
        }
        return locationCache.getCachedLocation();
    }

    public boolean fastCheckLocationPermission(){
        return LocationManager.getInstance().checkLocationPermission() && LocationManager.getInstance().isLocationEnabled();
    }

    public void startLocation(LocationChangeListener locationChangeListener){
        //if cache valid,return
        LocationVO cachedLocationWithExpiration = locationCache.getCachedLocationWithExpiration(5000L);
        if (cachedLocationWithExpiration != null){
            locationChangeListener.onLocationChange(cachedLocationWithExpiration);
            return ;
        }

        //if location request working,wait
        synchronized (mWaitingList){
            mWaitingList.add(locationChangeListener);
        }
        // Only the caller that flips the flag from false to true issues the request; later callers
        // just wait in the list and share its result.
        if (!isLocating.getAndSet(true)){
            LocationOptions options = new LocationOptions();
            // Only coordinates are requested because the city fields come from the server call in
            // processLocation.
            options.setOnlyLatLng(true);
            mLocationManager.request(this,options);
        }
    }

    /**
     * Sends the coordinates as strings to the hotel location service. A missing data block, or an
     * empty city code or city name, is reported as ERROR_TYPE_SERVER. The built LocationVO keeps
     * the device coordinates, not server ones, and its POI list holds exactly one entry made from
     * the POI name.
     */
    private void processLocation(final LocationVO locationVO) {
        CSHotelLocationNet.CSHotelLocationRequest csHotelLocationRequest = new CSHotelLocationNet.CSHotelLocationRequest();
        csHotelLocationRequest.latitude = String.valueOf(locationVO.getLatitude());
        csHotelLocationRequest.longitude = String.valueOf(locationVO.getLongitude());
        MTopNetTaskMessage netTaskMessage = new MTopNetTaskMessage<>(csHotelLocationRequest, CSHotelLocationNet.CSHotelLocationResponse.class);
        netTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();

                if (responseData instanceof CSHotelLocationNet.CSHotelLocationResponse) {
                    CSHotelLocationNet.CSHotelLocationResponse response = (CSHotelLocationNet.CSHotelLocationResponse) responseData;
                    CSHotelLocationNet.CSHotelLocationData data = response.getData();
                    if (data == null || TextUtils.isEmpty(data.getCityCode()) || TextUtils.isEmpty(data.getCityName())) {
                        notifyFailed(ERROR_TYPE_SERVER,fusionMessage.getErrorMsg());
                    }else {
                        LocationVO vo = new LocationVO();
                        vo.setLongitude(locationVO.getLongitude());
                        vo.setLatitude(locationVO.getLatitude());
                        vo.setCityCode(data.getCityCode());
                        vo.setCity(data.getCityName());
                        vo.setDistrict(data.getDistrictName());
                        vo.setProvince(data.getProvinceName());
                        vo.setAddress(data.getFullAddress());
                        LocationVO.Poi poi = new LocationVO.Poi();
                        poi.setName(data.getPoiName());
                        List<LocationVO.Poi> pois = new ArrayList<>(1);
                        pois.add(poi);
                        vo.setPois(pois);
                        notifySuccess(vo);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                notifyFailed(ERROR_TYPE_SERVER,fusionMessage.getErrorMsg());
            }

            // Cancellation is reported like a server error, so waiting listeners are still
            // released and may fall back to the cache.
            @Override
            public void onCancel() {
                super.onCancel();
                notifyFailed(ERROR_TYPE_SERVER,"location cancel");
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(netTaskMessage);
    }

    /**
     * Compares two decimal strings with a tolerance of 0.0001: "30.12345" and "30.12349" differ by
     * 0.00004 and match, while empty or unparsable input yields false instead of throwing.
     */
    public static boolean isSameDouble(String x,String y){
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)){return false;}
        try {
            double a = Double.parseDouble(x);
            double b = Double.parseDouble(y);
            return (Math.abs(a-b) < 0.0001);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void onLocationChange(LocationVO locationVO) {
        // A null fix is reported with error code -4 through the same cache fallback as other
        // failures.
        if (locationVO == null){
            notifyFailed(-4,"location is null");
            return ;
        }
        // If the device has not moved beyond the tolerance, the cached result is reused without a
        // server call; notifySuccess stores it again, which refreshes its timestamp.
        if (shouldUseLastLbsInfo(locationVO)) {
            notifySuccess(locationCache.getCachedLocation());
            return ;
        }
        processLocation(locationVO);
    }

    /**
     * True only when a cached location exists and both latitude and longitude differ from it by
     * less than 0.0001 degrees.
     */
    private boolean shouldUseLastLbsInfo(LocationVO locationVO) {
        LocationVO cache = locationCache.getCachedLocation();
        return locationVO != null && cache != null && (Math.abs(cache.getLatitude() - locationVO.getLatitude()) < 0.0001)
                && (Math.abs(cache.getLongitude() - locationVO.getLongitude())<0.0001);
    }

    @Override
    public void onLocationFailed(int errorCode, String errorMsg) {
        notifyFailed(errorCode,errorMsg);
    }

    /**
     * The cache is written and the flag cleared before listeners run, so a listener that calls
     * startLocation within five seconds is answered straight from the cache.
     */
    private void notifySuccess(LocationVO locationVO){
        locationCache.set(locationVO);
        isLocating.set(false);
        List<LocationChangeListener> copyWaitingList;
        // Listeners are called on a copy so their callbacks run without holding the list lock.
        synchronized (mWaitingList){
            copyWaitingList = new ArrayList<>(mWaitingList);
        }

        for (LocationChangeListener listener :copyWaitingList){
            if (listener != null){
                listener.onLocationChange(locationVO);
            }
        }

        synchronized (mWaitingList) {
            mWaitingList.clear();
        }
    }

    private void notifyFailed(int errorCode,String errorMsg){
        isLocating.set(false);
        // Failures fall back to a cached result up to 20000 ms old, a wider window than the 5000
        // ms used by startLocation; waiting listeners then get onLocationChange instead of
        // onLocationFailed.
        LocationVO lastLocation = locationCache.getCachedLocationWithExpiration(20000L);
        List<LocationChangeListener> copyWaitingList;
        synchronized (mWaitingList){
            copyWaitingList = new ArrayList<>(mWaitingList);
        }
        if (lastLocation != null) {
            UniApi.getLogger().w("Location","locating failed for " + errorMsg + ", but cache valid");
            for (LocationChangeListener listener :copyWaitingList){
                if (listener != null){
                    listener.onLocationChange(lastLocation);
                }
            }
        }else {
            UniApi.getLogger().w("Location", "locating failed for " + errorMsg + ", and cache invalid");
            for (LocationChangeListener listener :copyWaitingList){
                if (listener != null){
                    listener.onLocationFailed(errorCode,errorMsg);
                }
            }
        }

        synchronized (mWaitingList) {
            mWaitingList.clear();
        }
    }

    /**
     * Single-slot store for the last resolved location and the time it was stored, mirrored as a
     * JSON string in SharedPreferences and restored by the constructor.
     */
    class LocationCache {
        public static final String SP_NAME = "Zenvelix_hotel_location_sp_cache";

        private static final String LAST_VALID_LOCATION = "last_valid_location";

        private final Object lock = new Object();

        /**
         * Replaced as a whole under lock; volatile so that readers see the latest reference.
         */
        private volatile CachedLocation item;

        private SharedPreferences spCache ;

        public LocationCache() {
            spCache = FSharedPreferences.getSharedPreferences(SP_NAME);
            final String cache = spCache.getString(LAST_VALID_LOCATION, null);
            LocationLog.t("LocationCache", "init cache is " + cache);
            if(!TextUtils.isEmpty(cache)) {
                item = JSON.parseObject(cache, CachedLocation.class);
            }
        }

        String getCityName() {
            final LocationVO vo = getCachedLocation();
            return vo == null ? null : vo.getCity();
        }

        String getCountryName() {
            final LocationVO vo = getCachedLocation();
            return vo == null ? null : vo.getCountry();
        }

        /**
         * get cached location time
         *
         * @return time in ms, -1 if no cache
         */
        long getCachedTime() {
            synchronized (lock) {
                final CachedLocation cached = item;
                // -1 marks an empty cache, which withinValidation relies on.
                return cached != null ? cached.getLocateTime() : -1;
            }
        }

        public LocationVO getCachedLocation() {
            LocationLog.t("LocationCache", "read cache");
            synchronized (lock){
                final CachedLocation cached = item;
                return cached != null ? cached.getLocation() : null;
            }
        }

        LocationVO getCachedLocationWithExpiration(final long duration){
            if(withinValidation(duration)) {
                return getCachedLocation();
            } else {
                return null;
            }
        }



        /**
         * Check if current cache is still valid against a specified duration
         *
         * @param duration validate duration in ms
         * @return true if not expired
         */
        boolean withinValidation(final long duration) {
            final long now = System.currentTimeMillis();
            final long time = getCachedTime();
            // With no cache the time is -1, so now - time equals the current epoch milliseconds
            // plus one, far above any duration, and the check fails; a stored time later than now
            // gives a negative difference and passes.
            return now - time <= duration;
        }

        void set(final LocationVO locationVO) {
            LocationLog.t("LocationCache","write cache");
            // Null values are ignored and leave the previous entry in place.
            if (locationVO == null) return;
            final long now = System.currentTimeMillis();
            final CachedLocation current = new CachedLocation(locationVO, now);
            // Both copies are written under the lock the readers take, and commit writes to disk
            // before the lock is released.
            synchronized (lock) {
                setMem(current);
                setSp(current);
            }
        }

        private void setMem(final CachedLocation cached) {
            item = cached;
        }

        private void setSp(final CachedLocation cached) {
            final String json = JSON.toJSONString(cached);
            spCache.edit().putString(LAST_VALID_LOCATION, json).commit();
        }
    }

    /**
     * Holder class delays building the singleton, and with it the SharedPreferences read, until
     * getInstance is first called; JVM class initialization creates INSTANCE exactly once.
     */
    private static class HotelLocationManagerHolder {
        private static final HotelLocationManager INSTANCE = new HotelLocationManager();
    }
}
