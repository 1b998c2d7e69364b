/*
 * Connects a pickup-spot recommendation manager on an AMap view to a Flutter method channel. Dart
 * calls arrive in doMethodCall to place the center pin, change settings, or select an area or
 * spot. The manager's callbacks go back to Dart as pickupspot# method invocations.
 * initNearbySpotConfig has to run before the select and update calls, because it creates the
 * manager and installs a provider. For each point the manager asks about, the provider either
 * reuses the current area or spot selection or asks Dart for spots through a Worker that waits for
 * the reply. The selection fields are shared by the channel handler and that provider, and a fresh
 * query can reset them.
 */
package com.amap.flutter.map.nearbyspot;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.flutter.map.MyMethodCallHandler;
import com.amap.flutter.map.overlays.AbstractOverlayController;
import com.amap.flutter.map.utils.Const;
import com.amap.flutter.map.utils.ConvertUtil;
import com.amap.flutter.map.utils.LogUtil;
import com.amap.pickupspot.AMapPrivacyStatusListener;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.AreaStyle;
import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.CustomRecommendSpotProvider;
import com.amap.pickupspot.RecommendSpotInfo;
import com.amap.pickupspot.RecommendSpotManager;
import com.amap.pickupspot.RecommendSpotOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the map-loaded, spot-click, attach and area-change listeners itself, so one instance
 * receives every manager event and turns each non-null event into a channel call.
 */
