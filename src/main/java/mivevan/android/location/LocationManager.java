/*
 * Keeps one app-wide location service that obtains a device position from the location client,
 * turns it into an address through a reverse-geocoding request, caches the result, and hands it to
 * three listener groups. One-shot listeners in the waiting list and the lat-lng-only list are told
 * once and then cleared, while permanent listeners stay until removed and are filtered by city
 * change or told every time. request starts at most one locate at a time, and the client reports
 * back through onLocationChanged, which either reuses the cached address, answers with bare
 * coordinates, or calls the reverse-geocoding service. Failures fall back to a cached location up
 * to 20 seconds old before reporting an error.
 */
package mivevan.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocationClient;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.internal.Converter;
import mivevan.android.location.internal.ZenvelixLocationChangedListener;
import mivevan.android.location.internal.ZenvelixLocationClient;
import mivevan.android.location.internal.ReverseGeoCodingService;
import mivevan.android.location.internal.Util;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

/**
 * Registers itself with the location client, so every device fix or error arrives in
 * onLocationChanged.
 */
public class LocationManager implements ZenvelixLocationChangedListener {
    public static final int ERROR_TYPE_NO_PERMISSION = -2;
    public static final int ERROR_TYPE_SERVER = -3;
    public static final int ERROR_TYPE_NOT_ENABLED = -3;

    private static final String DEFAULT_NO_LOCATION_SERVICE_HINT = "定位服务未开启，请开启后重试";
    private static final String TAG = "alitrip_" + "LocationManager";
    private static LocationManager instance = null;
    public static final String ERROR_INFO_NO_PERMISSION = "无定位权限";
    public static final String ERROR_INFO_NOT_ENABLED = "定位服务未开启";
    /**
     * Window used by request: a second request with the same ext inside these 5000 ms is answered
     * from the cache without locating.
     */
    private static final long VALID_CACHE_TIME = 5000; // 缓存5秒取缓存，否则重新定位。
    private final Context mContext;
    /**
     * getAndSet in initAppMonitor lets the metric registration run once per process, even if
     * several threads reach it together.
     */
    private final AtomicBoolean hasAppMonitorInit = new AtomicBoolean(false);
    /**
     * Rewritten on each checkLocationPermission call, so it reflects the most recent check rather
     * than the state at construction.
     */
    private boolean mLocationPermission = true;
    private final Object mLock = new Object();
    /**
     * Options of the locate most recently started by request. Its ext is sent with reverse
     * geocoding and compared in request and shouldUseLastLbsInfo.
     */
    private LocationOptions lastOptions;
    /**
     * Set when request starts a locate; trackLocatingSuccess reports the time elapsed since then
     * as location_time.
     */
    private long locationStart;

    /**
     * Written only when a reverse-geocoding reply arrives, so a success served from the cached
     * address reports the cost of the previous lookup.
     */
    private long reverseGeocodingCost;
    /**
     * 缓存未过期，则返回缓存。 否则重新定位。
     */
    private final LocationCache locationCache;

    /**
     * One-shot listeners waiting for a full address. The list is emptied after each success or
     * failure.
     */
    private final List<LocationChangeListener> mWaitingList;

    /**
     * Listeners kept across locates until unregistered or until stopContinuouseLocation clears
     * them.
     */
    private final List<PermanentListener> mPermanentWaitingList;

    /** Listeners registered by registerLocationChangeNotifyListener, by event id. */
    private final Map<String, LocationChangeListener> mNotifyListeners = new HashMap<>();

    /**
     * 只获取经纬度信息的预留监听队列.
     */
    private final List<LocationChangeListener> mOnlyLatLngWaitingList;

    /**
     * True between requestContinuousLocation and stopContinuouseLocation. While it is true,
     * request answers from the cache instead of starting a locate.
     */
    private final AtomicBoolean isContinuous = new AtomicBoolean(false);

    /**
     * 定位中.
     */
    private final AtomicBoolean isLocating;

    /**
     * Built with the cache's last update time and ticked on each getLocation read.
     */
    private final LocationTicker ticker;

    private ZenvelixLocationClient mLocationClient;

