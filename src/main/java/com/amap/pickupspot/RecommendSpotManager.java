/*
 * Drives pickup-spot markers on an AMap map. It asks a RecommendSearcher for spots around the
 * camera center, turns each result into RecommendSpot markers, places their labels, hides markers
 * that overlap, and snaps ("attaches") the camera to a nearby spot. Camera callbacks and marker
 * clicks arrive through the two inner handlers. The camera-finish path chooses between re-showing
 * or hiding markers, clearing them, attaching, or a pin jump followed by a new search.
 * AreaSpotManager feeds area-bound spots back through SpotProviderCallback into the same
 * handleSpotList path. The shared flags isAttaching, isAttached, shouldUpdateCenter and lastCenter
 * keep these paths in step; construction must pass the privacy check or the manager stays inert.
 */
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.pickupspot.pro.AreaSpotManager;
import com.amap.pickupspot.pro.AreaSpotResult;
import com.amap.pickupspot.pro.DebugLog;
import com.amap.pickupspot.pro.ErrorReporter;
import com.amap.pickupspot.pro.PrivacyManager;
import com.amap.pickupspot.pro.RecommendPauseState;
import com.amap.pickupspot.pro.RecommendQuery;
import com.amap.pickupspot.pro.RecommendResult;
import com.amap.pickupspot.pro.RecommendSearcher;
import com.amap.pickupspot.pro.SpotRegeocodeResult;
import com.amap.pickupspot.pro.SpotUtils;
import com.amap.pickupspot.pro.StatReporter;
import com.autonavi.base.amap.mapcore.Rectangle;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 负责控制上车点marker，处理个性化渲染逻辑，业务逻辑;
 */
public class RecommendSpotManager {
    /**
     * Set to the application context, not the context passed to the constructor; stays null when
     * the privacy check fails.
     */
    private Context appContext;
    /**
     * Serves both spot searches and reverse geocoding. destroy sets it to null;
     * requestRecommendSpot re-creates it when null, but returns earlier once the manager is
     * destroyed.
     */
    private RecommendSearcher recommendManager;
    /**
     * Set true when a search is sent and false when its result callback runs; it stays true if
     * that callback returns early because the manager is destroyed or paused.
     */
    private boolean isRequesting;
    private RecommendSpotOptions options;
    /**
     * Spots currently shown, in the order the result listed them. setRecommendMarkerPosition may
     * re-sort this list in place, and checkAndAttach takes element 0 when adsorbing, so the order
     * matters.
     */
    private List<RecommendSpot> spots = new Vector<>();
    private AMap aMap;
    /**
     * Below this zoom, addRecommendSpots ignores plain results and the camera-finish path hides or
     * clears markers, unless the provider reports area spots or the center lies inside an area.
     */
    private int minZoom = 15;
    /**
     * Passed to both RecommendQuery and regeocode; setRequestRadius accepts only positive values.
     */
    private int requestRadius = 200;
    private int requestCount = 3;
    private AreaSpotManager spotProvider;
    /**
     * New RecommendSpots register themselves here, so every camera change reaches them.
     * clearRecommendSpots empties the whole list, which also drops outside listeners added through
     * addMapStatusListener.
     */
    private List<MapStatusChangeListener> mapStatusListeners;//listener for markers caller
    private boolean isDestroyed = false;

    /**
     * True only when adsorbEnabled is set and the last search result had adsorbType 1; it makes
     * addRecommendSpots attach to the first spot regardless of distance.
     */
    private boolean isAdsorbed;

    /**
     * False until the privacy check passes, and false again after destroy; requestRecommendSpot
     * and updatePinMarker do nothing while it is false.
     */
    private boolean isAvailable = false;
    private boolean attachEnabled = true;//是否可 吸附当前点，默认true


    /**
     * Compared with the distance to the nearest visible spot, in the unit chosen by distanceMode;
     * setAttachDistance clamps it to 5..100 only for unit 1.
     */
    private int attachDistance = 50;

    // 2: 像素距离, 1: 地理距离（米）
    private int distanceMode = 2;

    private boolean adsorbEnabled = true; //是否 吸附视觉中心,默认true

    /**
     * Cleared by a marker click, selectSpotById or selectArea, so the next camera finish that sees
     * the center move skips spotProvider.updateCenter; that same finish sets it back to true.
     */
    private boolean shouldUpdateCenter = true; //是否需要更新中心点

    private OnRecommendSpotClickListener clickListener;
    private AttachRecommendSpotCallback attachCallback;
    private OnAreaChangedListener areaChangedListener;
    /**
     * Added at zIndex 13 and pinned to a screen pixel, so it stays at the same screen point while
     * the map pans.
     */
    private Marker pinMarker; //中心点marker
    private PinMarkerAnimationCallback pinAnimationCallback;
    private Handler mainHandler;
    /**
     * Center recorded when a camera finish sees the center move, or when an attach move ends;
     * compared through LatLngChanged with a 0.000005-degree tolerance.
     */
    private LatLng lastCenter;
    /**
     * Latest position seen by either camera callback; getCameraPosition fills it from the map when
     * it is still null.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Id of the latest regeocode request. The geocode listener drops results carrying any other
     * id, so only the newest lookup reaches attachCallback.
     */
    private int requestId;
    private CameraChangeHandler cameraChangeHandler;
    private MarkerClickHandler markerClickHandler;

    static {
        ReportUtil.a(1727527194);
    }

    //******************Interfaces**************************
    public interface OnRecommendSpotClickListener {
        /**
         * Return true to consume the click; onMarkerClicked then skips attaching to the clicked
         * spot.
         */
        boolean onRecommendSpotClick(RecommendSpotInfo spotInfo);
    }

    /**
     * attachedRecommendSpot is called from attachSpot. attachedRecommendSpotFailed receives the
     * reverse-geocoded address when a result had no spots or no spot could be attached.
     */
    public interface AttachRecommendSpotCallback {
        void attachedRecommendSpot(RecommendSpotInfo info);

        void attachedRecommendSpotFailed(RegeocodeAddress address);
    }

    /**
     * onAreaChanged receives the converted areas of a search result, or null when the result had
     * none. onSelectedArea receives the provider's area info, or null together with the null area
     * list.
     */
    public interface OnAreaChangedListener {
        void onAreaChanged(List<AreaInfo> areaList);

        void onSelectedArea(AreaInfo info);
    }

    /**
     * Return true to run the pin jump yourself; the built-in animation and the follow-up
     * handleCameraIdle, and with it the next spot request, are then skipped.
     */
    public interface PinMarkerAnimationCallback {
        boolean onPinAnimationStart(Marker pinMarker, LatLng targetPosition);
    }

    public interface CameraChangeFinishCallback {

    }

    public class RecommendSpotDisplayMode {
        static {
            ReportUtil.a(1489246001);
        }
    }


    public class AttachDistanceUnit {
        static {
            ReportUtil.a(1353941480);
        }
    }

