/*
 * Wraps one map view and its map object so callers can show a POI marker, a list of data-driven
 * markers, straight polylines and a searched route overlay, and move the camera to fit them. init
 * passes this object to the view as the ready callback. Once onMapReady stores the map, the other
 * methods work on it, and most either return early or need that map to exist. Each list marker
 * carries its MarkerData as JSON in its snippet, which click and zoom handling parse back to
 * rebuild its icon small or enlarged. Selection state lives in mZoomedMarker, mInfoWindowMarker,
 * mPoiMarker and isPoiMarkerSelected, and is reported out through MarkerSelectListener and
 * MapResultCallBack.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.map.ZenvelixMapSDK;
import com.zenvelix.map.ZenvelixMapSDKConfig;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.MapUtils;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.addon.TripMyLocationStyle;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.event.TripInfoWindowAdapter;
import com.zenvelix.map.api.event.TripOnCameraChangeListener;
import com.zenvelix.map.api.event.TripOnMapClickListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.api.route.TripAddRouteOverlayListener;
import com.zenvelix.map.api.route.TripRouteOverlay;
import com.zenvelix.map.api.route.TripRouteOverlayOptions;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.marker.NewMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.marker.infowindow.InfoWindowConstant;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the map's ready, click, marker-click and camera listener, so all map events
 * pass through this class before reaching the callbacks held in its fields.
 */