    /**
     * The cache must exist before the ticker reads its time. The permission check runs before the
     * client is built, so Util sees the current permission state from the start.
     */
    private LocationManager(Context context) {
        mContext = context;
        mLocationPermission = checkLocationPermission();
        Util.mLocationPermission = mLocationPermission;
        locationCache = new LocationCache();
        mWaitingList = new ArrayList<LocationChangeListener>(3);
        mPermanentWaitingList = new ArrayList<PermanentListener>(3);
        mOnlyLatLngWaitingList = new ArrayList<LocationChangeListener>(3);
        isLocating = new AtomicBoolean(false);
        initLocationClient();
        ticker = new LocationTicker(locationCache.getCachedTime());

    }

    /**
     * The privacy calls run before the constructor, so they are in place before initLocationClient
     * creates the location client. The null check is repeated inside the lock so two threads
     * racing here build only one instance.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    Context context = StaticContext.context();

                    //告知SDK隐私政策已展示且包含相关内容
                    AMapLocationClient.updatePrivacyShow(context, true, true);
                    //将隐私合规接口中的用户同意状态置true，否则SDK不会采集隐私个人信息
                    AMapLocationClient.updatePrivacyAgree(context, true);
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    public int getWaitingSize() {
        synchronized (mWaitingList) {
            return mWaitingList.size();
        }
    }

    /**
     * Returns null when permission is missing, even if a city is cached. getCurrentCountryName
     * below has no such check.
     */
    public String getCurrentCityName() {
        if (!checkLocationPermission()) {
            return null;
        }
        String cityName = locationCache.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            Util.trackCacheStatus("city", "miss");
        } else {
            Util.trackCacheStatus("city", "hit");
        }
        return cityName;
    }

    public String getCurrentCountryName() {
        String countryName = locationCache.getCountryName();
        if (TextUtils.isEmpty(countryName)) {
            Util.trackCacheStatus("country", "miss");
        } else {
            Util.trackCacheStatus("country", "hit");
        }
        return countryName;
    }

    /**
     * Counts a city hit whenever any location is cached, whether or not it carries synonyms.
     */
    public String[] getGlobalCitySynonym() {
        LocationVO locationVO = locationCache.getCachedLocation();
        if (locationVO != null) {
            Util.trackCacheStatus("city", "hit");
            return locationVO.getGlobalCitySynonym();
        }
        Util.trackCacheStatus("city", "miss");
        return null;
    }

    /**
     * Reads the cache only and never starts a locate. fastCheck gets a null listener, so a missing
     * permission or disabled service only yields null here.
     */
    public LocationVO getLocation() {
        if (!fastCheck(null)) {
            return null;
        }
        LocationVO cachedLocation = locationCache.getCachedLocation();
        if (cachedLocation != null) {
            Util.trackCacheStatus("location", "hit");
        } else {
            Util.trackCacheStatus("location", "miss");
        }
        ticker.tick();
        return cachedLocation;
    }

    public long getLastUpdateTime() {
        return locationCache.getCachedTime();
    }

    /**
     * 新定位点与缓存位置的经纬度差均小于0.0001时，复用缓存的逆地理结果。
     *
     * @return 是否复用缓存的定位信息。
     */
    private boolean shouldUseLastLbsInfo(Location location) {
        LocationVO cachedLocation = locationCache.getCachedLocation();
        if (location == null || cachedLocation == null) {
            return false;
        }
        if (TextUtils.isEmpty(cachedLocation.getFullCityName())) {
            return false;
        }
        if (lastOptions != null && !lastOptions.getExt().isEmpty()) {
            return false;
        }
        double lastLatitude = cachedLocation.getLatitude();
        double lastLongitude = cachedLocation.getLongitude();
        if (Math.abs(lastLatitude - location.getLatitude()) < 0.0001
                && Math.abs(lastLongitude - location.getLongitude()) < 0.0001) {
            return true;
        }
        return false;
    }

    private void retrieveLocationFromMtop(double latitude, double longitude) {
        // Continuous locating does not update lastOptions, so its lookups reuse the ext of the
        // last one-shot request.
        final Map<String, String> ext = lastOptions == null ? new HashMap<String, String>() : lastOptions.getExt();
        ReverseGeoCodingService.reverseGeoCoding(latitude, longitude, ext, new FusionCallBack() {
            private long start;

            @Override
            public void onStart() {
                super.onStart();
                start = System.currentTimeMillis();
            }

            @Override
            public void onFinish(FusionMessage mtopResponse) {
                super.onFinish(mtopResponse);
                reverseGeocodingCost = System.currentTimeMillis() - start;
                // A reply without data is turned into a server failure by processReverseGeocoding,
                // and trackReverseGeoCoding then records nothing.
                processReverseGeocoding((MtopLocationInfoBean) mtopResponse.getResponseData());
                trackReverseGeoCoding(reverseGeocodingCost, (MtopLocationInfoBean) mtopResponse.getResponseData());
            }

            @Override
            public void onFailed(FusionMessage mtopResponse) {
                super.onFailed(mtopResponse);
                // notifyFailed may still deliver a cached location up to 20 seconds old, but the
                // failure metric is recorded either way.
                notifyFailed(ERROR_TYPE_SERVER, mtopResponse.getErrorMsg());
                reverseGeoCodingFail(mtopResponse.getErrorCode(), mtopResponse.getErrorMsg());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                notifyFailed(ERROR_TYPE_SERVER, "");
            }
        });
    }

    private void reverseGeoCodingSucc() {
        AppMonitor.Alarm.commitSuccess("ZenvelixLocation", "reverseGeoCodingSuccRate");
    }

    private void reverseGeoCodingFail(int code, String msg) {
        AppMonitor.Alarm.commitFail("ZenvelixLocation", "reverseGeoCodingSuccRate",
                String.valueOf(code), msg);
    }

    private void trackReverseGeoCoding(long time, MtopLocationInfoBean locationInfo) {
        if (locationInfo == null) {
            return;
        }
        // The success alarm is counted only for non-null replies, while reverseGeoCodingFail
        // covers the onFailed path.
        reverseGeoCodingSucc();
        initAppMonitor();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("locationCountry", locationInfo.getCountry());
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("reverseGeoCodingTime", time);
        AppMonitor.Stat.commit("ZenvelixLocation", "reverseGeoCodingTime", dimensionValueSet,
                measureValueSet);
    }

    private void initAppMonitor() {
        if (!hasAppMonitorInit.getAndSet(true)) {
            DimensionSet dimensionSet = DimensionSet.create().addDimension("locationCountry");
            MeasureSet measureSet = MeasureSet.create().addMeasure("reverseGeoCodingTime");
            AppMonitor.register("ZenvelixLocation", "reverseGeoCodingTime", measureSet,
                    dimensionSet);
        }
    }

    /**
     * A null reply becomes ERROR_TYPE_SERVER with an empty message, which is the same outcome as
     * onCancel.
     */
    private void processReverseGeocoding(MtopLocationInfoBean result) {
        if (result == null) {
            notifyFailed(ERROR_TYPE_SERVER, "");
            return;
        }
        notifySuccess(Converter.convert(result));
    }

    private void trackLocatingSuccess(LocationVO locationVO) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        params.put("country", locationVO.getCountry());
        params.put("province", locationVO.getProvince());
        params.put("city", locationVO.getCity());
        params.put("address", locationVO.getAddress());
        params.put("long", Double.toString(locationVO.getLongtitude()));
        params.put("lat", Double.toString(locationVO.getLatitude()));
        params.put("provider", locationVO.getProvider());
        params.put("cityCode", locationVO.getCityCode());
        params.put("location_time", String.valueOf(System.currentTimeMillis() - locationStart));

        Util.doUserTrack("Success", "current", 0, reverseGeocodingCost, params);
    }

    /**
     * 通知失败.
     *
     * @param errCode 错误码
     * @param errInfo 错误信息
     */
    private void notifyFailed(int errCode, String errInfo) {
        // Cleared first, so a listener that calls request from its callback starts a new locate
        // instead of joining the finished one.
        isLocating.set(false);

        // 如果缓存没有过期，则通知缓存有效期内的数据。
        LocationVO locationVO = locationCache.getCachedLocationWithExpiration(20000L);
        List<LocationChangeListener> temp;
        synchronized (mWaitingList) {
            // Listeners are called on a copy, so a callback that calls unregister or request
            // cannot disturb the loop.
            temp = new ArrayList<LocationChangeListener>(mWaitingList);
        }
        if (locationVO != null) {
            UniApi.getLogger().w("Location", "locating failed for " + errInfo + ", but cache valid");
            for (LocationChangeListener listener : temp) {
                if (listener != null) {
                    listener.onLocationChange(locationVO);
                }
            }
            notifyPermanentList(locationVO);
            notifyOnlyLatLngWaitingList(locationVO);
        } else {
            UniApi.getLogger().w("Location", "locating failed for " + errInfo + ", and cache invalid");
            for (LocationChangeListener listener : temp) {
                if (listener != null) {
                    listener.onLocationFailed(errCode, errInfo);
                }
            }
            notifyPermanentListFailed(errCode, errInfo);
            notifyOnlyLatLngWaitingListFailed(errCode, errInfo);
        }

        // One-shot listeners are dropped whether they received the cached location or the error.
        synchronized (mWaitingList) {
            mWaitingList.clear();
        }
        trackLocatingFailed(errCode, errInfo);
    }

    private void trackLocatingFailed(int errCode, String errInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("error_code", String.valueOf(errCode));
        params.put("error_info", errInfo);

        Util.doUserTrack("Fail", "current", 0, 0, params);
    }

    /**
     * 单发监听列表的数据通知.
     *
     * @param locationVO 地址数据.
     */
    private void notifyOnlyLatLngWaitingList(LocationVO locationVO) {
        // Like the waiting list, this list is copied under its lock, notified outside it, then
        // emptied, so each listener hears one result.
        ArrayList<LocationChangeListener> temp;
        synchronized (mOnlyLatLngWaitingList) {
            temp = new ArrayList<LocationChangeListener>(mOnlyLatLngWaitingList);
        }
        for (LocationChangeListener listener : temp) {
            if (listener != null) {
                listener.onLocationChange(locationVO);
            }
        }
        synchronized (mOnlyLatLngWaitingList) {
            mOnlyLatLngWaitingList.clear();
        }
    }

    /**
     * 单发监听列表的数据通知.
     *
     * @param errCode 出错码
     * @param errInfo 出错文字
     */
    private void notifyOnlyLatLngWaitingListFailed(int errCode, String errInfo) {
        ArrayList<LocationChangeListener> temp;
        synchronized (mOnlyLatLngWaitingList) {
            temp = new ArrayList<LocationChangeListener>(mOnlyLatLngWaitingList);
        }
        for (LocationChangeListener listener : temp) {
            if (listener != null) {
                listener.onLocationFailed(errCode, errInfo);
            }
        }
        synchronized (mOnlyLatLngWaitingList) {
            mOnlyLatLngWaitingList.clear();
        }
    }

    /**
     * 通知成功.
     *
     * @param locationVO 地址数据.
     */
    private void notifySuccess(LocationVO locationVO) {
        // The cache is written before any listener runs, so a callback reading getLocation sees
        // this result.
        updateLocationCache(locationVO);
        isLocating.set(false);
        ArrayList<LocationChangeListener> temp;
        synchronized (mWaitingList) {
            temp = new ArrayList<LocationChangeListener>(mWaitingList);
        }
        for (LocationChangeListener listener : temp) {
            if (listener != null) {
                listener.onLocationChange(locationVO);
            }
        }
        synchronized (mWaitingList) {
            mWaitingList.clear();
        }

        notifyPermanentList(locationVO);
        notifyOnlyLatLngWaitingList(locationVO);

        // Listeners have already been given the null value. Only the success tracking, which reads
        // its fields, is skipped.
        if (locationVO == null) {
            return;
        }


        trackLocatingSuccess(locationVO);
    }

    /**
     * 永久监听的通知.
     *
     * @param locationVO 地址数据
     */
    private void notifyPermanentList(LocationVO locationVO) {
        // Unlike the one-shot lists, callbacks run while the lock is held. The copy lets a
        // callback on this thread unregister itself without breaking the iteration.
        synchronized (mPermanentWaitingList) {
            for (PermanentListener temp : new ArrayList<PermanentListener>(mPermanentWaitingList)) {
                if (temp == null) {
                    continue;
                }
                // previousLocation only moves when a listener is actually told, so a city-level
                // listener keeps comparing against the last city it heard.
                if (temp.isNeedNotify(temp.previousLocation, locationVO)) {
                    temp.listener.onLocationChange(locationVO);
                    temp.previousLocation = locationVO;
                }
            }
        }
    }

    /**
     * 永久监听的通知.
     *
     * @param errCode 错误码
     * @param errInfo 错误信息
     */
    private void notifyPermanentListFailed(int errCode, String errInfo) {

        synchronized (mPermanentWaitingList) {
            for (PermanentListener temp : new ArrayList<PermanentListener>(mPermanentWaitingList)) {
                if (temp == null) {
                    continue;
                }
                // With a null new value isNeedNotify is true only for alwaysUpdate listeners, so
                // city-level listeners never hear failures. For those that do, previousLocation is
                // reset to null.
                if (temp.isNeedNotify(temp.previousLocation, null)) {
                    temp.listener.onLocationFailed(errCode, errInfo);
                    temp.previousLocation = null;
                }
            }
        }
    }

    private void updateLocationCache(LocationVO locationVO) {
        locationCache.set(locationVO);
    }

    /**
     * 请求定位.
     *
     * @param listener 地址监听器
     */
    public void request(LocationChangeListener listener) {
        // Uses default options, whose ext is compared against the last request's ext below.
        LocationOptions options = new LocationOptions();
        request(listener, options);

    }

    /**
     * 定位.
     *
     * @param listener 地址监听器
     * @param ext      扩展信息
     */
    public void request(LocationChangeListener listener, Map<String, String> ext) {
        LocationOptions options = new LocationOptions();
        options.setExt(ext);
        request(listener, options);
    }

    /**
     * 定位.
     *
     * @param listener 地址监听器
     * @param options  定位配置
     */
    public void request(LocationChangeListener listener, LocationOptions options) {
        // On a missing permission or disabled service, fastCheck has already called
        // onLocationFailed on the listener.
        if (!fastCheck(listener)) {
            return;
        }
        Map<String, String> newExt = options.getExt();
        Map<String, String> lastExt = lastOptions == null ? new HashMap<String, String>() : lastOptions.getExt();
        // The cache is reused only for an identical ext. A request with different ext always waits
        // for a fresh locate.
        if (newExt.equals(lastExt)) {
            LocationVO locationVO = locationCache.getCachedLocationWithExpiration(VALID_CACHE_TIME);
            if (locationVO != null) {
                listener.onLocationChange(locationVO);
                return;
            }
        }
        // While continuous locating runs, one-shot requests never start their own locate. An empty
        // cache is reported with the no-permission code and message.
        if (isContinuous.get()) {
            LocationVO locationVO = locationCache.getCachedLocation();
            if (locationVO != null) {
                listener.onLocationChange(locationVO);
            } else {
                listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, ERROR_INFO_NO_PERMISSION);
            }
            return;
        }
        // A lat-lng-only listener lets deviceLocatingSuccess skip reverse geocoding when no
        // full-address listener is waiting.
        if (options.isOnlyLatLng()) {
            synchronized (mOnlyLatLngWaitingList) {
                mOnlyLatLngWaitingList.add(listener);
            }
        } else {
            synchronized (mWaitingList) {
                if (listener != null) {
                    mWaitingList.add(listener);
                }
            }
        }

        // Only the caller that flips isLocating from false starts the client. Later callers wait
        // in the lists for that same result, and their options are not used.
        if (!isLocating.getAndSet(true)) {
            locationStart = System.currentTimeMillis();
            mLocationClient.requestForLocationUpdates(false, options);
            synchronized (mLock) {
                // lastOptions is assigned only here, after the client call, under mLock.
                lastOptions = options;
            }
        }
    }

    public boolean isContinuousLocating() {
        return isContinuous.get();
    }

    /**
     * 持续定位.
     *
     * @param listener 地址监听器
     */
    public void requestContinuousLocation(LocationChangeListener listener) {
        // Registers with alwaysUpdate set, so this listener is told every fix. isLocating is not
        // touched, which leaves one-shot requests to the cache branch in request.
        if (!fastCheck(listener)) {
            return;
        }
        isContinuous.set(true);
        registerPermanentListener(listener, true);
        LocationOptions options = new LocationOptions();
        mLocationClient.requestForLocationUpdates(true, options);
    }

    /**
     * 注册永久监听.
     *
     * @param listener 监听器
     */
    public void registerPermanentListener(LocationChangeListener listener) {
        registerPermanentListener(listener, false);
    }

    /**
     * 注册永久监听.
     *
     * @param listener     监听器
     * @param alwaysUpdate 是否要求每次更新.
     */
    public void registerPermanentListener(LocationChangeListener listener, boolean alwaysUpdate) {
        synchronized (mPermanentWaitingList) {
            if (listener != null) {
                // The cached location becomes the baseline, so a city-level listener is not told
                // until the city code differs from the cached one. Without permission the baseline
                // is null.
                LocationVO cachedValue = checkLocationPermission() ? locationCache.getCachedLocation() : null;
                mPermanentWaitingList.add(new PermanentListener(cachedValue, listener, alwaysUpdate));
            }
        }

        // The permission is checked a second time here, outside the lock, only to record the
        // denial.
        if (!checkLocationPermission()) {
            Util.doUserTrack("Denied", "current");
        }
    }

    public void unregisterPermanentListener(LocationChangeListener listener) {
        synchronized (mPermanentWaitingList) {
            // Walking backwards keeps indexes valid while removing, and every entry holding this
            // exact listener instance is removed.
            for (int i = mPermanentWaitingList.size() - 1; i >= 0; i--) {
                if (mPermanentWaitingList.get(i).listener == listener) {
                    mPermanentWaitingList.remove(i);
                }
            }
        }
    }

    /**
     * Registers a permanent listener under option.eventId, replacing one already under that id.
     * A changeLevel of "city" is told only of a change of city; any other level of every new
     * location (and of failures) that lies at least option.distance metres from the last one told.
     */
    public void registerLocationChangeNotifyListener(final LocationChangeNotifyOption option) {
        if (option == null || option.listener == null || TextUtils.isEmpty(option.eventId)) {
            return;
        }
        // Replaces any listener already stored under this event id, so re-registering the same id
        // never stacks callbacks.
        unRegisterLocationChangeNotifyListener(option.eventId);
        LocationChangeListener listener = new LocationChangeListener() {
            private LocationVO lastNotified;

            @Override
            public void onLocationChange(LocationVO locationVO) {
                // Example: distance 500 and a fix 320 m from the last notified point is dropped,
                // and lastNotified stays put. A later fix 520 m from that same point is passed on.
                if (locationVO != null && lastNotified != null && option.distance > 0) {
                    float[] metres = new float[1];
                    Location.distanceBetween(lastNotified.getLatitude(), lastNotified.getLongitude(),
                            locationVO.getLatitude(), locationVO.getLongitude(), metres);
                    if (metres[0] < option.distance) {
                        return;
                    }
                }
                // A null location is passed on but does not replace the baseline for the distance
                // check.
                if (locationVO != null) {
                    lastNotified = locationVO;
                }
                option.listener.onLocationChange(option.eventId, locationVO);
            }

            @Override
            public void onLocationFailed(int errorCode, String errorMsg) {
                // Reached only for levels other than city, because PermanentListener skips
                // failures for city-level entries. The failure becomes a null location for the
                // caller.
                option.listener.onLocationChange(option.eventId, null);
            }
        };
        synchronized (mNotifyListeners) {
            mNotifyListeners.put(option.eventId, listener);
        }
        // City-level entries rely on PermanentListener's city-code comparison, while every other
        // level sees each fix and is filtered by the distance check above.
        registerPermanentListener(listener, !"city".equals(option.changeLevel));
    }

    public void unRegisterLocationChangeNotifyListener(String eventId) {
        LocationChangeListener listener;
        synchronized (mNotifyListeners) {
            listener = mNotifyListeners.remove(eventId);
        }
        if (listener != null) {
            unregisterPermanentListener(listener);
        }
    }

    /**
     * Removes the listener from both one-shot lists only. Permanent listeners need
     * unregisterPermanentListener.
     */
    public void unregister(LocationChangeListener listener) {
        synchronized (mWaitingList) {
            mWaitingList.remove(listener);
        }
        synchronized (mOnlyLatLngWaitingList) {
            mOnlyLatLngWaitingList.remove(listener);
        }
    }

    private void initLocationClient() {
        // Guarded so that a repeated call does not replace a client that is already listening.
        if (mLocationClient == null) {
            mLocationClient = new ZenvelixLocationClient(StaticContext.context());
            mLocationClient.setLocationListener(this);
        }
    }

    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.release();
        }
    }

    /**
     * Clears every permanent listener, including those added through
     * registerLocationChangeNotifyListener, and releases the client before continuous mode ends.
     */
    public void stopContinuouseLocation() {
        synchronized (mPermanentWaitingList) {
            mPermanentWaitingList.clear();
        }
        if (mLocationClient != null) {
            mLocationClient.release();
        }
        isContinuous.set(false);
    }

    public ZenvelixLocationClient getLocationClient() {
        return mLocationClient;
    }

    private LocationVO getMockLocation() {
        String latString = UniApi.getEnv().getDebugConfig("mock_lat");
        String lngString = UniApi.getEnv().getDebugConfig("mock_lng");
        // Both debug values are needed. A value that is not a number makes parseDouble throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(latString) && !TextUtils.isEmpty(lngString)) {
            LocationVO location = new LocationVO();
            location.setLatitude(Double.parseDouble(latString));
            location.setLongtitude(Double.parseDouble(lngString));
            // Both longitude setters are filled, as in every other place a LocationVO is built
            // here.
            location.setLongitude(Double.parseDouble(lngString));
            return location;
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location deviceLocation, int error, String errorInfo) {
        UniApi.getLogger().d("ZenvelixLocation", "onLocationChanged " + deviceLocation);
        if (deviceLocation != null && error == 0) {
            // A fix at exactly 0, 0 is handled as a failure with code -2 instead of being
            // geocoded.
            if (deviceLocation.getLongitude() == 0 && deviceLocation.getLatitude() == 0) {
                deviceLocatingError(-2, "定位经纬度均为0");
            } else {
                deviceLocatingSuccess(deviceLocation);
            }
        } else {
            deviceLocatingError(error, errorInfo);
        }
    }

    private void deviceLocatingError(int error, String errorInfo) {
        notifyFailed(error, errorInfo);
    }

    private void deviceLocatingSuccess(Location deviceLocation) {
        double latitude = deviceLocation.getLatitude();
        double longitude = deviceLocation.getLongitude();
        float bearing = deviceLocation.getBearing();

        boolean isMock = false;
        LocationVO mockLocation = getMockLocation();
        // A mock position replaces the coordinates sent to Mtop, the lat-lng-only result and the
        // reverse-geocoding lookup. latLngNotify still reads the raw device fix.
        if (mockLocation != null) {
            isMock = true;
            latitude = mockLocation.getLatitude();
            longitude = mockLocation.getLongtitude();
        }
        // Every successful fix updates the Mtop coordinates, before any listener is told.
        Mtop.instance(mContext, UniApi.getEnv().getTtid()).setCoordinates(String.valueOf(longitude),
                String.valueOf(latitude));
        // No full-address listener is waiting, but lat-lng-only ones are. They get bare
        // coordinates, and the cache is left unchanged.
        if (onlyLatLngNotifyWaitingList()) {
            // 只用发单点监听
            if (onlyLatLngNotify()) {
                latLngNotify(deviceLocation);
            }
            // 只用latlng的返回

            LocationVO locationVO = new LocationVO();
            locationVO.setBearing(bearing);
            locationVO.setLatitude(latitude);
            locationVO.setLongtitude(longitude);
            locationVO.setLongitude(longitude);
            notifyOnlyLatLngWaitingList(locationVO);
            // Reset here because this branch bypasses notifySuccess, which would otherwise clear
            // the flag.
            isLocating.set(false);
        } else {
            if (onlyLatLngNotify()) {
                latLngNotify(deviceLocation);
            } else {
                // A mock position always goes to reverse geocoding, so a cached real address is
                // never reused for it.
                if (!isMock && shouldUseLastLbsInfo(deviceLocation)) {
                    notifySuccess(locationCache.getCachedLocation());
                } else {
                    retrieveLocationFromMtop(latitude, longitude);
                }
            }
        }
    }

    /**
     * True only in continuous mode with no one-shot waiter and with every permanent listener set
     * to alwaysUpdate. In that case no listener needs an address, so the fix is passed on as
     * coordinates alone.
     */
    private boolean onlyLatLngNotify() {
        if (!isContinuous.get()) {
            return false;
        }
        if (!mWaitingList.isEmpty()) {
            return false;
        }
        for (PermanentListener listener : mPermanentWaitingList) {
            if (!listener.alwaysUpdate) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when only lat-lng-only listeners are waiting. Any full-address waiter forces the
     * address path.
     */
    private boolean onlyLatLngNotifyWaitingList() {
        if (!mWaitingList.isEmpty()) {
            return false;
        }
        if (mOnlyLatLngWaitingList.isEmpty()) {
            return false;
        }
        return true;
    }

    private void latLngNotify(Location deviceLocation) {
        LocationVO vo = new LocationVO();
        vo.setLatitude(deviceLocation.getLatitude());
        vo.setLongtitude(deviceLocation.getLongitude());
        vo.setLongitude(deviceLocation.getLongitude());
        vo.setBearing(deviceLocation.getBearing());
        // Records whether fine location is granted, since a fix made with coarse permission alone
        // may be less precise.
        vo.setFineLocation(PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION));
        notifyPermanentList(vo);
    }

    public boolean checkLocationPermission() {
        try {
            // Either coarse or fine permission counts as granted.
            if (!PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                UniApi.getLogger().w(TAG, "Location Permission is Denied!");
                mLocationPermission = false;
                Util.mLocationPermission = false;
                return false;
            }
        } catch (Exception e) {
            // If the check throws, the code falls through and treats permission as granted.
            Log.w("StackTrace", e);
        }
        Util.mLocationPermission = true;
        mLocationPermission = true;
        return true;

    }

    public boolean isLocationEnabled() {
        if (!checkLocationPermission()) {
            return false;
        }
        // At least one of GPS or network must be on. A missing system service counts as disabled.
        android.location.LocationManager locationManager = (android.location.LocationManager) StaticContext.context()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean isGpsProvider = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (isGpsProvider || isNetworkProvider) {
            return true;
        }
        return false;
    }

    /**
     * Returns false and informs the listener, if one is given, when permission is missing or the
     * service is off. Without permission the service switch is not checked, so the no-permission
     * code and message are kept.
     */
    private boolean fastCheck(LocationChangeListener listener) {
        boolean result = true;
        int errorCode = 0;
        String errorMessage = "";
        boolean locationPermission = checkLocationPermission();
        if (!locationPermission) {
            result = false;
            errorCode = ERROR_TYPE_NO_PERMISSION;
            errorMessage = ERROR_INFO_NO_PERMISSION;
            Util.doUserTrack("Denied", "current");
        }
        // 无权限时保留无权限的错误，不再检查定位服务开关
        if (locationPermission && !isLocationEnabled()) {
            result = false;
            errorCode = ERROR_TYPE_NOT_ENABLED;
            errorMessage = ERROR_INFO_NOT_ENABLED;
            Util.doUserTrack("NotEnabled", "current");
        }
        if (!result) {
            notifyError(listener, errorCode, errorMessage);
        }
        return result;
    }

    public void showLocationNotEnabledMessage(String message, boolean showGPSSetting,
                                              DialogInterface.OnClickListener onClickListener) {
        // An empty message falls back to the default hint. The GPS-setting case shows the
        // permission helper's dialog instead of a toast.
        if (TextUtils.isEmpty(message)) {
            message = DEFAULT_NO_LOCATION_SERVICE_HINT;
        }
        Activity top = RunningPageStack.getTopActivity();
        if (!showGPSSetting) {
            new UIHelper(top).toast(message, Toast.LENGTH_SHORT);
        } else {
            PermissionsHelper.showPermissionNonGPSDialog();
        }
    }

    private void notifyError(LocationChangeListener listener, int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onLocationFailed(errorCode, errorMessage);
        }
    }

    /** What registerLocationChangeNotifyListener is told: whom to notify, under which id, how often. */
    public static class LocationChangeNotifyOption {
        /**
         * Key in mNotifyListeners. An empty id causes registration to be ignored.
         */
        public String eventId;
        /** "city": notify only a change of city; anything else: every new location. */
        public String changeLevel;
        /** Metres a new location must lie from the last one notified; 0 notifies each one. */
        public int distance;
        /**
         * A null listener also causes registration to be ignored.
         */
        public LocationChangeNotifyListener listener;
    }

    public interface LocationChangeNotifyListener {
        /** locationVO is null when locating failed. */
        void onLocationChange(String eventId, LocationVO locationVO);
    }

    /**
     * Pairs a listener with the last location it was told and with its filtering mode.
     */
    private static class PermanentListener {
        private LocationChangeListener listener;

        /**
         * Written in notifyPermanentList and read by isNeedNotify. It is volatile so a fix handled
         * on one thread is visible to a later check on another.
         */
        private volatile LocationVO previousLocation;

        private boolean alwaysUpdate;

        /**
         * Defaults to city-level filtering.
         */
        public PermanentListener(LocationVO value, LocationChangeListener listener) {
            this(value, listener, false);
        }

        public PermanentListener(LocationVO value, LocationChangeListener listener, boolean alwaysUpdate) {
            this.previousLocation = value;
            this.listener = listener;
            this.alwaysUpdate = alwaysUpdate;
        }

        /**
         * alwaysUpdate listeners get everything, null included. Others need a new city code: with
         * the old value null they are told, and with old city code A and new A they are not, while
         * A to B notifies.
         */
        public boolean isNeedNotify(LocationVO oldValue, LocationVO newValue) {
            if (alwaysUpdate) {
                return true;
            }
            if (newValue == null || TextUtils.isEmpty(newValue.getCityCode())) {
                return false;
            }

            if (oldValue == null) {
                return true;
            }
            return !isSameCity(oldValue, newValue);
        }

        private boolean isSameCity(LocationVO oldValue, LocationVO newValue) {
            return TextUtils.equals(oldValue.getCityCode(), newValue.getCityCode());
        }
    }

}