public class NearbySpotController extends AbstractOverlayController implements MyMethodCallHandler,
        AMap.OnMapLoadedListener,
        RecommendSpotManager.OnRecommendSpotClickListener,
        RecommendSpotManager.AttachRecommendSpotCallback,
        RecommendSpotManager.OnAreaChangedListener
{
    /**
     * Both stay null until initNearbySpotConfig creates them.
     */
    private RecommendSpotOptions recommendSpotOptions;
    private RecommendSpotManager recommendSpotManager;
    private final static String CLASS_NAME = "NearbySpotController";
    private BitmapDescriptor pinIconBitmapDescriptor;
    /**
     * View size in pixels, zero until onMapLoaded. The pin goes at half of each value, so a 1080
     * by 1921 view puts it at (540, 960) because of integer division.
     */
    private int mLayerWidth;
    private int mLayerHeight;
    /**
     * The Original fields keep the location as received. The others hold ConvertUtil's offset
     * copy, which the camera is moved to and which the provider compares incoming points against.
     */
    private LatLng selectAreaLatLng, selectAreaOriginalLatLng;
    private LatLng selectSpotLatLng, selectSpotOriginalLatLng;
    /**
     * selectAreaId is the first area of the latest query and is set by the Worker.
     * targetSelectAreaId is the area Dart asked for, and the provider returns it instead when the
     * two differ.
     */
    private String selectAreaId,targetSelectAreaId, selectSpotName;
    /**
     * selectArea is set by a selectArea call and cleared when a query returns no custom areas.
     */
    private Boolean selectArea = false, selectSpot = false;
    /**
     * Latest Worker; it is replaced on every query the provider cannot answer from the current
     * selection.
     */
    private Worker worker;
    /**
     * Kept so threshold and unit can be updated separately; a null unit is sent as 1.
     */
    private Integer absorbThreshHold;
    private Integer absorbThreshHoldUnit;
    /**
     * Raw area maps from the latest query reply, which onAreaChanged can send as they are.
     */
    private List<Map<String, ?>>areaListData;
    /**
     * Main-thread handler that the Worker uses to make channel calls while its own thread waits.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public NearbySpotController(MethodChannel methodChannel, AMap amap, TextureMapView mapView) {
        super(methodChannel, amap, mapView);
        //全局设置一次隐私合规
        RecommendSpotManager.updatePrivacyShow(mapView.getContext().getApplicationContext(), true, true);
        RecommendSpotManager.updatePrivacyAgree(mapView.getContext().getApplicationContext(), true);
        // Re-centres the pin after layout changes, but only once onMapLoaded has stored a non-zero
        // size, so no pin is placed at (0, 0) before the map has loaded.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mLayerHeight != 0 && mLayerWidth != 0) {
                    mLayerWidth = mapView.getWidth();
                    mLayerHeight = mapView.getHeight();
                    addCenterPin(mLayerWidth / 2, mLayerHeight / 2, pinIconBitmapDescriptor);
                }
            }
        };
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(CLASS_NAME, "doMethodCall===>" + call.method);
        switch (call.method) {
            case "pickupspot#updatePin":
                // Replaces the pin icon and re-adds the pin at the stored center; before
                // onMapLoaded that center is (0, 0).
                pinIconBitmapDescriptor = ConvertUtil.toBitmapDescriptor(call.argument("updatePin"));
                addCenterPin(mLayerWidth / 2, mLayerHeight / 2, pinIconBitmapDescriptor);
                result.success(null);
                break;
            case "pickupspot#updateHotSpot":
                Object hotSpot=call.argument("updateHotSpot");
                // A null payload skips the update but is still answered with success.
                if (hotSpot!=null){
                    updateWithHotSpot(hotSpot);
                }
                result.success(null);
                break;
            case "pickupspot#selectArea":

                String areaId = call.argument("areaId");
                selectArea = true;
                CustomRecommendSpotEntity customRecommendSpotEntity = null;
                // Worker is only created by the provider, so before the first provider query there
                // is no list to look in.
                if (worker != null && worker.areaList != null){
                    customRecommendSpotEntity = worker.areaList.get(areaId);
                }
                // A locally known area is chosen without the manager. The spot selection is
                // dropped, the target is recorded for the provider, shown spots are cleared, and
                // the camera moves to the offset of the area's first spot, so the entity needs at
                // least one spot.
                if (customRecommendSpotEntity != null){
                    selectSpotName = null;
                    selectSpot = false;
                    selectSpotLatLng = null;
                    selectSpotOriginalLatLng = null;
                    targetSelectAreaId  = areaId;
                    recommendSpotManager.clearRecommendSpots();
                    selectAreaOriginalLatLng = customRecommendSpotEntity.getRecommendSpotInfos().get(0).location;
                    selectAreaLatLng = ConvertUtil.latlongOffset(customRecommendSpotEntity.getRecommendSpotInfos().get(0).location);
                    amap.animateCamera(CameraUpdateFactory.newLatLng(selectAreaLatLng));
                    // Returns here, before the result calls below, so the channel result is
                    // answered on this path first.
                    result.success(true);
                    return;
                }
                // An area not found locally is passed to the manager by id; a null or empty id is
                // answered with an error.
                if (!TextUtils.isEmpty(areaId)){
                    recommendSpotManager.selectArea(areaId);
                    result.success(true);
                }else {
                    result.error("areaId is null","areaId is null",null);
                }

                break;
            case "pickupspot#selectSpot":
                // The areaSpot map must be present with location and title. The area points are
                // cleared, and the spot is stored both as received and offset.
                Map map = call.argument("areaSpot");
                selectAreaLatLng = selectAreaOriginalLatLng = null;
                selectSpotOriginalLatLng = ConvertUtil.toLatLng(map.get("location"));
                selectSpotName = ConvertUtil.toString(map.get("title"));
                // The offset location steers the camera; the original one is what a provider-built
                // spot reports.
                selectSpotLatLng = ConvertUtil.toLatLngOffset(map.get("location"));
                amap.animateCamera(CameraUpdateFactory.newLatLng(selectSpotLatLng));
                result.success(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the Flutter config, applies fixed styles plus the given options, and installs the spot
     * provider. A null config counts as empty, so every optional setting keeps its default. Each
     * value must already have its cast type (Integer, Double or String), or the cast throws. The
     * manager is made only once; calling again reuses it, reapplies the settings and replaces the
     * provider.
     */
    public void initNearbySpotConfig(Map<String, Object> nearbySpotConfig) {
        if (nearbySpotConfig == null) {
            nearbySpotConfig = new HashMap<>(2);
        }
        Integer minMapZoomLevel = (Integer) nearbySpotConfig.get("minMapZoomLevel");
        absorbThreshHold = (Integer) nearbySpotConfig.get("absorbThreshHold");
        absorbThreshHoldUnit = (Integer) nearbySpotConfig.get("absorbThreshHoldUnit");
        Integer spotSearchRadius = (Integer) nearbySpotConfig.get("spotSearchRadius");
        Integer spotSearchCount = (Integer) nearbySpotConfig.get("spotSearchCount");
        Double dotFontSize = (Double) nearbySpotConfig.get("dotFontSize");
        String dotFontColor = (String) nearbySpotConfig.get("dotFontColor");
        Object pinIcon = nearbySpotConfig.get("pinIcon");
        Object dotIcon = nearbySpotConfig.get("dotIcon");
        if(pinIcon != null){
            pinIconBitmapDescriptor = ConvertUtil.toBitmapDescriptor(pinIcon);
        }
        // onMapLoaded stores the view size and places the first pin.
        amap.setOnMapLoadedListener(this);
        amap.getUiSettings().setRotateGesturesEnabled(false);
        amap.getUiSettings().setTiltGesturesEnabled(false);

        if (recommendSpotOptions == null) {
            recommendSpotOptions = new RecommendSpotOptions();
        }
        recommendSpotOptions.textStrokeWidth(8);
        recommendSpotOptions.textStrokeColor(Color.parseColor("#FFFFFF"));
        // A missing or empty color falls back to a fixed one. Any other string must parse with
        // Color.parseColor, or it throws.
        recommendSpotOptions.textColor(Color.parseColor(TextUtils.isEmpty(dotFontColor) ? "#8B0000":dotFontColor));
        recommendSpotOptions.breatheCircleColor(Color.BLUE);
        // Defaults to 10 when absent; a given Double is narrowed to float.
        recommendSpotOptions.textSize(dotFontSize == null ? 10 : dotFontSize.floatValue());
        if (dotIcon != null){
            recommendSpotOptions.dotIcon(ConvertUtil.toBitmapDescriptor(dotIcon));
        }
        recommendSpotOptions.maxBreatheCircleRadius(0);
        recommendSpotOptions.maxAttachCircleRadius(50);
        AreaStyle areaStyle = new AreaStyle();
        areaStyle.setFillColor(0x6600AAFF);
        areaStyle.setStrokeColor(Color.WHITE);
        areaStyle.setStrokeWidth(2);
        recommendSpotOptions.areaStyle(areaStyle);
        recommendSpotOptions.areaVisible(true);
        // Created once; the privacy listener only logs the check result.
        if (recommendSpotManager == null) {
            recommendSpotManager = new RecommendSpotManager(mapView.getContext(), amap, recommendSpotOptions,
                    new AMapPrivacyStatusListener() {
                        @Override
                        public void privacyStatusCallback(boolean isAgree) {
                            Log.e("PrivacyStatusListener","隐私合规校验是否通过: "+isAgree);
                        }
                    });
        }

        //自定义推荐上车点
        recommendSpotManager.setRecommendSpotDisplayMode(2);
        //设置吸附是否打开
        recommendSpotManager.setAutoAttachEnable(true);
        //设置业务区域吸附是否打开
        recommendSpotManager.setBusinessAreaAdsorbEnable(false);
        //设置异步请求推荐上车地点的超时时长
        recommendSpotManager.setRequestCustomRecommendSpotTimeout(1000L);
        //设置吸附阈值以及单位
        if (absorbThreshHold != null){
            // A threshold without a unit is sent with unit 1; without a threshold, no distance is
            // set here.
            recommendSpotManager.setAttachDistance(absorbThreshHold, absorbThreshHoldUnit != null ? absorbThreshHoldUnit : 1);
        }
        //设置最少展示上车点数量
        if (spotSearchCount != null) {
            recommendSpotManager.setSpotCount(spotSearchCount);
        }
        //设置使用自定义推荐上车点时最小展示地图级别
        if (minMapZoomLevel != null) {
            recommendSpotManager.setZoomLevel(minMapZoomLevel);
        }
        //配置城市推荐上车点搜索半径
        if (spotSearchRadius != null) {
            recommendSpotManager.setRecommendSpotSearchRadius(spotSearchRadius);
        }
        recommendSpotManager.setAttachRecommendSpotCallback(this);
        recommendSpotManager.setOnAreaChangedListener(this);
        recommendSpotManager.setOnRecommendSpotClickListener(this);
        recommendSpotManager.setRecommendSpotProvider(new CustomRecommendSpotProvider() {
            @Override
            public CustomRecommendSpotEntity getRecommendSpotEntity(LatLng latLng) {
                // True when the point differs from the chosen spot point; areaChange does the same
                // for the area point.
                boolean mapChange = !ConvertUtil.isLatLngEqual(selectSpotLatLng,latLng);
                boolean areaChange = !ConvertUtil.isLatLngEqual(selectAreaLatLng,latLng);
                if (selectArea) {
                    CustomRecommendSpotEntity customRecommendSpotEntity = null;
                    if (worker != null && worker.areaList != null){
                        customRecommendSpotEntity=worker.areaList.get(selectAreaId);
                    }
                    if (customRecommendSpotEntity != null){
                        selectArea =true;
                        List<LatLng> latLngList = customRecommendSpotEntity.getRecommendSpotArea().getCoords();
                        //判断坐标是否在多边形内
                        if (ConvertUtil.isPolygonContainsPointmi(latLngList,latLng)){
                            if (selectAreaId != null && targetSelectAreaId != null && !selectAreaId.equals(targetSelectAreaId)){
                                return worker.areaList.get(targetSelectAreaId);
                            }
                            return customRecommendSpotEntity;
                        }else if (!areaChange){//如果变化没有超出当时选择的地址范围
                            if (selectAreaId != null && targetSelectAreaId != null && !selectAreaId.equals(targetSelectAreaId)){
                               return worker.areaList.get(targetSelectAreaId);
                            }
                            return customRecommendSpotEntity;
                        }else if (!mapChange){//如果超出其他范围，并且和选择点没有变化，那么继续填充选中信息
                            CustomRecommendSpotEntity entity  = new CustomRecommendSpotEntity();
                            // A fixed-size list view: size is 1, and every get builds a fresh info
                            // with the chosen title and the original, not offset, location.
                            entity.setRecommendSpotInfos(new AbstractList<RecommendSpotInfo>() {
                                @Override
                                public RecommendSpotInfo get(int index) {
                                    RecommendSpotInfo pointSelect = new RecommendSpotInfo();
                                    pointSelect.title = selectSpotName;
                                    pointSelect.setLocation(selectSpotOriginalLatLng);
                                    return pointSelect;
                                }

                                @Override
                                public int size() {
                                    return 1;
                                }
                            });
                            return entity;
                        }
                    }

                }

                //获取推荐上车点
                worker = new Worker(latLng);
                worker.getRecommendSpot();
                areaListData = worker.result;
                // Without custom areas, every selection field is reset, so the next point is
                // queried again instead of being answered from an old selection.
                if (!worker.hasCustomArea){
                    selectArea = false;
                    selectAreaId = null;
                    areaListData = null;
                    selectSpotName = null;
                    selectSpot = false;
                    selectSpotLatLng = null;
                    selectSpotOriginalLatLng = null;
                    targetSelectAreaId = null;
                }
                // Null when the reply was empty, failed, or could not be parsed.
                return worker.recommendSpotEntity;
            }
        });
    }

    @Override
    public String[] getRegisterMethodIdArray() {
        return Const.PickupSpot.METHOD_ID_LIST_FOR_PICKUPSPOT;
    }

    @Override
    public void onMapLoaded() {
            mLayerWidth = mapView.getWidth();
            mLayerHeight = mapView.getHeight();
            addCenterPin(mLayerWidth / 2, mLayerHeight / 2, pinIconBitmapDescriptor);
    }

    /**
     * Does nothing until both an icon and a manager exist, so a pin requested earlier is placed
     * only by a later call.
     */
    private void addCenterPin(int x, int y, BitmapDescriptor pinIconBitmapDescriptor) {
        if(pinIconBitmapDescriptor != null) {
            if(recommendSpotManager != null) {
                recommendSpotManager.addCenterPin(x, y, pinIconBitmapDescriptor);
                recommendSpotManager.getCenterPinMarker().getPosition();
            }
        }
    }

    /**
     * Applies each key present in the update map and leaves absent keys unchanged. Threshold and
     * unit values must be Integer. When both come in one map, the distance is set twice: with
     * stored unit null, threshold 30 sends (30, 1), then unit 2 sends (30, 2), which is the final
     * state.
     */
    private void updateWithHotSpot(Object arg){
        Map<?, ?> updateConfig = ConvertUtil.toMap(arg);
        //是否打开吸附功能
        Object autoAttach = updateConfig.get("autoAttach");
        if(autoAttach != null) {
            if (recommendSpotManager != null){
                recommendSpotManager.setAutoAttachEnable(ConvertUtil.toBoolean(autoAttach));
            }
        }
        //设置吸附阈值
        Object absorbThreshHold = updateConfig.get("absorbThreshHold");
        if(absorbThreshHold != null) {
            if (recommendSpotManager != null) {
                int absorbThreshHold1 = (int) absorbThreshHold;
                recommendSpotManager.setAttachDistance(absorbThreshHold1, this.absorbThreshHoldUnit != null ? this.absorbThreshHoldUnit : 1);
                this.absorbThreshHold = (Integer) absorbThreshHold;
            }
        }
        //设置吸附阈值单位
        Object absorbThreshHoldUnit = updateConfig.get("absorbThreshHoldUnit");
        // A unit with no stored threshold is only kept, and is applied when a threshold arrives
        // later.
        if(updateConfig.get("absorbThreshHoldUnit") != null) {
            if (recommendSpotManager != null) {
                int absorbThreshHoldUnit1 = (int) absorbThreshHoldUnit;
                if (this.absorbThreshHold != null) {
                    recommendSpotManager.setAttachDistance(this.absorbThreshHold,absorbThreshHoldUnit1);
                }
                this.absorbThreshHoldUnit = (Integer) absorbThreshHoldUnit;
            }
        }
        //是否展示推荐地点
        Object areaVisible = updateConfig.get("areaVisible");

        if(areaVisible != null) {
            if (recommendSpotOptions != null) {
                // Changes only the options object.
                recommendSpotOptions.areaVisible(ConvertUtil.toBoolean(areaVisible));
            }
        }

        //是否主动暂停或继续请求推荐上车地点
        Object isPauseRequest = updateConfig.get("isPauseRequest");
        if(isPauseRequest != null) {
            if (recommendSpotManager != null) {
                // true pauses requests, false resumes them.
                if(ConvertUtil.toBoolean(isPauseRequest)) {
                    recommendSpotManager.pauseRequest();
                } else {
                    recommendSpotManager.resumeRequest();
                }
            }
        }
        //设置业务区域吸附是否打开
        Object businessAreaAdsorbEnable = updateConfig.get("businessAreaAdsorbEnable");
        if(businessAreaAdsorbEnable != null) {
            if (recommendSpotManager != null) {
                recommendSpotManager.setBusinessAreaAdsorbEnable(ConvertUtil.toBoolean(businessAreaAdsorbEnable));
            }
        }
        //设置最小展示地图级别
        Object minMapZoomLevel = updateConfig.get("minMapZoomLevel");
        if(minMapZoomLevel != null) {
            recommendSpotManager.setZoomLevel(ConvertUtil.toInt(minMapZoomLevel));
        }
        //设置配置城市推荐上车点搜索半径
        Object spotSearchRadius = updateConfig.get("spotSearchRadius");
        if(spotSearchRadius != null) {
            recommendSpotManager.setRecommendSpotSearchRadius(ConvertUtil.toInt(spotSearchRadius));
        }
        //吸附上车点结果个数
        Object spotSearchCount = updateConfig.get("spotSearchCount");
        if(spotSearchCount != null) {
            recommendSpotManager.setSpotCount(ConvertUtil.toInt(spotSearchCount));
        }
    }
    /**
     * Forwards a tapped spot to Dart and returns false in every case.
     */
    @Override
    public boolean onRecommendSpotClick(RecommendSpotInfo recommendSpotInfo) {
        if (recommendSpotInfo != null) {
            if (methodChannel != null) {
                Log.e(CLASS_NAME, "onRecommendSpotClick：" + recommendSpotInfo.getTitle());
                Map<String, Object> callBackArg = NearbySpotUtil.recommendSpotInfoToMap(recommendSpotInfo);
                methodChannel.invokeMethod("pickupspot#spotclick", callBackArg);
            }
        }
        return false;
    }

    @Override
    public void attachedRecommendSpot(RecommendSpotInfo recommendSpotInfo) {
        if (recommendSpotInfo != null) {
            if (methodChannel != null) {
                Log.e(CLASS_NAME, "返回上车点：" + recommendSpotInfo.getTitle() + "  position:" + recommendSpotInfo.location.toString() + " ViolateInfo:" + recommendSpotInfo.getViolateInfo() + " distance:" + recommendSpotInfo.getDistance());
                Map<String, Object> callBackArg = NearbySpotUtil.recommendSpotInfoToMap(recommendSpotInfo);
                methodChannel.invokeMethod("pickupspot#attachspot", callBackArg);
                LogUtil.i(CLASS_NAME, "attachedRecommendSpot===>" + callBackArg);
            }
        }
    }

    @Override
    public void attachedRecommendSpotFailed(RegeocodeAddress regeocodeAddress) {
        if (regeocodeAddress != null) {
            if (methodChannel != null) {
                Log.e(CLASS_NAME, "逆地理：" + regeocodeAddress);
                Object result = JSON.toJSONString(regeocodeAddress, SerializerFeature.DisableCircularReferenceDetect);
                JSONObject dataJson = new JSONObject();
                dataJson.put("result", "ok");
                dataJson.put("data", result);
                methodChannel.invokeMethod("pickupspot#attachspotfailed", dataJson);
                LogUtil.i(CLASS_NAME, "attachedRecommendSpotFailed===>" + dataJson.toString());
            }
        }
    }

    @Override
    public void onSelectedArea(AreaInfo areaInfo) {
        if (areaInfo != null){
            if (methodChannel != null) {
                Log.d(CLASS_NAME, "onSelectedArea: " + areaInfo.getId());

                Map<String,Object> map = new HashMap<>(3);
                map.put("selectedAreaInfo", NearbySpotUtil.areaInfoToObejct(areaInfo));
                methodChannel.invokeMethod("pickupspot#onSelectedArea", map);
                LogUtil.i(CLASS_NAME, "onSelectedArea===>" + map);
            }
        }
    }

    @Override
    public void onAreaChanged(List<AreaInfo> areaInfoList) {
        if (methodChannel != null) {
            if (areaInfoList!=null){
                if (areaInfoList.size() == 1 && areaInfoList.get(0).getId() != null && areaInfoList.get(0).getId().contains("alibtrip")){
                    Map<String,Object> map = new HashMap<>(3);
                    map.put("changedAreaInfoList", areaListData);
                    methodChannel.invokeMethod("pickupspot#onAreaChanged", map);
                    LogUtil.i(CLASS_NAME, "onAreaChanged===>" + map);
                }else {
                    Map<String,Object> map = new HashMap<>(3);
                    map.put("changedAreaInfoList", NearbySpotUtil.areaInfoListToObejct(areaInfoList));
                    methodChannel.invokeMethod("pickupspot#onAreaChanged", map);
                    LogUtil.i(CLASS_NAME, "onAreaChanged===>" + map);
                }

            }else {
                LogUtil.i(CLASS_NAME, "onAreaChanged===> areaInfoList is null");
            }
        }
    }

    /**
     * One-shot bridge for a single query. It is its own channel result, so success, error or
     * notImplemented stores the reply and releases the latch. A new Worker is made per query
     * because the latch counts down only once.
     */
    private final class Worker implements MethodChannel.Result {
        private final CountDownLatch countDownLatch = new CountDownLatch(1);
        private final Map<String, Object> arguments;

        private List<Map<String, ?>> result;
        private CustomRecommendSpotEntity recommendSpotEntity;
        private Boolean hasCustomArea = false;
        private Map<String, CustomRecommendSpotEntity> areaList = new HashMap<>();


        Worker(LatLng target) {
            final Map<String, Object> argumentsMap = new HashMap<>(1);
            // The point is sent under the latLng key in the form ConvertUtil.latLngToList
            // produces.
            argumentsMap.put("latLng", ConvertUtil.latLngToList(target));
            arguments = argumentsMap;

        }
        /**
         * Builds a map from area id to entity only when the first reply item has customAreaInfo;
         * otherwise it returns null, which is why areaList is null-checked. It resets selectAreaId
         * and selectAreaLatLng, then sets them from the first item's area and its first spot
         * location, not offset. A later item with the same id replaces the entity, but the
         * selected id stays the first.
         */
        Map<String, CustomRecommendSpotEntity> getRecommendSpotMap(){
            HashMap<String, CustomRecommendSpotEntity> areaMap = new HashMap<>();
            if (result.get(0).get("customAreaInfo") != null){
                selectAreaId = null;
                selectAreaLatLng = null;
                for (Map res : result) {
                    CustomRecommendSpotEntity customRecommendSpotEntity = ConvertUtil.interpretSpotEntity(res);
                    areaMap.put(customRecommendSpotEntity.getRecommendSpotArea().getId(), customRecommendSpotEntity);
                    if (selectAreaId == null){
                        selectAreaLatLng = customRecommendSpotEntity.getRecommendSpotInfos().get(0).getLocation();
                        selectAreaId = customRecommendSpotEntity.getRecommendSpotArea().getId();
                    }
                }
                return areaMap;
            }
            return null;
        }

        /**
         * Posts the channel call to the main looper and waits on the latch. It has to run on a
         * thread other than the main one, which must stay free to send the call and deliver the
         * reply. Any non-empty reply marks hasCustomArea and parses the first item as the entity.
         * An interrupt, a parse exception or an empty reply returns null, and an exception in
         * getRecommendSpotMap leaves hasCustomArea false.
         */
        CustomRecommendSpotEntity getRecommendSpot(){
            // 在主线程发起查询，当前线程等待结果返回
            handler.post(() -> {
                methodChannel.invokeMethod("pickupspot#queryHotSpots",arguments,this);
            });
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                Log.e(CLASS_NAME, String.format("countDownLatch: can't get CustomRecommendSpotEntity"), e);
                return null;
            }
            try {
                if (result != null && result.size() > 0) {
                    areaList = getRecommendSpotMap();
                    hasCustomArea = true;
                    recommendSpotEntity  = ConvertUtil.interpretSpotEntity(result.get(0));
                    return recommendSpotEntity;
                }
            } catch (Exception e) {
                Log.e(CLASS_NAME, "Can't parse tile data", e);
                return null;
            }
            return null;
        }

        @Override
        public void success(Object reply) {
            // A reply that is not a list counts as no data.
            if (reply instanceof List){
                List<Map<String, ?>> data = (List<Map<String, ?>>) reply;
                result = data;
            }else {
                result = null;
            }

            // Comes after result is stored, so the waiting thread reads the reply this call set.
            countDownLatch.countDown();
        }

        @Override
        public void error(String errorCode, String errorMessage, Object data) {
            Log.e(CLASS_NAME, String.format("Can't get CustomRecommendSpotEntity: errorCode = %s, errorMessage = %s, date = %s",
                    errorCode, errorMessage, data));
            // Errors and missing handlers count as no data, just as an empty reply does.
            result = null;
            countDownLatch.countDown();
        }

        @Override
        public void notImplemented() {
            Log.e(CLASS_NAME, "Can't get tile: notImplemented");
            result = null;
            countDownLatch.countDown();
        }
    };

    /**
     * Releases the manager and the layout listener together; later calls find the manager null and
     * do nothing.
     */
    public void destroy() {
        if (recommendSpotManager != null) {
            recommendSpotManager.destroy();
            recommendSpotManager = null;
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }
}