    /**
     * Note the order: isContains goes into PrivacyManager.setPrivacyShow before isPermitted.
     */
    public static void setPrivacyAgreed(Context context, boolean isPermitted, boolean isContains) {
        PrivacyManager.setPrivacyShow(context, isContains, isPermitted, SpotUtils.sdkInfo());
    }

    public static void setPrivacyAgreedOnly(Context context, boolean isContains) {
        PrivacyManager.setPrivacyAgree(context, isContains, SpotUtils.sdkInfo());
    }

    /**
     * When privacy checking is on and the check fails, it returns before storing the context or
     * the map, so no listeners, searcher, provider or handler are created. setupGeocodeListener
     * must run after initRecommendManager because it installs its listener on the searcher that
     * call creates.
     */
    public RecommendSpotManager(Context context, AMap map, RecommendSpotOptions options, AMapPrivacyStatusListener privacyStatusListener) {
        if (PickupCustomConfig.privacyCheckEnabled) {
            PrivacyManager.PrivacyResult util = PrivacyManager.checkPrivacy(context, SpotUtils.sdkInfo());
            //隐私声明没有通过
            if (util.code != PrivacyManager.ResultCode.SuccessCode) {
                if (privacyStatusListener != null) {
                    privacyStatusListener.privacyStatusCallback(false);
                }
                isAvailable = false;
                return;
            }
            if (privacyStatusListener != null) {
                privacyStatusListener.privacyStatusCallback(true);
            }
            isAvailable = true;
        } else {
            // With checking disabled, it records consent as both shown and agreed, so
            // PrivacyManager sees the SDK as permitted.
            PrivacyManager.setPrivacyShow(context, true, true, SpotUtils.sdkInfo());
            PrivacyManager.setPrivacyAgree(context, true, SpotUtils.sdkInfo());
            isAvailable = true;
        }

        this.appContext = context.getApplicationContext();
        this.options = options;
        this.aMap = map;
        if (DebugLog.enabled) {
            DebugLog.log("RecommendSpotManager AMap " + aMap);
        }
        // The handlers are kept in fields so destroy can unregister the same instances; with a
        // null map no camera or click events ever arrive.
        if (this.aMap != null) {
            cameraChangeHandler = new CameraChangeHandler();
            markerClickHandler = new MarkerClickHandler();
            this.aMap.addOnCameraChangeListener(cameraChangeHandler);
            this.aMap.addOnMarkerClickListener(markerClickHandler);
        }

        this.spotProvider = new AreaSpotManager(this.appContext, this.aMap, this.options);
        this.spotProvider.setCallback(new SpotProviderCallback());

        // Used by postToMainThread to run the post-animation request on the UI thread.
        mainHandler = new Handler(appContext.getMainLooper());
        initRecommendManager();
        setupGeocodeListener();

        // A failure in reporter setup is only printed, and construction still completes.
        try {
            StatReporter.init(appContext);
            ErrorReporter.init(appContext, SpotUtils.sdkInfo());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Reverse geocoding reports attach failure. When no spot is attached, requestRecommendAt looks
     * up the center, and this listener forwards the address to attachedRecommendSpotFailed.
     * Results that arrive while paused, with no callback set, with a stale request id or with no
     * address are dropped.
     */
    private void setupGeocodeListener() {
        recommendManager.setOnRegeocodeListener(new RecommendSearcher.OnRegeocodeListener() {
            @Override
            public void onRegeocodeResult(int requestId, SpotRegeocodeResult geocoderResult) {
                if (RecommendPauseState.paused) {
                    return;
                }
                if (attachCallback == null || requestId != RecommendSpotManager.this.requestId || geocoderResult == null) {
                    return;
                }
                try {
                    RegeocodeAddress address = geocoderResult.getAddress();
                    if (address == null) {
                        return;
                    }
                    attachCallback.attachedRecommendSpotFailed(address);
                    StatReporter.recordAttach(appContext, geocoderResult.getPoint(), address.getFormatAddress(), geocoderResult.getPoint(), 0, distanceMode, 2);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Installs the result listener. Results are ignored after destroy or while paused, and a null
     * result only clears isRequesting.
     */
    private void initRecommendManager() {
        if (DebugLog.enabled) {
            DebugLog.log("RecommendSpotManager initRecommendManager ");
        }
        this.recommendManager = new RecommendSearcher(appContext);
        this.recommendManager.setOnRecommendListener(new RecommendSearcher.OnRecommendListener() {
            @Override
            public void onRecommendResult(RecommendResult recommendResult, int recommendErrorCode, String errorMessage) {

                if (isDestroyed) {
                    return;
                }

                if (RecommendPauseState.paused) {
                    return;
                }

                if (recommendResult != null) {
                    handleRecommendResult(recommendResult);
                }
                isRequesting = false;
            }

        });
    }

    /**
     * adsorbType 1 turns on adsorption for this result unless adsorbEnabled is off. When spots are
     * visible and areas are present, the areas go to spotProvider and the method returns without
     * handling recommendResult.spots. When the areas are empty, the listener is told there is no
     * area, the provider's areas are cleared, and the spots are handled as usual.
     */
    private void handleRecommendResult(RecommendResult recommendResult) {
        if (isDestroyed) {
            return;
        }
        if (adsorbEnabled) {
            isAdsorbed = (recommendResult.adsorbType == 1);
        } else {
            isAdsorbed = false;
        }

        //显示上车点
        if (options.isVisible() && spotProvider != null) {
            if (recommendResult.areas != null && recommendResult.areas.size() > 0) {
                //标记点更新逻辑
                spotProvider.setAreas(recommendResult.areas);

                //区域更新
                if (areaChangedListener != null) {
                    List<AreaInfo> areaInfoList = SpotUtils.toAreaInfoList(recommendResult.areas);
                    if (areaInfoList != null && areaInfoList.size() > 0) {
                        try {
                            areaChangedListener.onAreaChanged(areaInfoList);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Spots of an area result are not shown from here; recommendResult.spots is
                // skipped.
                return;
            } else {
                if (areaChangedListener != null) {
                    areaChangedListener.onAreaChanged((List<AreaInfo>) null);
                    areaChangedListener.onSelectedArea((AreaInfo) null);
                }
                spotProvider.clearAreas();
            }
        }

        // Reached when areas were empty or markers are hidden by options; a null or empty list
        // leads handleSpotList into the geocode-failure path.
        List<RecommendSpotInfo> poiList = SpotUtils.toSpotInfoList(recommendResult.spots);
        handleSpotList(poiList);
    }


    /**
     * 此属性用来显示中心点的位置，可以自定义图标，如果不设置则不显示;显示此属性时，请注意需要设置map padding;
     *
     * @param px                   图标显示在中心点，距离左侧位置
     * @param middleLineHeightFrom 中心点，距离底部高度
     */
    public void updatePinMarker(int px, int middleLineHeightFrom, BitmapDescriptor markerBD) {
        // Does nothing before the privacy check passes or after destroy.
        if (!isAvailable) {
            return;
        }
        // Pin marker at the center of map
        if (aMap != null) {
            //设置中心点（在调用方绘制pinMarker之前）
            aMap.setPointToCenter(px, middleLineHeightFrom);
            // Reuses the existing marker and swaps only its icon, unless the map has already
            // removed it.
            if (pinMarker == null || pinMarker.isRemoved()) {
                pinMarker = aMap.addMarker(new MarkerOptions()
                        .icon(markerBD)
                        .zIndex(13));
            } else {
                pinMarker.setIcon(markerBD);
            }
            // Fixes the marker to the same pixel that setPointToCenter made the camera center, so
            // the pin marks the point that gets searched and attached.
            pinMarker.setPositionByPixels(px, middleLineHeightFrom);
        }
    }

    /**
     * Synchronized with the camera and click handlers. The first search, when the searcher has no
     * previous query, clears any spots still shown before sending the query.
     */
    public synchronized void requestRecommendSpot(LatLng recommendCenter) {
        if (isDestroyed || !isAvailable) {
            return;
        }
        if (recommendManager == null) {
            initRecommendManager();
        }


        if (recommendManager != null) {
            if (recommendManager.getLastQuery() == null) {
                clearRecommendSpots();
            }
            // Radius and count are read at call time, so setter changes apply from the next
            // request.
            RecommendQuery options = new RecommendQuery(recommendCenter, requestRadius, requestCount);
            recommendManager.search(options);
            isRequesting = true;
        }
    }


    /**
     * A null or empty list clears every marker and reverse-geocodes the current camera target,
     * which ends in attachedRecommendSpotFailed. Otherwise the list is drawn. Exceptions,
     * including a null map, are only printed.
     */
    private void handleSpotList(List<RecommendSpotInfo> infoList) {
        try {
            boolean jj = false;
            if (infoList == null || infoList.size() == 0) {
                jj = true;
            }
            if (jj) {
                clearRecommendSpots();
                this.requestRecommendAt(aMap.getCameraPosition().target);
            } else {
                addRecommendSpots(infoList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 在地图上添加 上车点marker
     */
    private synchronized void addRecommendSpots(List<RecommendSpotInfo> spotInfoList) {
        // Runs in this order: drop duplicates, destroy spots no longer listed, rebuild spots while
        // reusing the kept markers, place labels, hide overlaps, start ripples, then try to
        // attach. If the zoom is below minZoom and the provider has no area spots, the list is
        // ignored and the current markers stay.
        try {
            CameraPosition cameraPosition = getCameraPosition();
            if (cameraPosition.zoom < minZoom && (spotProvider == null || !spotProvider.hasAreaSpots())) {
                return;
            }
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager addRecommendSpots size:" + spotInfoList.size());
            }

            //  先判断list 是否有重复的
            //spotInfoList:  [上车点1, 上车点1, 上车点2, 上车点3]  存在两个 上车点1
            if (hasDuplicateInfo(spotInfoList))
                spotInfoList = removeDuplicateInfos(spotInfoList);

            // 清理spotInfoList中需要删除的点
            List<RecommendSpot> oldSpots = removeStaleSpots(spotInfoList);

            // Kept spots now live only in oldSpots and get reused when SpotUtils.findSpot matches
            // an info. They stay registered as map listeners, so only newly created spots are
            // added to mapStatusListeners.
            spots.clear();
            for (RecommendSpotInfo spotInfo : spotInfoList) {
                // Null infos are skipped, so spots may end up shorter than the list.
                if (spotInfo == null) {
                    continue;
                }
                // 如果oldSpots不为null, 则先从oldSpots里面查找可复用的点
                RecommendSpot spot = oldSpots != null ? SpotUtils.findSpot(oldSpots, spotInfo) : null;
                if (spot == null) {
                    // new RecommendSpot
                    spot = new RecommendSpot(appContext, aMap, spotInfo, options);
                    addMapStatusListener(spot);
                }
                spots.add(spot);

            }

            // 1.相邻最近两个点特殊位置处理
            setRecommendMarkerPosition();
            // 2.计算marker和text之间是否有遮挡
            calculateMarkerIntersection();
            // 3.开始做水波动画
            startRippleAnimation();

            // Uses the camera position captured at the start of this call, not a fresh one.
            LatLng center = cameraPosition.target;
            // 判断是否应该 吸附到最近点
            boolean ok = spotProvider.hasAreaSpots();
            // Area spots or an adsorbing result force attaching to the first spot; otherwise
            // checkAndAttach attaches only within attachDistance.
            boolean shouldAttach = ok || isAdsorbed;
            isAttached = checkAndAttach(center, spots, shouldAttach);
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager addRecommendSpots checkAndAttach mIsAttach: " + isAttached + " mIsAdsorbed:" + isAdsorbed);
            }

            // When nothing is attached, the current map target is reverse-geocoded so the caller
            // still receives an address.
            if (!isAttached) {
                this.requestRecommendAt(aMap.getCameraPosition().target);
            }

        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "addRecommendSpots");
        }

    }


    /**
     * Clears attachedSpot and keeps each shown spot whose info equals one in the new list. The
     * others leave the listener list and are destroyed and removed in a second pass, so spots is
     * never changed while it is being iterated. On an exception it returns null, and every spot is
     * then created anew.
     */
    private List<RecommendSpot> removeStaleSpots(List<RecommendSpotInfo> spotInfoList) {
        try {
            List<RecommendSpot> oldSpots = null;
            attachedSpot = null;
            // 清理以前创建的marker
            oldSpots = new ArrayList<>();
            List<RecommendSpot> toRemove = new ArrayList<>();

            for (RecommendSpot oldSpot : spots) {
                if (oldSpot == null)
                    continue;
                if (spotInfoList.contains(oldSpot.getInfo())) {
                    oldSpots.add(oldSpot);
                    continue;
                }
                if (mapStatusListeners != null) {
                    mapStatusListeners.remove(oldSpot);
                }
                toRemove.add(oldSpot);
            }
            for (RecommendSpot deleteSpot : toRemove) {
                deleteSpot.destroy();
                spots.remove(deleteSpot);
            }
            return oldSpots;
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "clearRecommendAddr");
        }
        return null;
    }

    /**
     * Creates the list on first use; null is ignored and the same listener can be added twice.
     */
    public void addMapStatusListener(MapStatusChangeListener listener) {
        if (mapStatusListeners == null) {
            mapStatusListeners = new ArrayList<>();
        }
        if (listener != null) {
            mapStatusListeners.add(listener);
        }
    }

    public void setOnRecommendSpotClickListener(OnRecommendSpotClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Forwarded only while a searcher exists, so it has no effect after a failed privacy check or
     * after destroy.
     */
    public void setSpotProvider(IRecommendSpotProvider provider) {
        if (this.recommendManager != null) {
            recommendManager.setProvider(provider);
        }
    }

    /**
     * Destroys every marker and empties both spots and the whole listener list, outside listeners
     * included; attachedSpot is reset so nothing refers to a destroyed spot.
     */
    public synchronized void clearRecommendSpots() {
        try {
            if (mapStatusListeners != null) {
                mapStatusListeners.clear();
            }
            attachedSpot = null;
            for (RecommendSpot spot : spots) {
                if (spot != null) {
                    spot.destroy();
                }
            }
            spots.clear();
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "clearRecommendAddr");
        }
    }

    /**
     * Compares every pair with equals and returns true as soon as some pair matches. A null
     * element in the first position of a pair throws, and the exception is reported with the
     * result found so far.
     */
    private boolean hasDuplicateInfo(List<RecommendSpotInfo> spotInfoList) {
        boolean jj = false;
        try {

            for (int i = 0; i < spotInfoList.size() - 1; i += 1) {
                RecommendSpotInfo elem1 = spotInfoList.get(i);
                for (int k = i + 1; k < spotInfoList.size(); k += 1) {
                    RecommendSpotInfo elem2 = spotInfoList.get(k);
                    if (elem1.equals(elem2)) {
                        jj = true;
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "isHaveDuplicateName");
        }

        return jj;
    }

    /**
     * Calls each spot with no null check; addRecommendSpots never stores nulls in spots.
     */
    private void startRippleAnimation() {
        if (DebugLog.enabled) {
            DebugLog.log("RecommendSpotManager startRippleAnimation");
        }
        if (isDestroyed) {
            return;
        }
        for (RecommendSpot spot : spots) {
            spot.startRippleAnimation();
        }
    }

    /**
     * Must run after attachedSpot is set: that spot switches to its attach animation, and every
     * other spot stops rippling.
     */
    private void stopRippleAnimation() {
        try {
            if (isDestroyed) {
                return;
            }
            for (RecommendSpot spot : spots) {
                if (spot == attachedSpot) {
                    spot.startAttachAnimation();
                } else {
                    spot.stopRippleAnimation();
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "stopRippleAnimation");
        }
    }

    /**
     * Plain mean of the coordinates. For example, longitudes 116.0 and 116.2 give 116.1. With an
     * empty list both sums are 0 and the double division yields NaN rather than an exception.
     */
    private LatLng calculateCenter(List<RecommendSpot> sClusterItems) {
        try {

            double lat = 0;
            double lon = 0;
            for (RecommendSpot item : sClusterItems) {
                LatLng position = item.getPosition();
                lat += position.latitude;
                lon += position.longitude;
            }

            return new LatLng(lat / sClusterItems.size(), lon / sClusterItems.size());
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "stopRippleAnimation");
        }
        return null;

    }

    /**
     * Rectangles are refreshed first. With two spots, the western one gets its label on the left
     * and the eastern one on the right. With more than two, spots west of the mean longitude get a
     * left label and the rest keep theirs.
     */
    private void setRecommendMarkerPosition() {
        try {
            for (RecommendSpot item : spots) {
                item.updateRectangle();
            }

            // This aliases spots, so the sort below reorders the shared list itself.
            List<RecommendSpot> sClusterItems = spots;
            LatLng center = calculateCenter(sClusterItems);

            // 计算和中心点的偏移量
            if (sClusterItems.size() == 2) {
                if (sClusterItems.get(0).getPosition().longitude < sClusterItems.get(1).getPosition().longitude) {
                    sClusterItems.get(0).setTextOnRight(false);
                    sClusterItems.get(1).setTextOnRight(true);
                } else {
                    sClusterItems.get(0).setTextOnRight(true);
                    sClusterItems.get(1).setTextOnRight(false);
                }
            } else if (sClusterItems.size() > 2) {
                for (RecommendSpot aSClusterItems : sClusterItems) {
                    if (aSClusterItems.getPosition().longitude < center.longitude) {
                        aSClusterItems.setTextOnRight(false);
                    }
                }
            }

            // 如果三个点在一条竖线上
            if (sClusterItems.size() > 2 && Math.abs(sClusterItems.get(0).getPosition().longitude - sClusterItems.get(1).getPosition().longitude) < 1e-5 && Math.abs(sClusterItems.get(1).getPosition().longitude - sClusterItems.get(2).getPosition().longitude) < 1e-5) {

                Collections.sort(sClusterItems, new LatitudeComparator());
                sClusterItems.get(0).setTextOnRight(true);
                sClusterItems.get(1).setTextOnRight(false);
                sClusterItems.get(2).setTextOnRight(true);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "setRecommendMarkerPosition");
        }
    }

    /**
     * Raw comparator that casts both arguments to RecommendSpot and orders them by ascending
     * latitude.
     */
    class LatitudeComparator implements Comparator {
        static {
            ReportUtil.a(-1998708905);
            ReportUtil.a(-2099169482);
        }

        @Override
        public int compare(Object o1, Object o2) {
            RecommendSpot marker1 = (RecommendSpot) o1;
            RecommendSpot marker2 = (RecommendSpot) o2;
            return Double.compare(marker1.getPosition().latitude, marker2.getPosition().latitude);
        }
    }


    /**
     * 隐藏：相邻 上车点 如果存在marker太靠近，进行隐藏
     */
    private synchronized void calculateMarkerIntersection() {
        // Every spot is first made visible with a fresh rectangle. Then earlier spots in the list
        // win: each still-visible spot hides every later spot it overlaps. For example, if A
        // overlaps B, B overlaps C, and A does not overlap C, B is hidden; hidden B is then
        // skipped, so C stays visible.
        try {
            List<RecommendSpot> transXSClusterItems = spots;
            for (RecommendSpot aTransXSClusterItems : transXSClusterItems) {

                aTransXSClusterItems.updateRectangle();
                aTransXSClusterItems.setVisible(true);
            }
            //计算前i-1个点与后面点的位置关系
            for (int i = 0; i < transXSClusterItems.size() - 1; i++) {

                RecommendSpot itemA = transXSClusterItems.get(i);

                if (!itemA.isVisible()) {
                    continue;
                }
                Rectangle rectangleA = itemA.getRectangle();

                //计算第i个点与后面的点的位置关系
                for (int j = i + 1; j < transXSClusterItems.size(); j++) {
                    RecommendSpot itemB = transXSClusterItems.get(j);
                    Rectangle rectangleB = itemB.getRectangle();

                    if (isRectangleIntersect(rectangleA, rectangleB)) {

                        itemB.setVisible(false);
                    }
                }
            }

            // While attached, the attached spot is forced visible, and any visible spot it
            // overlaps is hidden, even one listed earlier.
            if (isAttached) {//如果吸附到上车点，被吸附的点始终显示
                if (attachedSpot == null) {
                    return;
                }
                if (attachedSpot == null) {
                    return;
                }
                Rectangle rectangleA = attachedSpot.getRectangle();

                attachedSpot.setVisible(true);
                //计算吸附点与其他点的位置关系
                for (RecommendSpot item : transXSClusterItems) {
                    if (item == attachedSpot) {
                        continue;
                    }
                    if (!item.isVisible()) {
                        continue;
                    }
                    Rectangle rectangleB = item.getRectangle();
                    if (isRectangleIntersect(rectangleA, rectangleB)) {
                        item.setVisible(false);
                    }
                }

            }

        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "calculateMarkerIntersection");
        }

    }

    /**
     * Keeps the first occurrence of each equal info, in the original order; each contains check
     * scans the growing result.
     */
    private ArrayList<RecommendSpotInfo> removeDuplicateInfos(List<RecommendSpotInfo> spotInfoList) {
        ArrayList<RecommendSpotInfo> infos = new ArrayList<>();
        for (RecommendSpotInfo info : spotInfoList) {
            if (infos.contains(info)) {
                continue;
            } else {
                infos.add(info);
            }
        }
        return infos;
    }

    /*
     * 判断两个Marker矩形区域是否相交
     * 思路：假设矩形A和B相交，则A和B在left、right、top、bottom这个4个方向上有重叠
     *
     * @return 相交为true  否则false
     */
    private static synchronized boolean isRectangleIntersect(Rectangle rectangleA, Rectangle rectangleB) {
        // 水平方向
        boolean horizontal = Math.abs(rectangleA.left + rectangleA.right - (rectangleB.left + rectangleB.right)) < rectangleA.right - rectangleA.left + rectangleB.right - rectangleB.left;
        // 竖直方向
        boolean vertical = Math.abs(rectangleA.top + rectangleA.bottom - (rectangleB.top + rectangleB.bottom)) < rectangleA.bottom - rectangleA.top + rectangleB.bottom - rectangleB.top;
        // Compares centers instead of edges. Summed left+right is twice the center x, and the
        // summed widths are twice the sum of the half-widths. Example: A 0..10 and B 8..20 give
        // |10-28| = 18 < 10+12 = 22, so they overlap. Edges that only touch, such as A 0..10 and B
        // 10..20, give 20 < 20, which is false, so they do not intersect.
        return horizontal && vertical;
    }

    /**
     * Spot passed to the last attachSpot; removeStaleSpots and clearRecommendSpots reset it to
     * null.
     */
    private RecommendSpot attachedSpot;
    /**
     * Result of the last checkAndAttach; onCameraChange2 clears it once the center moves.
     */
    private boolean isAttached;
    /**
     * Set by attachSpot before it moves the camera, so the camera events caused by that move are
     * ignored. It is cleared by the next camera finish or by a marker click.
     */
    private boolean isAttaching;

    /**
     * 处理marker点击事件，如果点了上车点，则进行吸附
     */
    private synchronized void onMarkerClicked(Marker marker) {

        // Finds the spot whose marker id matches the clicked marker. Unless the click listener
        // consumes it, the camera attaches to that spot. The recorded center is the last camera
        // target, and the distance is the straight-line metres from that target to the spot; with
        // no camera position yet, the spot's own position and 0 are used.
        if (isDestroyed) {
            return;
        }

        if (marker == null) {
            return;
        }
        String id = marker.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (spots == null || spots.size() <= 0) {
            return;
        }
        try {
            //遍历 上车点marker列表，检查 给定的maker 是否是列表中的marker; 如果是，则进行吸附
            for (RecommendSpot spot : spots) {
                if (!spot.matchesMarkerId(id)) {
                    continue;
                }
                // Clears any pending attach state first, so a click made during an earlier attach
                // move starts fresh.
                setAttaching(false);
                // 点击回调返回true时表示调用方已处理，不再吸附
                boolean jj = true;
                if (clickListener != null) {
                    jj = !clickListener.onRecommendSpotClick(spot.getInfo());
                }
                if (jj) {
                    LatLng position = spot.getPosition();
                    double attachDistance = 0; //吸附距离
                    if (lastCameraPosition != null) {
                        LatLng center = lastCameraPosition.target;
                        position = center;
                        attachDistance = AMapUtils.calculateLineDistance(center, spot.getPosition());

                    }
                    attachSpot(position, spot, attachDistance, false);
                    // Makes the next camera finish that reaches the center-changed branch skip
                    // spotProvider.updateCenter.
                    shouldUpdateCenter = false;
                    return;
                }
                // Reached when the listener consumed the click; no other spot is checked.
                break;
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the position and notifies map listeners on each change. Outside an attach move, any
     * center shift beyond the tolerance since lastCenter clears isAttached. lastCenter itself is
     * not updated here.
     */
    private synchronized void onCameraChange2(CameraPosition cameraPosition) {
        if (DebugLog.enabled) {
            DebugLog.log("RecommendSpotManager onCameraChange begin");
        }
        if (isDestroyed) {
            return;
        }
        lastCameraPosition = cameraPosition;
        if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
            for (MapStatusChangeListener mapStatusListener : mapStatusListeners) {
                mapStatusListener.onMapStatusChange();
            }
        }

        //判断是否在吸附 的过程中。
        if (isAttaching) {
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager onCameraChange isAttaching is " + (isAttached()) + " return");
            }
            return;
        }

        boolean changed = LatLngChanged(lastCenter, cameraPosition.target);
        if (!changed) {
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager onCameraChange  the center is unchanged  return");
            }
            return;
        } else {
            this.isAttached = false;
        }

    }


    // 地图移动结束监听
    private synchronized void onCameraChangeFinish2(CameraPosition nowCameraPosition, PositionCallback callback) {
        // Decides what to do when the camera settles. An attach move ends quietly. A zoom-only
        // change hides or re-shows markers. A move while zoomed out and outside areas clears the
        // spots. Otherwise it tries to attach, and failing that it requests new spots, directly or
        // after the pin jump.
        try {
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager onCameraChangeFinish begin cameraPosition " + nowCameraPosition.target.toString());
            }
            if (isDestroyed) {
                return;
            }
            lastCameraPosition = nowCameraPosition;
            if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
                for (MapStatusChangeListener mapStatusListener : mapStatusListeners) {
                    mapStatusListener.onMapStatusChangeFinish();
                }
            }

            //地图监听处理
            boolean ok = false;
            // The first finish after attachSpot moved the camera: its target becomes lastCenter so
            // the next user move is measured from the spot, and the flag is cleared.
            if (isAttaching) {
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager onCameraChange isAttaching is " + (isAttached()) + " return");
                }
                this.lastCenter = nowCameraPosition.target;
                this.setAttaching(false);
                return;
            }

            boolean centerChanged = LatLngChanged(lastCenter, nowCameraPosition.target);
            // Zoom-only change. Below minZoom, markers are hidden except the attached one.
            // Otherwise, markers are re-shown and overlaps recomputed, since screen rectangles
            // change with zoom. With no spots, control falls through to the request below.
            if (!centerChanged) {
                if (nowCameraPosition.zoom < minZoom) {
                    if (DebugLog.enabled) {
                        DebugLog.log("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + nowCameraPosition.zoom + "  hideRecommendMarker");
                    }

                    this.hideRecommendMarker();
                    return;
                } else {
                    if (DebugLog.enabled) {
                        DebugLog.log("RecommendSpotManager onCameraChangeFinish center is unchange zoom " + nowCameraPosition.zoom + "  calculateMarkerIntersection");
                    }
                    if (spots != null && spots.size() > 0) {
                        showRecommendMarker();
                        //重新计算marker
                        calculateMarkerIntersection();
                        return;
                    }

                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager onCameraChangeFinish center is change cur " + nowCameraPosition.target.toString() + "  last:" + this.lastCenter);
                }
                //中心点变化回调
                if (spotProvider != null) {
                    if (shouldUpdateCenter) {
                        spotProvider.updateCenter(nowCameraPosition.target);
                    }
                    // True when the new center is inside one of the provider's areas, which keeps
                    // spots alive even below minZoom.
                    ok = spotProvider.isInArea(nowCameraPosition.target);
                }
                shouldUpdateCenter = true;
                this.lastCenter = nowCameraPosition.target;
                // Zoomed out and outside any area: the target is geocoded for the caller and all
                // spots are dropped.
                if (!ok && nowCameraPosition.zoom < minZoom) {
                    if (DebugLog.enabled) {
                        DebugLog.log("RecommendSpotManager onCameraChangeFinish center is change zoom " + nowCameraPosition.zoom + "  clearRecommendSpots");
                    }
                    this.requestRecommendAt(nowCameraPosition.target);
                    clearRecommendSpots();
                    return;
                }
            }

            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager onCameraChangeFinish update center");
            }

            if (spots != null && !spots.isEmpty()) {
                // Passes false for adsorbing, so only a spot within attachDistance or an enclosing
                // area attaches. Success returns here because attachSpot moved the camera and the
                // next finish is absorbed.
                this.isAttached = checkAndAttach(nowCameraPosition.target, spots, false);
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager onCameraChangeFinish checkAndAttach " + this.isAttached);
                }
                if (isAttached) {
                    return;
                }
                this.startRippleAnimation();
            }

            // Without a pin, the next request starts at once; with a pin, it waits for the jump
            // animation to end.
            if (pinMarker == null || pinMarker.isRemoved()) {
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager onCameraChangeFinish requestRecommendSpot ");
                }
                this.handleCameraIdle(nowCameraPosition, callback);
            } else {
                playPinJumpAnimation(nowCameraPosition, callback);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "onCameraChangeFinish");
        }

    }

    /**
     * Returns the cached position, fetching it from the map only the first time; returns null when
     * there is no map.
     */
    private CameraPosition getCameraPosition() {
        if (aMap == null) {
            return null;
        }
        if (lastCameraPosition == null) {
            lastCameraPosition = aMap.getCameraPosition();
        }
        return lastCameraPosition;
    }

    /**
     * Below minZoom, only a reverse geocode is sent. Otherwise the callback runs, which for camera
     * events is requestRecommendSpot at the target.
     */
    private void handleCameraIdle(CameraPosition cameraPosition, PositionCallback callback) {
        if (cameraPosition.zoom < minZoom) {
            requestRecommendAt(cameraPosition.target);
        } else if (callback != null) {
            callback.onCenterChanged(cameraPosition.target);
        }
    }

    /**
     * An external callback returning true takes over the jump, and no request follows. Otherwise
     * the pin translates to the point 80 dp above the camera target and back, and handleCameraIdle
     * runs when the animation ends.
     */
    private void playPinJumpAnimation(final CameraPosition cameraPosition, final PositionCallback callback) {
        try {
            if (DebugLog.enabled) {
                DebugLog.log("RecommendSpotManager pinJumpAnimation begin");
            }
            if (isDestroyed) {
                return;
            }
            boolean ok = pinAnimationCallback != null && pinAnimationCallback.onPinAnimationStart(pinMarker, cameraPosition.target);
            if (ok) {
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager pinJumpAnimation external already processed");
                }
                return;
            }
            if (pinMarker != null) {
                //pinJump end position
                Point destPoint = aMap.getProjection().toScreenLocation(cameraPosition.target);
                // Screen y grows downward, so subtracting moves the point up. At density 3.0,
                // dipToPx gives 240 px.
                destPoint.y -= dipToPx(appContext, 80);
                LatLng latLng = aMap.getProjection().fromScreenLocation(destPoint);

                //进行pin跳跃动画
                Animation animation = new TranslateAnimation(latLng);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // 模拟重加速度的interpolator
                        if (input <= 0.5) {
                            // Maps time to a rise then a fall: input 0 gives 0, 0.25 gives 0.375,
                            // 0.5 gives 0.5, 0.75 gives about 0.067, and 1 gives 0. The pin
                            // therefore ends where it started, and the 0.5 peak is what reaches
                            // the translate target.
                            return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                        } else {
                            return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                        }
                    }
                });
                animation.setDuration(400);
                pinMarker.setAnimation(animation);
                pinMarker.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        // Goes through mainHandler; after destroy the handler is null and the
                        // request is dropped.
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleCameraIdle(cameraPosition, callback);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                if (DebugLog.enabled) {
                    DebugLog.log("RecommendSpotManager pinJumpAnimation startAnimation");
                }

                // Same first-search clear as requestRecommendSpot, done before the pin starts
                // moving.
                if (recommendManager != null) {
                    if (recommendManager.getLastQuery() == null) {
                        clearRecommendSpots();
                    }
                }
                pinMarker.startAnimation();
            }

        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "pinJumpAnimation");
        }

    }

    /**
     * Keeps only the attached spot on screen. While attached, only the markers are toggled with
     * setMarkerVisible; otherwise each whole spot is toggled with setVisible.
     */
    private void hideRecommendMarker() {
        try {

            for (RecommendSpot spot : spots) {
                if (attachedSpot == spot) {
                    if (isAttached) {
                        spot.setMarkerVisible(true);
                    } else {
                        spot.setVisible(true);
                    }
                } else {
                    if (isAttached) {
                        spot.setMarkerVisible(false);
                    } else {
                        spot.setVisible(false);
                    }
                }
            }

        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "hideRecommendMarker");
        }
    }