public class MapManager implements TripOnMapReadyCallback, TripOnMapClickListener, TripOnMarkerClickListener,
        TripOnCameraChangeListener {
    private static final String TAG = "MapManager";

    /**
     * Set only by init; it decides old or new marker style for anchors, line style, route colour
     * and the factory used by the two-argument moveToPoint.
     */
    private MapConfigModel mMapConfigModel;
    /**
     * Null until onMapReady gets a non-null map; isMapInited reports exactly this.
     */
    private ZenvelixMap mZenvelixMap;
    /**
     * Receives ready, click and camera events; init and reinit both replace it.
     */
    private MapResultCallBack mMapInitResultCallBack;
    private boolean mIsAbroad;
    private ZenvelixMapView mZenvelixMapView;
    private Bitmap mLocationIcon;
    private TripMarker mLocationMarker;
    private AbsMarkerBitmapFactory mMarkerBitmapFactory;
    /**
     * Animation length in milliseconds for single-point moves: 300 when the config is abroad, 100
     * otherwise, set in init.
     */
    private int mMoveDuration = 100;
    private boolean isPoiMarkerSelected = false;
    /**
     * Markers from addMarkers, in the same order as the input list with skipped entries left out.
     * Positions passed to zoomMarker and reported to MarkerSelectListener are indexes into this
     * list.
     */
    private List<TripMarker> mMarkerList = new ArrayList<TripMarker>();
    private TripMarker mInfoWindowMarker;   //显示window的那个Marker
    private TripMarker mZoomedMarker;       //放大的那个Marker
    /**
     * The single POI marker, kept outside mMarkerList. addPoiMarker and addHigLightMarker assign
     * it; onMarkerClick and the updateLevel methods treat it separately.
     */
    private TripMarker mPoiMarker;
    private MarkerSelectListener mMarkerSelectListener;
    /**
     * When true, the POI marker is a highlight marker: clicking it only re-centres,
     * removeAllMarkers and removeSearchMarkers keep it, and zooming a list marker draws a route
     * from it.
     */
    public boolean mHasHighLightMarker;
    /**
     * Never read or written in this class.
     */
    private List<TripMarker> initPoiMarkers;

    /**
     * Passed as the level argument to newCenter whenever the camera centres on one point (POI
     * selection and single-item fits).
     */
    private static final float ZOOM_RADIUS = 2.5f;   //中心点放大倍数

    /**
     * Default for all four entries of mInfoWindowPadding; init sets it to 50 dp in pixels.
     */
    private int mZoomOffset = 50;
    /**
     * Left and right padding in pixels for route-mode fitting in updateLevel; init sets it to 50
     * dp.
     */
    private int journeyLineOffset = 0;
    /**
     * Zoom reused when zoomMarker animates to a marker, so selecting one keeps the user's zoom.
     * onMapReady seeds it and onCameraChangeFinish keeps it current.
     */
    private double mLastCameraZoom = 15;
    private static final int DURATION_MAP_BOX = 300;
    private static final int DURATION_AMAP = 100;

    /**
     * 是否为行程模式(连线)
     */
    private boolean isJourneyMode;
    /**
     * Polylines drawn by drawPolylineByLatLng, keyed by genLineKey, so removeLine can remove every
     * one of them.
     */
    private Map<String, TripPolyline> mTripPolylineMap = new HashMap<String, TripPolyline>();
    /**
     * The current route overlay, stored only after a route search succeeds; addRoute removes the
     * previous one before searching again.
     */
    private TripRouteOverlay tripRouteOverlay;

    //左上右下
    private int[] mInfoWindowPadding = new int[4];

    /*为1时点击marker不做放大*/
    private int clickType;

    /**
     * For callbacks on the POI marker the position is -1; for list markers it is the index in
     * mMarkerList.
     */
    public interface MarkerSelectListener {
        void onMarkerSelectChanged(ZenvelixMap proxy, int position, TripMarker selectedMarker);

        void onNothingSelect(ZenvelixMap zenvelixMap);
    }

    /**
     * 地图初始化
     *
     */
    public void init(Activity activity, ZenvelixMapView mapView, MapConfigModel configModel, MapResultCallBack callback) {
        // With no config the method stops before storing anything, so mZenvelixMapView stays null
        // and the lifecycle forwarders and showMapView would fail on it.
        if (configModel == null) {
            return;
        }
        mMapConfigModel = configModel;

        this.mZenvelixMapView = mapView;
        // Converted once here so later padding math works in pixels.
        mZoomOffset = UIDataTools.dip2px(activity, 50);
        journeyLineOffset = UIDataTools.dip2px(activity, 50);
        //初始化
        for (int i = 0; i < mInfoWindowPadding.length; i++) {
            mInfoWindowPadding[i] = mZoomOffset;
        }

        mMapInitResultCallBack = callback;
        mIsAbroad = configModel.isAbroad();
        mMoveDuration = configModel.isAbroad() ? DURATION_MAP_BOX : DURATION_AMAP;
        // The factory chosen here builds every marker icon in this class, so icon size and anchor
        // behaviour depend on isNewMarkerStyle for the whole session.
        if (configModel.isNewMarkerStyle()) {
            mMarkerBitmapFactory = new NewMarkerBitmapFactory(activity);
        } else {
            mMarkerBitmapFactory = new MarkerBitmapFactory(activity);
        }

        // The view stays hidden until the caller runs showMapView, usually after
        // MapResultCallBack.onMapReady reports success.
        mZenvelixMapView.setVisibility(View.INVISIBLE); //没有调用过onMapReady 说明地图控件还不能显示出来
        ZenvelixMapSDK.initialize(activity, new ZenvelixMapSDKConfig.Builder().abroad(configModel.isAbroad()).fallback(false).build()
        );
        // Hands this object in as the ready callback; mZenvelixMap is only assigned later, when
        // onMapReady runs.
        mZenvelixMapView.getMap(this);
    }

    /**
     * 地图刷新
     *
     */
    public void reinit(Activity activity, boolean isAbroad, MapResultCallBack callback) {
        // Needs init to have run first, because it reuses the view stored there; mMoveDuration and
        // the marker factory keep the values init chose.
        mMapInitResultCallBack = callback;
        mIsAbroad = isAbroad;
        mZenvelixMapView.setVisibility(View.INVISIBLE);
        ZenvelixMapSDK.reinit(activity, new ZenvelixMapSDKConfig.Builder().abroad(isAbroad).fallback(false).build(),
                mZenvelixMapView, this);
    }

    public boolean isMapInited() {
        return mZenvelixMap != null;
    }

    public boolean isMarkerAdded() {
        return mMarkerList != null && mMarkerList.size() > 0;
    }

    /**
     * 选中模式监听
     */
    public void setMarkerSelectListener(MarkerSelectListener listener) {
        mMarkerSelectListener = listener;
    }

    /**
     * 设置地图上点所在位置的MarkerData
     */
    public boolean addPoiMarker(PoiInfoData poiInfo, boolean isJourney) {
        // Returns false without touching any existing POI marker when the input has no position.
        if (poiInfo == null || poiInfo.getLatLng() == null) {
            return false;
        }

        // The old marker is deselected before removal so the select listener gets onNothingSelect
        // and isPoiMarkerSelected is reset to false.
        if (mPoiMarker != null) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);
        }

        MarkerData data = new MarkerData();
        data.setNetMarker(true);
        // Index -1 matches the position the select listener receives for the POI marker.
        data.setIndex(-1);
        data.setSelect(true);
        data.setLatLng(poiInfo.getLatLng());
        data.setUrl(poiInfo.getImgUrl());
        if (!TextUtils.isEmpty(poiInfo.getTitle())) {
            data.setPoiTitle(poiInfo.getTitle());
        }
        if (poiInfo.getPoiTagInfo() != null && !TextUtils.isEmpty(poiInfo.getPoiTagInfo().getHasPassCardDis())) {
            data.setHasPassCardDis(poiInfo.getPoiTagInfo().getHasPassCardDis());
        }

        // The cached bitmap for the image URL is preferred; only on a miss is a fresh one built
        // from the data.
        Bitmap bitmap = mMarkerBitmapFactory.getMarkerBitmapFromCache(data.getUrl());
        if (bitmap == null) {
            bitmap = mMarkerBitmapFactory.createMarkerBitmap(data);
        }
        if (bitmap != null) {
            TripMarkerOptions markerOptions = mZenvelixMap.newMarkerOptions();
            markerOptions.position(data.getLatLng())
                    .icon(bitmap);
            // Only with a snippet can changeMarkerSize later parse the data back, so a non-journey
            // POI marker keeps its icon unchanged.
            if (isJourney) {
                markerOptions.snippet(JSON.toJSONString(data));
            }
            mPoiMarker = mZenvelixMap.addMarker(markerOptions);
            // The factory is given the new marker along with the URL, after the marker exists on
            // the map.
            mMarkerBitmapFactory.updateNetMarkerBitmap(data.getUrl(), mPoiMarker);
            return true;
        }
        return false;
    }

    public TripMarker getPoiMarker() {
        return mPoiMarker;
    }

    public List<TripMarker> getMarkerList() {
        return mMarkerList;
    }

    /**
     * Converts the middle of the full screen, not of the map view, into a map coordinate; returns
     * null before the map is ready.
     */
    public com.zenvelix.map.api.position.LatLng getCenterPoint(Context c) {
        if (mZenvelixMap == null) {
            return null;
        }

        return mZenvelixMap.getProjection().fromScreenLocation(
                new Point(UIDataTools.getScreenWidth(c) / 2,
                        UIDataTools.getScreenHeight(c) / 2));
    }

    /**
     * Needs the map to be ready; there is no null check here.
     */
    public LatLng getLocationFromScreen(Point point) {
        return mZenvelixMap.getProjection().fromScreenLocation(point);
    }

    /**
     * Scale per pixel divided by 1000, times half the screen width. For example, a scale of 2 and
     * a width of 1080 give 2 / 1000 * 540 = 1.08.
     */
    public float getScreenRadius(Context c) {
        return mZenvelixMap.getScalePerPixel() / 1000 * UIDataTools.getScreenWidth(c) / 2.f;
    }

    /**
     * 地图更新当前位置
     */
    public void updateLocation(Context context, LocationVO locationVo) {
        // The location value is only checked for null; the map draws its own location with the
        // style set below.
        if (locationVo == null || mZenvelixMap == null) {
            return;
        }

        TripMyLocationStyle myLocationStyle = mZenvelixMap.createMyLocationStyle();
        // Differs from showLocation only in passing type 1 instead of 0. The fill colour is
        // transparent and the stroke width is zero, so only the icon shows.
        myLocationStyle.showMyLocation(true)
                .myLocationType(1)
                .myLocationIcon(getLocationIcon())
                .strokeWidth(0.f)
                .radiusFillColor(context.getResources().getColor(R.color.transparent));
        mZenvelixMap.setMyLocationStyle(myLocationStyle);
        mZenvelixMap.setMyLocationEnabled(true);
    }

    public void showLocation(Context context) {
        if (mZenvelixMap == null) {
            return;
        }
        TripMyLocationStyle myLocationStyle = mZenvelixMap.createMyLocationStyle();
        myLocationStyle.showMyLocation(true)
                .myLocationType(0)
                .myLocationIcon(getLocationIcon())
                .strokeWidth(0.f)
                .radiusFillColor(context.getResources().getColor(R.color.transparent));
        mZenvelixMap.setMyLocationStyle(myLocationStyle);
        mZenvelixMap.setMyLocationEnabled(true);
    }

    /**
     * Decoded once from resources and cached, so both location styles reuse the same bitmap.
     */
    private Bitmap getLocationIcon() {
        if (mLocationIcon == null) {
            mLocationIcon = BitmapFactory.decodeResource(StaticContext.context().getResources(),
                    R.drawable.destination_location_point);
        }
        return mLocationIcon;
    }

    public void moveToPoint(LatLng latLng) {
        if (latLng != null && mZenvelixMap != null) {
            // Keeps the current camera zoom and changes only the centre, animated over
            // mMoveDuration.
            CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(latLng, (float) (mZenvelixMap.getCameraPosition().zoom));
            mZenvelixMap.animateCamera(update, mMoveDuration, null);
        }
    }


    //移动到指定的点，进行缩放
    public void moveToPoint(LatLng latLng, int duration, float level, TripCancelableCallback callback) {
        if (latLng != null && mZenvelixMap != null) {
            // New-style markers use newLatLngZoom and old style uses newCenter; both are animated
            // with the caller's duration and callback.
            if (mMapConfigModel.isNewMarkerStyle()){
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(latLng, level);
                mZenvelixMap.animateCamera(update, duration, callback);
            }else {
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newCenter(latLng, level);
                mZenvelixMap.animateCamera(update, duration, callback);
            }
        }
    }

    public void moveToPoint(LatLng latLng,float zoom,boolean animate){
        if(mZenvelixMap == null){
            UniApi.getLogger().d(TAG,"地图初始化未完成，zenvelixMap对象为空");
            return;
        }

        // The animate flag only chooses between newLatLngZoom and newCenter; both updates are
        // applied at once with moveCamera.
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();
        CameraUpdate cameraUpdate = null;
        if(latLng != null){
            if(animate){
                cameraUpdate = cameraUpdateFactory.newLatLngZoom(latLng,zoom);
            }else{
                cameraUpdate = cameraUpdateFactory.newCenter(latLng,zoom);
            }
        }
        if(cameraUpdate != null){
            mZenvelixMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onMapReady(ZenvelixMap zenvelixMap) {
        // A null map is reported as failure with success false, and mZenvelixMap stays null, so
        // later calls keep returning early.
        if (zenvelixMap == null) {
            if (mMapInitResultCallBack != null) {
                mMapInitResultCallBack.onMapReady(zenvelixMap, false);
            }
            return;
        }

        // The map is stored before the listeners are set, so the click and camera callbacks can
        // rely on it.
        mZenvelixMap = zenvelixMap;
        mZenvelixMap.setOnMapClickListener(this);
        mZenvelixMap.setOnMarkerClickListener(this);
        mZenvelixMap.getUiSettings().setRotateGesturesEnabled(false);
        mZenvelixMap.getUiSettings().setZoomControlsEnabled(false);
        mZenvelixMap.setOnCameraChangeListener(this);

        // Seeds the remembered zoom so zoomMarker has a sensible level before the first camera
        // change finishes.
        mLastCameraZoom = mZenvelixMap.getCameraPosition().zoom;

        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onMapReady(mZenvelixMap, true);
        }
    }

    public void setDefaultPaddingExceptBottom() {
        // Builds a new array that keeps only the current bottom padding and sets the other three
        // sides to 50 dp.
        int padding = ScreenUtils.dpToPx(StaticContext.context(), 50);
        mInfoWindowPadding = new int[]{padding, padding, padding, mInfoWindowPadding[3]};

    }

    public void setInfoWindowDefaultPaddingExceptBottom() {
        // Sets left 110 dp, top 180 dp and right 110 dp, and leaves the bottom as it was.
        mInfoWindowPadding[0] = ScreenUtils.dpToPx(StaticContext.context(), 110);
        mInfoWindowPadding[1] = ScreenUtils.dpToPx(StaticContext.context(), 180);
        mInfoWindowPadding[2] = ScreenUtils.dpToPx(StaticContext.context(), 110);
    }

    /**
     * 设置infowindow能够竖直方向移动的空间
     *
     * @param paddingPercent 所占屏幕高度的百分比(0-1)
     */

    public void setPaddingBottom(float paddingPercent) {
        // The old bottom is saved so it can be restored if the new value would not fit.
        int temp = mInfoWindowPadding[3];
        int makerSize = ScreenUtils.dpToPx(StaticContext.context(), 10);  //增加infoWindow和marker的间距
        int sh = ScreenUtils.getScreenH(StaticContext.context());
        float bottom = 0.0f;
        if (paddingPercent <= 0) {
            // Non-positive input becomes 10% of the screen height and input above 1 is capped at
            // 1. Example: with a 2000 px screen and dpToPx giving 30 for 10 dp, 0.3 gives 600 + 30
            // = 630.
            paddingPercent = 0.1f;    //至少占屏幕高度的10%，防止marker和infowindow贴着
        } else if (paddingPercent > 1) {
            paddingPercent = 1;
        }
        bottom = paddingPercent * sh;
        mInfoWindowPadding[3] = (int) bottom + makerSize;

        // If top padding plus the new bottom exceed the screen height, the old bottom is restored.
        // Example: a top of 540 and a bottom of 2030 (from percent 1) give 2570 > 2000, so the
        // value saved above is written back.
        if (mInfoWindowPadding[1] + mInfoWindowPadding[3] > sh) {  //infowindow 距离顶部的距离+infowindow距离底部的距离 > 屏幕高度,
            mInfoWindowPadding[3] = temp;    //就设置回原来的padding
        }
    }


    public boolean isInfoWindowMarkerExist() {
        return mInfoWindowMarker != null;
    }

    public void setInfoWindowAdapter(TripInfoWindowAdapter adapter) {
        // Needs the map to be ready; the adapter is passed straight to the map.
        mZenvelixMap.setInfoWindowAdapter(adapter);
    }


    /**
     * 改变PoiMarker的选中状态
     */
    public void changePoiMarkerSelect(boolean selected) {
        // Does nothing without a POI marker or when the flag already matches, so repeated calls
        // fire no duplicate listener events.
        if (mPoiMarker != null) {
            if (isPoiMarkerSelected == selected) {
                return;
            }

            if (selected) {
                // Only one marker looks selected at a time: the enlarged list marker is shrunk and
                // forgotten before the POI marker is selected.
                if (mZoomedMarker != null) {
                    changeMarkerSize(mZoomedMarker, false);      //设置放大的marker为原图

                    mZoomedMarker = null;
                }

                // Selecting the POI marker on the map, then centring on it with ZOOM_RADIUS as the
                // level, before the listener hears position -1.
                mZenvelixMap.selectMarker(mPoiMarker);
                CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();
                mZenvelixMap.moveCamera(cameraUpdateFactory.newCenter(mPoiMarker.getPosition(), ZOOM_RADIUS));
                if (mMarkerSelectListener != null) {
                    mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, -1, mPoiMarker);
                }

            } else {
                mZenvelixMap.deselectMarker(mPoiMarker);
                if (mMarkerSelectListener != null) {
                    mMarkerSelectListener.onNothingSelect(mZenvelixMap);
                }
            }

            // Updated last, so the guard above compares against the state from before this call.
            isPoiMarkerSelected = selected;
        }
    }

    public void onHighLightMarkerSelect() {
        // Needs mPoiMarker to be non-null; onMarkerClick only calls this after matching the POI
        // marker. The selected flag is left unchanged.
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();
        mZenvelixMap.moveCamera(cameraUpdateFactory.newCenter(mPoiMarker.getPosition(), ZOOM_RADIUS));
        if (mMarkerSelectListener != null) {
            mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, -1, mPoiMarker);
        }
    }

    /**
     * 放大移动
     */
    public void zoomMarker(int position) {
        zoomMarker(position, true);
    }

    //移动地图,infowindow不动
    public void zoomMarker(int position, boolean animate) {
        // Any POI selection is cleared first, even when the click type or position stops the
        // method below.
        changePoiMarkerSelect(false);
        // With click type 1 nothing is enlarged or moved, but the POI deselection above has
        // already run.
        if (clickType == 1) {
            return;
        }
        // Also covers -1 from getMarkerIndex, when the marker is not in mMarkerList.
        if (position < 0 || position >= mMarkerList.size()) {
            return;
        }

        TripMarker curMarker = mMarkerList.get(position);
        // Re-selecting the enlarged marker only recentres on it at the remembered zoom; its icon
        // stays the same.
        if (isSameMarker(curMarker, mZoomedMarker)) {
            //已经选中
            if (animate) {
                CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(curMarker.getPosition(), (float) mLastCameraZoom);
                mZenvelixMap.animateCamera(update, mMoveDuration, null);
            }
        } else {
            //未选中
            if (mZoomedMarker != null) {
                changeMarkerSize(mZoomedMarker, false); //设置放大的marker为原图
                mZoomedMarker = null;
            }

            // mZoomedMarker is set only if the icon was rebuilt, which needs a parsable JSON
            // snippet. Otherwise no marker is marked enlarged.
            boolean isSucce = changeMarkerSize(curMarker, true);
            if (isSucce) {
                if (animate) {
                    CameraUpdate update = mZenvelixMap.cameraUpdateFactory().newLatLngZoom(curMarker.getPosition(), (float) mLastCameraZoom);
                    mZenvelixMap.animateCamera(update, mMoveDuration, null);
                }
                mZoomedMarker = curMarker;
            }
        }
        // Without animation the camera is not recentred, so if this marker holds the info window
        // the map is scrolled to keep that window on screen.
        if (!animate && isSameMarker(curMarker, mInfoWindowMarker)) {
            scrollInfoWindow2Screen(mInfoWindowMarker.getPosition());
        }

        // In highlight mode each zoomed marker gets a route from the POI marker and the camera
        // fits both.
        if (mHasHighLightMarker) {
            addRoute(mPoiMarker, curMarker);
        }
    }

    public void scrollInfoWindow2Screen(LatLng curPosition) {
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();
        int scrollDx = 0, scrollDy = 0;
        // Works in screen pixels: the marker's screen point is compared with the info window's dp
        // extents around it.
        Point target = mZenvelixMap.getProjection().toScreenLocation(curPosition);
        int left = ScreenUtils.dpToPx(StaticContext.context(), InfoWindowConstant.INFO_WINDOW_LEFT_DP);
        int right = ScreenUtils.dpToPx(StaticContext.context(), InfoWindowConstant.INFO_WINDOW_RIGHT_DP);
        int top = ScreenUtils.dpToPx(StaticContext.context(), InfoWindowConstant.INFO_WINDOW_TOP_DP);

        // Example: a marker at x = 50 with left = 100 gives -50, which is kept, scrolling by 50
        // pixels the other way to show the left edge.
        scrollDx = target.x - left;
        int scrollRightX = target.x + right;

        scrollDy = top - target.y;

        // 左侧超出屏幕时保留负的偏移，否则按右侧超出的距离滚动
        if (scrollDx >= 0) {
            if (scrollRightX <= ScreenUtils.getScreenW(StaticContext.context())) {
                scrollDx = 0;
            } else {
                scrollDx = scrollRightX - ScreenUtils.getScreenW(StaticContext.context());
            }
        }


        // Only a marker closer to the top than the window height causes a vertical scroll.
        // Example: top = 300 and y = 100 give 200, applied below as -200.
        if (scrollDy <= 0) {
            scrollDy = 0;
        }


        CameraUpdate scrollUpdate = cameraUpdateFactory.scrollBy(scrollDx, -scrollDy);
        mZenvelixMap.animateCamera(scrollUpdate, mMoveDuration, null);
    }

    /**
     * Both markers must exist; their current icons become the route's start and end icons, and the
     * route type is left to the distance rule.
     */
    private void addRoute(TripMarker poiMarker, TripMarker midMarker) {
        if (poiMarker == null || midMarker == null) {
            return;
        }
        addRoute(poiMarker.getPosition(), midMarker.getPosition(), poiMarker.getIcon(), midMarker.getIcon(), -1);

        List<TripMarker> markers = new ArrayList<TripMarker>();
        markers.add(poiMarker);
        markers.add(midMarker);
        // Fits both markers at once with 80 px sides, 100 dp top and 300 dp bottom; the route's
        // own success callback fits the camera again later.
        updateLevelByMarker(markers, ScreenUtils.dpToPx(StaticContext.context(), 100), ScreenUtils.dpToPx(StaticContext.context(), 300));
    }

    public void updateLevel2UpdatePadding() {
        // Fits all list markers using the current info window padding on all four sides.
        updateLevel2UpdatePadding(mMarkerList, mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
    }

    public void updateLevel2UpdatePaddingByScreenMarkers() {
        // Uses every marker the map reports, so the POI marker and markers not in mMarkerList are
        // included too.
        updateLevel2UpdatePadding(mZenvelixMap.getAllMarkers(), mInfoWindowPadding[0], mInfoWindowPadding[1], mInfoWindowPadding[2], mInfoWindowPadding[3]);
    }


    public void updateLevel2UpdatePadding(List<TripMarker> makerList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (makerList == null) {
            return;
        }
        // A single marker is centred at the current zoom rather than fitted into bounds.
        if (makerList.size() == 1) {
            moveToPoint(makerList.get(0).getPosition());
        } else {
            updateLevelByMarker(makerList, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }


    //设置地图的可视区域，使其包含所有marker
    public void updateLevelByMarker(int paddingTop, int paddingBottom) {
        updateLevelByMarker(mMarkerList, paddingTop, paddingBottom);
    }

    public void updateLevelByMarker(List<TripMarker> makerList, int paddingTop, int paddingBottom) {
        // The left and right sides are a fixed 80 raw pixels, not dp.
        updateLevelByMarker(makerList, 80, paddingTop, 80, paddingBottom);
    }

    /**
     * 地图移动到合适的位置，以适应所有的marker
     * 如果需要操作当前屏幕上所有的marker，需要指定makerList为fliggyMap.getAllMarkers()
     *
     * @param makerList
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void updateLevelByMarker(List<TripMarker> makerList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Bounds are built only when there is more than one marker; with one or none no camera
        // move results, and the POI marker is not added to these bounds.
        if (!isMapInited()) {
            return;
        }
        int count = makerList == null ? 0 : makerList.size();
        if (count < 1 && mPoiMarker == null) return;
        CameraUpdate cameraUpdate = null;
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();

        if (count > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (TripMarker marker : makerList) {
                // Markers without a position are skipped instead of ending the fit.
                if (marker.getPosition() != null) {
                    builder.include(marker.getPosition());
                }
            }
            LatLngBounds latlngBounds = builder.build();

            cameraUpdate = cameraUpdateFactory.newLatLngBounds(latlngBounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        if (cameraUpdate != null) {
            mZenvelixMap.animateCamera(cameraUpdate, 300, null);
        }
    }

    public int getMarkerIndex(TripMarker curMarker) {
        // Returns the first index whose marker matches by identity or id, or -1 when none does.
        int position = -1;
        for (int index = 0; index < mMarkerList.size(); index++) {
            if (isSameMarker(curMarker, mMarkerList.get(index))) {
                position = index;
                break;
            }
        }
        return position;
    }

    public boolean isSameMarker(TripMarker marker1, TripMarker marker2) {
        // Null on either side is never a match; otherwise reference equality or equal ids count as
        // the same marker.
        if (marker1 == null || marker2 == null) {
            return false;
        }

        if (marker1 == marker2
                || (marker1 != null && marker2 != null && TextUtils.equals(marker1.getId(), marker2.getId()))) {
            return true;
        }
        return false;
    }

    private boolean changeMarkerSize(TripMarker marker, boolean zoom2Large) {
        if (marker == null) {
            return false;
        }
        // Only markers carrying MarkerData JSON in their snippet can be resized; any other marker
        // returns false and keeps its icon.
        String markerData4Json = marker.getSnippet();
        if (TextUtils.isEmpty(markerData4Json)) {
            return false;
        }

        MarkerData data = parseMarkerData(markerData4Json);
        if (data == null) {
            return false;
        }

        // The parsed copy gets the new selected flag, so the factory builds the large or small
        // icon; the snippet itself is not rewritten.
        data.setSelect(zoom2Large);
        Bitmap bitmap = mMarkerBitmapFactory.createMarkerBitmap(data);
        if (bitmap != null) {
            marker.setIcon(bitmap);
            /**
             * 新样式使用数据里的锚点，老样式大图和小图分别设置不同的锚点
             */
            if (mMapConfigModel != null && mMapConfigModel.isNewMarkerStyle()) {
                if (zoom2Large) {
                    mZenvelixMap.setToTop(marker);
                }
                if (data.getAnchor() != null) {
                    marker.setAnchor(data.getAnchor()[0], data.getAnchor()[1]); // 设置geoMarker的中心点位置。
                }
            } else {
                if (zoom2Large) {
                    marker.setAnchor(0.5f, 1.0f); //老样式，大图时，置底部
                    mZenvelixMap.setToTop(marker); //选中后置顶
                } else {
                    marker.setAnchor(0.5f, 0.5f);  //老样式，小图的时候，固定在中心点
                }
            }

            return true;
        }
        return false;
    }

    //取消选中并恢复为小图
    public void NarrowMarkerSize(TripMarker marker) {
        // Also clears mZoomedMarker even if the given marker is a different one, so after this
        // call no list marker counts as enlarged.
        mZenvelixMap.deselectMarker(marker);
        mZoomedMarker = null;
        changeMarkerSize(marker, false);
    }

    private MarkerData parseMarkerData(String markerData4Json) {
        MarkerData data = null;
        // Parse errors are logged and give null, so callers treat a bad snippet like a missing
        // one.
        try {
            if (!TextUtils.isEmpty(markerData4Json)) {
                data = JSON.parseObject(markerData4Json, MarkerData.class);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG,e);
        }
        return data;
    }

    /**
     * 添加marker，从后往前遍历，新的marker插入到mMarkerList头部以保持原顺序
     */
    public void addMarkers(List<MarkerData> list) {
        // Records the start time so the whole loop's cost in milliseconds can be logged below.
        long start = System.currentTimeMillis();
        if (mZenvelixMap != null && list != null) {
            // Reset before the loop. Since the loop runs backwards, the earliest item in the list
            // that has an info window ends up as the info-window marker.
            mInfoWindowMarker = null;
            // Example: for input [A, B, C], C is inserted at the head, then B, then A, giving [A,
            // B, C] ahead of any markers already in the list.
            for (int i = list.size() - 1; i > -1; i--) {   //从后开始遍历
                MarkerData data = list.get(i);
                // Skipped items shift later indexes, so a position in mMarkerList can differ from
                // its index in the input list.
                if (data == null || data.getLatLng() == null) continue;
                Bitmap bitmap = mMarkerBitmapFactory.createMarkerBitmap(data);
                if (bitmap == null) continue;

                TripMarkerOptions options = mZenvelixMap.newMarkerOptions();
                options.position(data.getLatLng())
                        .snippet(JSON.toJSONString(data))   //存放json
                        .icon(bitmap);
                if (data.getAnchor() != null && mMapConfigModel.isNewMarkerStyle()) {
                    options.anchor(data.getAnchor()[0], data.getAnchor()[1]); // 设置geoMarker的中心点位置。
                }
                TripMarker marker = mZenvelixMap.addMarker(options);
                if (data.getInfoWindow() != null) {
                    mZenvelixMap.selectMarker(marker);        //弹窗
                    mInfoWindowMarker = marker;
                }
                //放大的Marker状态
                if (data.isSelect()) {
                    mZoomedMarker = marker;
                }
                mMarkerList.add(0,marker);//添加进list
            }


            long end = System.currentTimeMillis();
            UniApi.getLogger().d(TAG, "commonMap marker add cost: " + (end - start));
        }
    }

    public void addMarkersWithLine(List<MarkerData> list) {
        // The journey flag is set so removePolyLine knows it must also remove the polylines drawn
        // here.
        addMarkers(list);
        isJourneyMode = true;
        drawPolyline(list);
    }

    public void drawPolyline(List<MarkerData> list) {
        // Needs at least two points; the line follows the list order.
        if (list == null || list.size() < 2) return;
        List<LatLng> lineList = new ArrayList<LatLng>();
        for (MarkerData d : list) {
            lineList.add(d.getLatLng());
        }
        //把经纬度生成一条线
        drawPolylineByLatLng(lineList);
    }

    public void drawPolylineByLatLng(List<LatLng> latlngList) {
        if (latlngList == null || latlngList.size() < 2) return;
        TripPolylineOptions options = mZenvelixMap.newPolylineOptions();
        // New style draws the line dotted; width and colour are set on the line after it is added.
        if (mMapConfigModel!=null && mMapConfigModel.isNewMarkerStyle()) {
            options.setDottedLine(true);
        }
        options.addAll(latlngList);
        TripPolyline line = mZenvelixMap.addPolyline(options);
        // Stored so removeLine can later remove it from the map.
        mTripPolylineMap.put(genLineKey(latlngList), line); //添加进线条map
        line.setWidth(16f);
        line.setColor(Color.parseColor("#01A2FF"));
    }

    public void addMarkersWihtRoute(List<MarkerData> list, int routeType) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Needs at least two items; the route joins only the first two, whatever follows them.
        if (list.size() < 2) return;
        addMarkers(list);
        MarkerData startD = list.get(0);
        MarkerData endD = list.get(1);
        // Fresh icons are built for the route ends, separate from the marker icons just added.
        Bitmap startIcon = mMarkerBitmapFactory.createMarkerBitmap(startD);
        Bitmap endIcon = mMarkerBitmapFactory.createMarkerBitmap(endD);

        addRoute(startD.getLatLng(), endD.getLatLng(), startIcon, endIcon, routeType);
    }


    public void drawRoute(List<MarkerData> list, Bitmap startIcon, Bitmap endIcon) {
        // The route runs from the first item to the last with the caller's icons and the type
        // chosen by distance.
        if (list == null || list.size() < 2) return;

        List<LatLng> midPoints = new ArrayList<LatLng>();

        for (int i = 1; i < list.size() - 1; i++) {
            midPoints.add(list.get(i).getLatLng());
        }

        MarkerData startD = list.get(0);
        MarkerData endD = list.get(list.size() - 1);
        addRoute(startD.getLatLng(), endD.getLatLng(), startIcon, endIcon, -1);
    }

    public void addRoute(final LatLng fromLatLng, final LatLng toLatLng, Bitmap startIcon, Bitmap endIcon, int routeType) {
        final LatLng startPoint = fromLatLng;
        final LatLng endPoint = toLatLng;
        // Any earlier overlay is removed even when the new points are null, so passing null simply
        // clears the route.
        if (this.tripRouteOverlay != null) {
            this.tripRouteOverlay.removeFromMap();
        }
        if (startPoint == null || endPoint == null) {
            return;
        }
        // 未指定路线类型时按两点距离选择
        if (routeType == -1) {
            if (MapUtils.calculateLineDistance(startPoint, endPoint) > 1500) {
                routeType = 1;
            } else {
                routeType = 0;
            }
        }

        TripRouteOverlayOptions.Builder tripRouteOverlayOptionBuilder = new TripRouteOverlayOptions.Builder(startPoint, endPoint);
        tripRouteOverlayOptionBuilder.
                routeWidth(12).
                routeColor(Color.parseColor("#FF5000")).startIcon(startIcon).endIcon(endIcon).
                type(routeType);
        // New style overrides the route colour set just above.
        if (mMapConfigModel!=null&&mMapConfigModel.isNewMarkerStyle()) {
            tripRouteOverlayOptionBuilder.routeColor(Color.parseColor("#00A2FF"));
        }
        tripRouteOverlayOptionBuilder.build();
        TripRouteOverlayOptions options = new TripRouteOverlayOptions(tripRouteOverlayOptionBuilder);
        // The search runs through a listener; only on success is the overlay stored and the camera
        // fitted to both ends and the POI marker.
        mZenvelixMap.addRoute(options, new TripAddRouteOverlayListener() {
            @Override
            public void onRouteSearchFailed(int errorcode) {
                UniApi.getLogger().d(TAG, errorcode + "");
            }


            @Override
            public void onRouteSearchSucceed(TripRouteOverlay overlay) {
                MapManager.this.tripRouteOverlay = overlay;
                MapManager.this.updateLevelByLatLng(Arrays.asList(startPoint, endPoint));
            }
        });
    }

    public boolean removePolyLine() {
        // The route overlay is always removed; polylines only when journey mode is on. The result
        // tells whether journey mode was on.
        if (tripRouteOverlay != null) {
            tripRouteOverlay.removeFromMap();
            tripRouteOverlay = null;
        }
        if (isJourneyMode) {
            isJourneyMode = false;
            if (mTripPolylineMap != null) {
                removeLine();
            }
            return true;
        } else {
            return false;
        }
    }

    public void removeMarkers() {
        if (mZenvelixMap == null) return;
        // Removes only list markers; the POI marker and the recorded zoomed and info-window
        // markers are left as they are.
        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        mMarkerList.clear();
    }

    public void removeAllMarkers() {
        if (mZenvelixMap == null) return;
        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        // The POI marker goes too, after deselection, unless it is a highlight marker.
        if (mPoiMarker != null && !mHasHighLightMarker) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);
            mPoiMarker = null;
        }
        mMarkerList.clear();
    }

    /**
     * 调整地图可视区域
     */
    public void updateLevel(List<MarkerData> list) {
        updateLevel(list, 0, 0);
    }

    /**
     * 设置marker的点击类型
     *
     * @param markerType
     */
    public void setMarkerClickType(int markerType) {
        // Value 1 makes zoomMarker stop after clearing POI selection, so marker clicks no longer
        // enlarge or move.
        clickType = markerType;
    }

    public void updateLevelByLatLng(List<LatLng> list) {
        if (!isMapInited()) return;
        // Only lists with at least one point move the camera; with more than one, the POI marker
        // is added to the bounds.
        int count = list == null ? 0 : list.size();
        if (count == 0 && mPoiMarker == null) {
            return;
        }

        CameraUpdate update = null;
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();

        if (count > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (LatLng latLng : list) {
                if (latLng != null) {
                    builder.include(latLng);
                }
            }
            if (mPoiMarker != null && mPoiMarker.getPosition() != null) {
                builder.include(mPoiMarker.getPosition());
            }
            LatLngBounds latlngBounds = builder.build();

            // Uses the current info window padding on all four sides and a 500 ms animation.
            update = cameraUpdateFactory.newLatLngBounds(latlngBounds, mInfoWindowPadding[0],
                    mInfoWindowPadding[1],
                    mInfoWindowPadding[2],
                    mInfoWindowPadding[3]);

        } else if (count == 1) {
            LatLng latLng = list.get(0);
            if (latLng != null) {
                update = cameraUpdateFactory.newCenter(latLng, ZOOM_RADIUS);
            }
        }

        if (update != null) {
            mZenvelixMap.animateCamera(update, 500, null);
        }
    }

    /**
     * 调整地图可视区域
     *
     * @param list
     * @param routeStart 与routeEnd均不为0时使用路线模式的边距
     * @param routeEnd
     */
    public void updateLevel(List<MarkerData> list, int routeStart, int routeEnd) {
        if (!isMapInited()) return;
        // An empty list is still acted on when a POI marker exists: the camera then centres on the
        // POI marker alone.
        int count = list == null ? 0 : list.size();
        if (count == 0 && mPoiMarker == null) {
            return;
        }
        CameraUpdate update = null;
        CameraUpdateFactory cameraUpdateFactory = mZenvelixMap.cameraUpdateFactory();

        if (count > 1) {
            LatLngBounds.Builder builder = mZenvelixMap.boundsBuilder();
            for (MarkerData d : list) {

                if (d.getLatLng() != null) {
                    builder.include(d.getLatLng());
                }
            }
            //包括poiMarker
            if (mPoiMarker != null && mPoiMarker.getPosition() != null) {
                builder.include(mPoiMarker.getPosition());
            }
            // When both values are non-zero, route padding is used: journeyLineOffset on the
            // sides, 130 dp top and 320 dp bottom. The values themselves matter only as zero or
            // non-zero.
            if (routeStart != 0 && routeEnd != 0) {
                LatLngBounds latlngBounds = builder.build();

                update = cameraUpdateFactory.newLatLngBounds(latlngBounds, journeyLineOffset,
                        ScreenUtils.dpToPx(StaticContext.context(), 130),
                        journeyLineOffset,
                        ScreenUtils.dpToPx(StaticContext.context(), 320));
            } else {
                LatLngBounds latlngBounds = builder.build();

                update = cameraUpdateFactory.newLatLngBounds(latlngBounds, mInfoWindowPadding[0],
                        mInfoWindowPadding[1],
                        mInfoWindowPadding[2],
                        mInfoWindowPadding[3]);
            }

        } else if (count == 1) {
            // A single item is centred with ZOOM_RADIUS as the level, and the POI marker is
            // ignored in this case.
            LatLng latLng = list.get(0).getLatLng();
            if (latLng != null) {
                update = cameraUpdateFactory.newCenter(latLng, ZOOM_RADIUS);
            }
        } else if (mPoiMarker != null) {
            //包括poiMarker
            LatLng latLng = mPoiMarker.getPosition();
            if (latLng != null) {
                update = cameraUpdateFactory.newCenter(latLng, ZOOM_RADIUS);
            }
        }

        if (update != null) {
            mZenvelixMap.animateCamera(update, 500, null);
        }


    }

    public float getScalePerPixel() {
        return mZenvelixMap.getScalePerPixel();
    }

    public void clearAllData() {

        // Removes the POI marker regardless of highlight mode and resets every selection field,
        // then clears routes and journey lines.
        for (TripMarker marker : mMarkerList) {
            mZenvelixMap.removeMarker(marker);
        }
        if (mPoiMarker != null) {
            changePoiMarkerSelect(false);
            mZenvelixMap.removeMarker(mPoiMarker);
        }

        mMarkerList.clear();
        mLocationMarker = null;
        mPoiMarker = null;
        isPoiMarkerSelected = false;
        mZoomedMarker = null;

        removePolyLine();   //清除线路
    }

    public boolean getIsAbroad() {
        return mIsAbroad;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map clears POI selection before the callback sees the click.
        changePoiMarkerSelect(false);

        if (mMapInitResultCallBack != null) {
            mMapInitResultCallBack.onMapClick(latLng);
        }
    }

    /**
     * The host gets onMapReady once per init or reinit, with success false when no map was
     * delivered, plus every camera change and map click.
     */
    public static interface MapResultCallBack {
        void onMapReady(ZenvelixMap zenvelixMap, boolean success);

        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);

        void onMapClick(LatLng latLng);
    }

    @Override
    public boolean onMarkerClick(TripMarker marker) {
        // Clicking the already enlarged marker re-runs zoomMarker, which only recentres when the
        // data asks for centring, and reports the same marker again.
        if (isSameMarker(mZoomedMarker, marker)) {
            int position = getMarkerIndex(marker);
            MarkerData data = parseMarkerData(marker.getSnippet());
            zoomMarker(position, data.isSelectCenter());

            if (mMarkerSelectListener != null) {
                mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, position, marker);
            }
            return true;
        }

        if (mPoiMarker != null && isSameMarker(mPoiMarker, marker)) {

            // A highlight POI marker is only recentred and reported; a normal one toggles its
            // selection. Both cases send a click tracking event.
            if (mHasHighLightMarker) {
                onHighLightMarkerSelect();

            } else {
                changePoiMarkerSelect(!isPoiMarkerSelected);
            }
            UniApi.getUserTracker().uploadClickProps(null, "currentpoi",
                    null, UniApi.getUserTracker().getSpmWithSpmCD("currentpoi", "select"));
            return true;
        }

        // Other markers are enlarged through zoomMarker; the listener then gets the enlarged
        // marker, or onNothingSelect if the resize failed.
        int position = getMarkerIndex(marker);
        MarkerData data = parseMarkerData(marker.getSnippet());
        zoomMarker(position, data != null && data.isSelectCenter());

        if (mMarkerSelectListener != null) {
            if (mZoomedMarker != null) {
                mMarkerSelectListener.onMarkerSelectChanged(mZenvelixMap, position, mZoomedMarker);
            } else {
                mMarkerSelectListener.onNothingSelect(mZenvelixMap);
            }
        }
        // Returning true consumes every marker click.
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.mMapInitResultCallBack != null) {
            this.mMapInitResultCallBack.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Remembered so later zoomMarker animations keep the zoom the user ended at.
        mLastCameraZoom = cameraPosition.zoom;
        if (this.mMapInitResultCallBack != null) {
            this.mMapInitResultCallBack.onCameraChangeFinish(cameraPosition);
        }
    }

    public interface MarkerInfoWindowClickListener {
        void onInfoWindowSelect(View view, TripMarker marker);
    }

    /**
     * The lifecycle forwarders need init to have stored the view and should be called from the
     * matching host lifecycle methods.
     */
    public void onStart() {
        mZenvelixMapView.onStart();
    }

    public void onResume() {
        mZenvelixMapView.onResume();
    }

    public void onPause() {
        mZenvelixMapView.onPause();
    }

    public void onStop() {
        mZenvelixMapView.onStop();
    }

    public void onLowMemory() {
        mZenvelixMapView.onLowMemory();
    }

    public void onDestroy() {
        mZenvelixMapView.onDestroy();
    }


    public void removeSearchMarkers() {
        // A highlight POI marker stays on the map; only its selected flag is cleared, while the
        // map's own selection is left as it is.
        if (mPoiMarker != null && mZenvelixMap != null && !mHasHighLightMarker) {
            mZenvelixMap.removeMarker(mPoiMarker);
            mPoiMarker = null;
        }
        if (mHasHighLightMarker && mPoiMarker != null) {
            isPoiMarkerSelected = false;
        }
    }

    public void addHigLightMarker(MarkerData data) {
        if (mZenvelixMap == null || data == null) return;
        // Takes the POI marker slot without a snippet and turns on highlight mode, which changes
        // click, zoom and removal handling.
        Bitmap bitmap = this.mMarkerBitmapFactory.createMarkerBitmap(data);
        if (bitmap != null) {
            TripMarkerOptions options = mZenvelixMap.newMarkerOptions();
            options.position(data.getLatLng()).icon(bitmap);
            mPoiMarker = mZenvelixMap.addMarker(options);
            this.mHasHighLightMarker = true;
        }
    }

    public boolean isMarkerSelected() {
        return mZoomedMarker != null ? true : false;
    }

    /**
     * 删除marker集合中与给定数据key相同的marker
     */
    public void removeMarker(List<MarkerData> removeList) {
        if (mZenvelixMap == null) return;
        // Goes backwards over the list so removing an item does not skip the next one. The key is
        // latitude and longitude joined as text, for example 30.25 and 120.15 give "30.25120.15",
        // and it must equal the data's key exactly.
        for (MarkerData markerData : removeList) {
            for (int index = mMarkerList.size() - 1; index >= 0; index--) {
                TripMarker tempMarker = mMarkerList.get(index);
                String key = tempMarker.getPosition().getLatitude() + "" + tempMarker.getPosition().getLongitude() + "";
                if (key.equals(markerData.getKey())) {
                    mZenvelixMap.removeMarker(tempMarker);
                    mMarkerList.remove(tempMarker);
                }
            }
        }
    }

    private String genLineKey(List<LatLng> list) {
        StringBuilder sb = new StringBuilder();
        for (LatLng latLng : list) {
            // Each point adds the numeric sum of its latitude and longitude, as text, to the key.
            sb.append(latLng.getLatitude() + latLng.getLongitude());
        }
        return sb.toString();
    }


    /**
     * 设置地图缩放级别
     */

    public void zoom2Level(float zoom) {
        if (mZenvelixMap == null) {
            UniApi.getLogger().d(TAG, "地图初始化未完成，zenvelixMap对象为空");
            return;
        }
        // Only the zoom changes, animated over mMoveDuration.
        CameraUpdate update = mZenvelixMap.cameraUpdateFactory().zoomTo(zoom);
        if (update != null) {
            mZenvelixMap.animateCamera(update, mMoveDuration, null);
        }
    }

    public void removeLine() {
        // Removes every stored polyline and empties the map but leaves journey mode as it is;
        // removePolyLine is what clears that flag.
        if (mTripPolylineMap == null || mTripPolylineMap.isEmpty()) return;
        for (TripPolyline line : mTripPolylineMap.values()) {
            line.remove();
        }
        mTripPolylineMap.clear();
    }

    public void removeRoute() {
        // Removes the overlay from the map but keeps the field set, and leaves polylines
        // untouched.
        if (tripRouteOverlay != null) {
            tripRouteOverlay.removeFromMap();
        }
    }

    public void showMapView() {
        // Reveals the view that init and reinit hid.
        mZenvelixMapView.setVisibility(View.VISIBLE);
    }
}