    /**
     * Shows every spot, using setMarkerVisible while attached and setVisible otherwise.
     */
    private void showRecommendMarker() {
        try {
            for (RecommendSpot sClusterItem : spots) {
                if (isAttached) {
                    sClusterItem.setMarkerVisible(true);
                } else {
                    sClusterItem.setVisible(true);

                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "pinJumpAnimation");
        }

    }

    /**
     * Returns whether the center counts as attached, moving the camera when it is not already at
     * the chosen spot. Exceptions are reported and yield false.
     */
    private boolean checkAndAttach(LatLng center, List<RecommendSpot> list, boolean isAdsorbed) {
        if (list == null || spots.isEmpty()) {
            return false;
        }
        try {
            boolean inside = false;
            if (spotProvider != null) {
                inside = spotProvider.isInArea(center);
            }
            //如果没开启可以吸附点的属性，视觉中心不在区域内，且不需要吸附，直接return
            if (!attachEnabled && !inside && !isAdsorbed) {
                boolean ok = false;
                if (attachedSpot != null) {
                    if (!LatLngChanged(attachedSpot.getPosition(), center)) {
                        ok = true;
                    }
                }
                return ok;
            }

            // For adsorption, the first spot is used. The list comes in result order, or is
            // latitude-sorted by setRecommendMarkerPosition. The result is true even when the
            // camera is already there.
            RecommendSpot nearestSpot = list.get(0);
            //需要吸附时，直接吸附到第一个点
            if (isAdsorbed) {
                if (LatLngChanged(center, nearestSpot.getPosition())) {
                    attachSpot(center, nearestSpot, nearestSpot.getInfo().category, isAdsorbed);
                }
                return true;
            }
            Point centerPoint = aMap.getProjection().toScreenLocation(center);
            double minDistance = -1;
            int usedCount = 0;
            // Looks only at visible spots, so a marker hidden by overlap can never be the nearest.
            // In pixel mode, a center at (500,800) and a spot at (530,840) are sqrt(900+1600) = 50
            // px apart, which is within the default 50.
            for (RecommendSpot sClusterItem : list) {
                if (!sClusterItem.isVisible()) {
                    continue;
                }
                double distance = 0;
                //为了计算吸附距离，需要把视觉中心和 上车点之间的位置换算成相对位置在米 或者像素
                if (this.distanceMode == 2) {
                    Point point = aMap.getProjection().toScreenLocation(sClusterItem.getPosition());
                    distance = Math.sqrt(Math.pow(centerPoint.x - point.x, 2) + Math.pow(centerPoint.y - point.y, 2));
                } else {
                    distance = AMapUtils.calculateLineDistance(sClusterItem.getPosition(), center);
                }

                // The first visible spot seeds the minimum. If none is visible, minDistance stays
                // -1 and nearestSpot stays the hidden first element, so only the inside-area case
                // can attach.
                if (usedCount == 0) {
                    minDistance = distance;
                    nearestSpot = sClusterItem;
                    usedCount++;
                    continue;
                }

                if (distance < minDistance) {
                    minDistance = distance;
                    nearestSpot = sClusterItem;
                }
                usedCount += 1;
            }
            // Inside an area, the nearest visible spot attaches whatever its distance.
            if (inside || (minDistance <= attachDistance && nearestSpot.isVisible())) {
                if (LatLngChanged(center, nearestSpot.getPosition())) {
                    attachSpot(center, nearestSpot, minDistance, isAdsorbed);
                }
                return true;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, RecommendSpotManager.this.getClass().getSimpleName(), "checkAndAttach2");
        }

        return false;
    }

    /**
     * 吸附到 指定上车点
     *
     * @param center     中心点
     * @param spot       给定的某个具体的上车点
     * @param distance   距离视觉中心位置
     * @param isAdsorbed 是否是点
     */
    private void attachSpot(LatLng center, RecommendSpot spot, double distance, boolean isAdsorbed) {

        // Set before the camera moves so onCameraChange2 and onCameraChangeFinish2 treat the move
        // as an attach rather than a user drag.
        setAttaching(true);

        // A negative provider zoom stays -1. Otherwise it is raised to at least minZoom: 14 with
        // minZoom 15 becomes 15, and 17 stays 17.
        float zoom = -1;
        if (spotProvider != null) {
            zoom = spotProvider.getAttachZoom();
            if (zoom >= 0) {
                zoom = Math.max(minZoom, zoom);
            }
        }

        // 移动相机
        spot.moveCamera(zoom);

        // Must precede stopRippleAnimation, which gives this spot the attach animation and stops
        // the others.
        attachedSpot = spot;
        //执行关闭动画
        stopRippleAnimation();
        if (attachCallback != null) {
            attachCallback.attachedRecommendSpot(spot.getInfo());
        }


        // Stores the distance on the shared info object; recordAttach gets 0 for an adsorbed
        // attach and 1 for a normal one.
        RecommendSpotInfo info = spot.getInfo();
        if (info != null) {
            info.distance = (float) distance;
            StatReporter.recordAttach(appContext, center, info.getTitle(), info.location, distance, distanceMode, (isAdsorbed) ? 0 : 1);
        }

    }


    /**
     * Null on either side counts as changed. Otherwise both coordinate differences must be at most
     * 0.000005 degrees to count as unchanged: differences of 0.000004 and 0.000003 are unchanged,
     * while 0.00001 on either axis is a change. In latitude that is about half a metre.
     */
    private boolean LatLngChanged(LatLng beforeCenter, LatLng afterCenter) {
        if (beforeCenter == null || afterCenter == null) {
            return true;
        }
        if (DebugLog.enabled) {
            DebugLog.log("RecommendSpotManager checkLatLngChange before:" + beforeCenter.toString() + "  after:" + afterCenter.toString());
        }
        boolean jj = false;
        double x = Math.abs(beforeCenter.longitude - afterCenter.longitude);
        double y = Math.abs(beforeCenter.latitude - afterCenter.latitude);
        if (x <= 0.000005 && y <= 0.000005) {
            jj = true;
        }

        return !jj;
    }

    private void setAttaching(boolean isAttaching) {
        this.isAttaching = isAttaching;
    }

    public void setAttachEnabled(boolean attachEnabled) {
        this.attachEnabled = attachEnabled;
    }

    public void setAdsorbEnabled(boolean adsorbEnabled) {
        this.adsorbEnabled = adsorbEnabled;
    }

    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up; 80 dp at density 3.0 gives 240.5, which truncates to 240.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Not validated; it takes effect on the next camera finish or result.
     */
    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setRequestRadius(int requestRadius) {
        if (requestRadius > 0) {
            this.requestRadius = requestRadius;
        }
    }

    /**
     * distanceMode takes the unit as given, and checkAndAttach treats only 2 as pixels. For unit 1
     * the metres are clamped: 150 becomes 100 and 2 becomes 5. Any other unit is stored unclamped
     * and measured in metres.
     */
    public void setAttachDistance(int distance, int unit) {
        this.distanceMode = unit;
        if (unit == 1) {
            this.attachDistance = Math.max(5, Math.min(100, distance));
        } else {
            this.attachDistance = distance;
        }
    }

    /**
     * Forwarded only while a searcher exists; the value is not kept for a searcher created later.
     */
    public void setRequestInterval(int requestInterval) {
        if (this.recommendManager != null) {
            this.recommendManager.setInterval(requestInterval);
        }
    }


    public void setRequestTimeout(long requestTimeout) {
        if (this.recommendManager != null) {
            this.recommendManager.setTimeout(requestTimeout);
        }
    }


    public void setAttachCallback(AttachRecommendSpotCallback callback) {
        this.attachCallback = callback;
    }

    public void setAreaChangedListener(OnAreaChangedListener areaChangedListener) {
        this.areaChangedListener = areaChangedListener;
    }

    /**
     * Clears shouldUpdateCenter so the next center change seen by onCameraChangeFinish2 does not
     * call spotProvider.updateCenter; returns false without a provider.
     */
    public boolean selectSpotById(String id) {

        if (spotProvider != null) {
            this.shouldUpdateCenter = false;
            return spotProvider.selectSpot(id);
        }
        return false;
    }

    public Marker getPinMarker() {
        return pinMarker;
    }

    public boolean isAttached() {
        return isAttached;
    }

    /**
     * The id is the position's hash, so the geocode listener can discard replies to any earlier
     * lookup.
     */
    private void requestRecommendAt(LatLng position) {
        this.requestId = position.hashCode();
        if (recommendManager != null) {
            recommendManager.regeocode(requestId, position, requestRadius);
        }
    }

    /**
     * Flags go first, so callbacks already in flight return early. Listeners are unregistered with
     * the same instances added in the constructor, then the searcher, the spots and their
     * listeners, the provider and the pin are released, and pending stats are flushed.
     */
    public void destroy() {
        try {
            this.isAvailable = false;
            this.isDestroyed = true;
            if (aMap != null) {
                aMap.removeOnCameraChangeListener(cameraChangeHandler);
                aMap.removeOnMarkerClickListener(markerClickHandler);
            }
            if (recommendManager != null) {
                recommendManager.destroy();
                recommendManager = null;
            }
            clearRecommendSpots();
            if (spots != null) {
                spots.clear();
            }
            if (spotProvider != null) {
                spotProvider.destroy();
            }
            if (pinMarker != null) {
                pinMarker.destroy();
            }
            if (mapStatusListeners != null) {
                mapStatusListeners.clear();
            }
            StatReporter.flush(appContext, 1);
            attachCallback = null;
            pinAnimationCallback = null;
            mainHandler = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Drops the runnable when the handler is null, which is the case after destroy.
     */
    private void postToMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    //停止回调
    public synchronized void pauseRecommend() {
        // RecommendPauseState.paused is static, so pausing one manager silences search and geocode
        // results for every instance. Results that arrive while paused are discarded, not queued.
        RecommendPauseState.paused = true;
    }

    //恢复回调
    public synchronized void resumeRecommend() {
        RecommendPauseState.paused = false;
    }

    /**
     * Routes map camera events into the synchronized handlers; a settled camera at or above
     * minZoom ends in requestRecommendSpot at its target.
     */
    private class CameraChangeHandler implements AMap.OnCameraChangeListener {
        static {
            ReportUtil.a(-1998708903);
            ReportUtil.a(-1755181036);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            onCameraChange2(cameraPosition);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            onCameraChangeFinish2(cameraPosition, new PositionCallback() {
                @Override
                public void onCenterChanged(LatLng cameraPosition) {
                    requestRecommendSpot(cameraPosition);
                }
            });
        }
    }

    /**
     * Returns true for every marker, so the map's own click handling is skipped, even for markers
     * this manager does not own.
     */
    private class MarkerClickHandler implements AMap.OnMarkerClickListener {
        static {
            ReportUtil.a(-1998708902);
            ReportUtil.a(86772183);
        }

        @Override
        public boolean onMarkerClick(Marker marker) {

            onMarkerClicked(marker);

            return true;
        }
    }


    /**
     * Provider results go through handleSpotList like search results, and only then is the
     * selected area reported.
     */
    private class SpotProviderCallback implements AreaSpotManager.Callback {
        static {
            ReportUtil.a(-1998708904);
            ReportUtil.a(-762538546);
        }

        @Override
        public void onResult(AreaSpotResult result) {
            List<RecommendSpotInfo> poiList = SpotUtils.toSpotInfoList(result.getSpots());
            handleSpotList(poiList);

            //回调边界点
            if (areaChangedListener != null) {
                areaChangedListener.onSelectedArea(result.getAreaInfo());
            }
        }

        @Override
        public void onClear() {
            clearRecommendSpots();
        }
    }

    // The names the flutter pickup-spot controller calls, on the setters above.
    private int recommendSpotDisplayMode;

    /**
     * isShow becomes isPermitted and isContains passes through, matching the argument order of
     * setPrivacyAgreed.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        setPrivacyAgreed(context, isShow, isContains);
    }

    /**
     * isAgree is passed as the second argument of PrivacyManager.setPrivacyAgree.
     */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        setPrivacyAgreedOnly(context, isAgree);
    }

    public void setRecommendSpotDisplayMode(int mode) {
        this.recommendSpotDisplayMode = mode;
    }

    public void setAutoAttachEnable(boolean enable) {
        setAttachEnabled(enable);
    }

    public void setBusinessAreaAdsorbEnable(boolean enable) {
        setAdsorbEnabled(enable);
    }

    public void setRequestCustomRecommendSpotTimeout(long timeout) {
        setRequestTimeout(timeout);
    }

    public void setSpotCount(int count) {
        setRequestCount(count);
    }

    public void setZoomLevel(int zoom) {
        setMinZoom(zoom);
    }

    public void setRecommendSpotSearchRadius(int radius) {
        setRequestRadius(radius);
    }

    public void setAttachRecommendSpotCallback(AttachRecommendSpotCallback callback) {
        setAttachCallback(callback);
    }

    public void setOnAreaChangedListener(OnAreaChangedListener listener) {
        setAreaChangedListener(listener);
    }

    public void setRecommendSpotProvider(CustomRecommendSpotProvider provider) {
        setSpotProvider(provider);
    }

    public void addCenterPin(int x, int y, BitmapDescriptor markerBD) {
        updatePinMarker(x, y, markerBD);
    }

    public Marker getCenterPinMarker() {
        return getPinMarker();
    }

    public void pauseRequest() {
        pauseRecommend();
    }

    public void resumeRequest() {
        resumeRecommend();
    }

    /**
     * Like selectSpotById, it suppresses the next spotProvider.updateCenter; returns false without
     * a provider.
     */
    public boolean selectArea(String areaId) {
        if (spotProvider != null) {
            this.shouldUpdateCenter = false;
            return spotProvider.selectArea(areaId);
        }
        return false;
    }

    /**
     * Defers the work done once the camera is idle at or above minZoom.
     */
    interface PositionCallback {
        void onCenterChanged(LatLng cameraPosition);
    }
}
