/*
 * Abstract Android Fragment that shows a POI map with a floating layer (search bar, tool buttons,
 * POI list, info card and bottom tab bar) and loads its data through MTOP requests. A subclass
 * supplies the MapConfigModel through initMap(), which initViews() applies to build MapManager,
 * the biz modules and the presenter wiring. Requests go through reqestMapData(). It caches one
 * request until the map is ready, then converts the response on a background executor and hands
 * the result to the presenter on the UI thread. Leaving a region (nearby search or search-page
 * result) triggers mMapManager.reinit, and mIsChangingMap carries the pending search across that
 * reinit.
 */
package com.taobao.trip.commonbusiness.commonmap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvelix.map.BoundsPointJudgeUtil;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.BottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsClickCallBack;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.biz.MarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapTabData;
import com.taobao.trip.commonbusiness.commonmap.presenter.CommonMapPresenter;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapActionCallBack;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapDataResponseCallBack;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 底层地图页
 */
public abstract class BaseCommonMapFragment extends Fragment implements MapDataResponseCallBack {
    public static final String TAG = "BaseCommonMapFragment";
    /**
     * Camera target used when the map first becomes ready; copied from the config in setMapConfig.
     */
    public LatLng mOriginPoiLatLng;
    /**
     * Zoom radius passed to moveToPoint when the map becomes ready.
     */
    private float mPoiZoomRadius;
    /**
     * Zoom radius used by the locate button when centring on the user's position.
     */
    private float mLocationZoomRadius;
    private String mSpmAB;
    private String mPoiId;
    private String mDestId;
    private boolean mIsAbroad;

    // map view
    private ZenvelixMapView mCommonMapView;
    // 模块化管理
    private MapManager mMapManager;
    private CommonMapBiz mCommonMapBiz;
    private PoiListViewBiz mPoiListViewBiz;
    private PoiInfoCardBiz mPoiInfoCardBiz;
    private BottomTabBarBiz mBottomTabBarBiz;
    private FloatToolButtonsBiz mFloatToolButtonsBiz;
    private MarkerBitmapFactory mMarkerBitmapFactory;
    /**
     * Map centre captured by searchInHere; reused after a map reinit to move the camera and repeat
     * the nearby request.
     */
    private double mNearByLat;
    private double mNearByLon;

    // 当前选中的marker
    private TripMarker mSelectedMarker;
    // 搜索高亮位置点对应的marker
    private TripMarker mSearchMarker;

    // Map UI数据
    private MapUIDataModel mMapUIDataModel;

    /**
     * Request code saved with mCacheRequest and replayed together with it.
     */
    private int mCacheRequestCode;
    /**
     * Only one request is held: a later call before the map is ready overwrites an earlier one. It
     * is reset to null after any request is actually sent.
     */
    private IMTOPDataObject mCacheRequest;
    /**
     * Taken in onCreate; initMapOnReady reports the elapsed time since then as the map init
     * duration.
     */
    private long startTime;
    private long endTime;

    //当前位置
    public LatLng mLocationLatLng;

    private UIHelper mUIHelper;
    // 点击地图事件回调
    private MapActionCallBack mapActionListener;

    public CommonMapFloatLayerView mMapFloatLayerView;
    private MapFloatLayerAdapter mFloatLayerAdapter;
    // UI交互操作 presenter
    public CommonMapPresenter mCommonMapPresenter;

    //位置信息相关
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * Written by the location callback and, if still null, by the fallback in onCreate. It is
     * passed as-is to showMyLocation, so it may be null.
     */
    public LocationVO mLocationVO;
    // 地图配置信息
    public MapConfigModel mMapConfigModel;
    /**
     * Not cleared after a match, so every later non-nearby response selects this tab again.
     */
    private String mInitTabName;
    /**
     * Set before mMapManager.reinit. Whichever of initMapOnReady or onCameraChangeFinish runs
     * first with the flag set sends the pending search and clears it.
     */
    private boolean mIsChangingMap;

    /**
     * Keyword from the search page; passed back to it on the next search click and cleared when
     * the card or map is closed.
     */
    private String searchKeyWord;

    //被搜索到的信息
    private String mSearchedPoiId;
    /**
     * Together with mSearchedPoiId, holds a search-page result across a map reinit. A non-empty
     * POI id makes initMapOnReady send a POI search instead of a nearby one.
     */
    private String mSearchedDestId;

    private UIHelper mUiHelper;

    // 获取当前位置
    private LocationChangeListener mLocationChangeListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationVO locationVO) {
            // Only the callback sets mLocationLatLng; the getLocation fallback in onCreate fills
            // mLocationVO but not this LatLng.
            mLocationVO = locationVO;
            if (mLocationVO == null){
                return;
            }
            double lat = mLocationVO.getLatitude();
            double lon = mLocationVO.getLongtitude();
            mLocationLatLng = new LatLng(lat, lon);
        }

        @Override
        public void onLocationFailed(int i, String s) {

        }
    };
    private OnBottomTabBarItemClickListener mBottomTabBarItemClickListener;
    private OnFloatToolButtonsClickListener mFloatToolButtonsClickListener;

    /**
     * 初始化地图
     */
    public abstract MapConfigModel initMap();

    /**
     * Single listener; registering again replaces the previous one.
     */
    public void registMapActionCallBack(MapActionCallBack callBack) {
        mapActionListener = callBack;
    }

    /**
     * 注册点击事件回调
     *
     * @param listener
     */
    public void registTabBarItemClickListener(OnBottomTabBarItemClickListener listener) {
        mBottomTabBarItemClickListener = listener;
    }

    /**
     * 注册右侧按钮回调
     *
     * @param listener
     */
    public void registFloatToolBtnsClickListener(FloatToolButtonsClickCallBack listener) {
        mFloatToolButtonsClickListener = listener;
    }

    /**
     * 记录一次需要显示的tab
     *
     * @param name
     */
    public void setInitTabName(String name) {
        // Read by setTabPosition on each non-nearby response, so it must be set before data
        // arrives to take effect.
        mInitTabName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the Map_Init duration tracked in initMapOnReady.
        startTime = System.currentTimeMillis();
        // Asks for location updates so mLocationVO and mLocationLatLng follow the user.
        mLocationManager.request(mLocationChangeListener);
        mUIHelper = new UIHelper(getActivity());
        mCommonMapPresenter = new CommonMapPresenter(mUIHelper);
        mMarkerBitmapFactory = new MarkerBitmapFactory(getActivity());
        // Falls back to the last known location if the callback has not yet delivered one.
        if (mLocationVO == null) {
            mLocationVO = mLocationManager.getLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain fmv_common_map_view and cmflv_float_layer_view, which initViews
        // looks up.
        return inflater.inflate(R.layout.commonbusiness_common_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All map setup starts here, so the map view and its callbacks exist only after the view
        // is created.
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to the map view; the null check covers calls before
        // initViews has found it.
        if (mCommonMapView != null) {
            mCommonMapView.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCommonMapView != null) {
            mCommonMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCommonMapView != null) {
            mCommonMapView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCommonMapView != null) {
            mCommonMapView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is destroyed with the fragment's view rather than in onDestroy, because the
        // view goes away first.
        if (mCommonMapView != null) {
            mCommonMapView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除地图的缓存配置信息
        CommonMapConfig.getInstance().clearMapConfig();
    }


    private void initViews(View view) {
        // The subclass config must be non-null: setMapConfig and setFloatLayerConfig read it
        // without a check.
        mMapConfigModel = initMap();
        mCommonMapView = view.findViewById(R.id.fmv_common_map_view);
        mMapFloatLayerView = view.findViewById(R.id.cmflv_float_layer_view);
        mFloatLayerAdapter = new MapFloatLayerAdapter(getActivity(), mMapFloatLayerView);
        // The adapter is handed to the presenter before any listener or map callback can use it.
        mCommonMapPresenter.setFloatLayerAdapter(mFloatLayerAdapter);

        // Each tool-button handler first uploads a click event, then notifies the registered
        // listener, then runs the default map behaviour.
        mMapFloatLayerView.registerFloatToolBtnsClickListener(new OnFloatToolButtonsClickListener() {

            @Override
            public void onCloseMapBtnClick() {
                //埋点
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null, CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                // The external listener runs before the marker is shrunk and the search text is
                // reset.
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onCloseMapBtnClick();
                }
                // The search text and keyword are reset only when a marker had been selected.
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                    mMapFloatLayerView.resetSearchText();
                    searchKeyWord = "";
                }
            }

            @Override
            public void onSearchAroundBtnClick() {
                //埋点
                MapSpmHandler.uploadClickProps(null, "searchNearbyBtn", null, CommonMapUtils.generateSpm(mSpmAB, "search_nearby_btn", "1", -1));
                if(mFloatToolButtonsClickListener != null){
                    mFloatToolButtonsClickListener.onSearchAroundBtnClick();
                }
                // The search text is cleared before searchInHere replaces markers with results
                // around the current map centre.
                mMapFloatLayerView.resetSearchText();
                searchInHere();
            }

            @Override
            public void onLocateBtnClick() {
                //埋点
                MapSpmHandler.uploadClickProps(null, "locationBtn", null, CommonMapUtils.generateSpm(mSpmAB, "location_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onLocateBtnClick();
                }
                // 定位
                mCommonMapPresenter.showMyLocation(mLocationVO, mLocationZoomRadius);
            }

            @Override
            public void onPlayBtnClick(String playType) {
                // The toast shows only in debuggable builds.
                if (Utils.isDebugable(getActivity())) {
                    UIHelper.toast(getActivity(), "切换玩法", Toast.LENGTH_SHORT);
                }
                //埋点
                MapSpmHandler.uploadClickProps(null, "journey_card", null, CommonMapUtils.generateSpm(mSpmAB, "journey_card", "1", -1));

                mMapFloatLayerView.resetSearchText();
                mCommonMapPresenter.showJourneyCard(playType, mPoiId);
            }

            @Override
            public void onLocation2HighLight() {
                MapSpmHandler.uploadClickProps(null, "map_go_to_highLight_click", null, CommonMapUtils.generateSpm("map_go_to_highLight_click", "1", -1));
                // Works on the single POI marker held by MapManager; it does nothing when that
                // marker or its position is missing.
                TripMarker marker = mMapManager.getPoiMarker();
                if (marker != null && marker.getPosition() != null) {
                    LocationVO vo = new LocationVO();
                    vo.setLatitude(marker.getPosition().getLatitude());
                    vo.setLongtitude(marker.getPosition().getLongitude());
                    mCommonMapPresenter.showHighLightLocation(vo);
                }
            }

            @Override
            public void onNav2HighLightLocation() {
                MapSpmHandler.uploadClickProps(null, "map_navi_hightLight_click", null, CommonMapUtils.generateSpm("map_navi_hightLight_click", "1", -1));
                // Both the marker position and a current device location are needed before the
                // external map app is opened.
                LatLng target = null;
                TripMarker marker = mMapManager.getPoiMarker();
                if (marker != null && marker.getPosition() != null) {
                    try {
                        target = new LatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LatLng from = null;
                    // Reads the location from LocationManager at click time instead of the cached
                    // mLocationVO.
                    LocationVO locationVO = LocationManager.getInstance().getLocation();
                    if (locationVO != null) {
                        from = new LatLng(locationVO.getLatitude(), locationVO.getLongtitude());
                    }
                    if (target != null && from != null) {
                        CommonMapUtils.openMapApp(BaseCommonMapFragment.this.getActivity(), from, "我的位置", target, marker.getTitle());
                    }
                }

            }

            @Override
            public boolean onSearchClick() {
                MapSpmHandler.uploadClickProps(null, "map_search_poi_click", null, CommonMapUtils.generateSpm("map_search_poi_click", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    // A true return from the listener stops the default jump to the search page.
                    // With no listener registered, nothing happens at all.
                    boolean intercept = mFloatToolButtonsClickListener.onSearchClick();
                    if (!intercept) {
                        String destId = null;
                        // The current city id is passed to the search page only for the
                        // map_search_poi search type; otherwise destId stays null.
                        if (mMapConfigModel != null && "map_search_poi".equals(mMapConfigModel.getSearchType())) {
                            String currCityId = mMapConfigModel.getDestId();
                            destId = currCityId;
                        }
                        CommonMapUtils.jump2SearchPage(getActivity(), "spoi_map_suggest", destId, searchKeyWord);
                    }
                }
                // Always reports the click as consumed, whatever the listener returned.
                return true;
            }
        });
        mMapFloatLayerView.registerBottomTabBarItemClickListener(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean item) {
                // The tracked properties carry the generated spm and the current POI type from the
                // CommonMapConfig singleton.
                Map<String, String> map = new HashMap<>(2);
                String spm = CommonMapUtils.generateSpm(mSpmAB, "mapTabbar", "tab", -1);
                map.put("spm", spm);
                String type = CommonMapConfig.getInstance().mSpoiType;
                map.put("type", type);
                //埋点
                MapSpmHandler.uploadClickProps(null, "mapTabbar", map, spm);

                if (mBottomTabBarItemClickListener != null) {
                    mBottomTabBarItemClickListener.itemClick(item);
                }
                // After the external listener runs, the list and markers are redrawn from the
                // current mMapUIDataModel, if any.
                refreshMapAndList();
            }
        });
        mMapFloatLayerView.registerPoiCardCloseListener(new OnPoiCardCloseListener() {
            @Override
            public void onPoiCardClose() {
                //埋点
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null, CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                // Returns early without resetting the search text when there is no usable marker
                // data; see mapDataIsNull.
                if (mapDataIsNull()) {
                    return;
                }
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                }

                if (mSearchMarker != null) {
                    mMapManager.removeSearchMarkers();
                }

                //移除polyline
                boolean isRemoved = mMapManager.removePolyLine();
                // Markers are redrawn only when something changed the map: a polyline was removed,
                // a search marker existed, or a highlight marker is shown. mSearchMarker is
                // cleared first so it is not reused.
                if (isRemoved || mSearchMarker != null || mMapManager.mHasHighLightMarker) {
                    mSearchMarker = null;
                    if (mMapUIDataModel != null) {
                        mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
                    }
                }
                // The card is hidden and the keyword cleared in all cases that pass the data
                // check.
                mCommonMapPresenter.hidePoiCard("key_list");
                mMapFloatLayerView.resetSearchText();
                searchKeyWord = "";
            }
        });
        mMapFloatLayerView.registerListActionListener(new PoiListActionListener() {
            @Override
            public void onListViewItemClick(PoiListViewBean.PoiListItemBean item) {
                //埋点
                MapSpmHandler.uploadClickProps(null, "map_poi_list_item", null, CommonMapUtils.generateSpm(mSpmAB, "poilist", "list", -1));
                // A markerIndex of -1 means the list item has no marker on the map, so no marker
                // is selected.
                if (item.markerIndex != -1) {
                    mCommonMapPresenter.selectedMarkerByPosition(item.markerIndex);
                }
            }

            @Override
            public void onListStateChange(int state) {
                mCommonMapPresenter.updateLevelByListState(state);
            }
        });

        // Runs last because initMapBiz needs the float layer view found above and the presenter
        // created in onCreate.
        setMapConfig(mMapConfigModel);
        mMapFloatLayerView.setFloatLayerConfig(mMapConfigModel);
    }

    public boolean mapDataIsNull() {
        // True when the model is missing, its marker list is empty, or the first marker is null or
        // has no images. For example, a list whose first entry has an empty image list counts as
        // no data.
        return (mMapUIDataModel == null ||
                CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList) ||
                mMapUIDataModel.poiMapMarkerList.get(0) == null ||
                CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList.get(0).getImageList()));

    }


    private void refreshMapAndList() {
        // Does nothing before the first response has set mMapUIDataModel.
        if (mMapUIDataModel != null) {
            mCommonMapPresenter.refreshPoiList();
            mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
        }
    }

    private void setMapConfig(MapConfigModel model) {
        // The config is copied into fields; later changes to the model are not picked up.
        mSpmAB = model.getSpmAB();
        mPoiId = model.getPoiId();
        mDestId = model.getDestId();
        mOriginPoiLatLng = model.getOriginPoiLatLng();
        mPoiZoomRadius = model.getPoiZoomRadius();
        mLocationZoomRadius = model.getLoactionZoomRadius();
        mIsAbroad = model.isAbroad();
        mUiHelper = new UIHelper(getActivity());
        mMapManager = new MapManager();
        // The biz modules are built before mMapManager.init, so the presenter already holds them
        // when the manager starts reporting results.
        initMapBiz();
        mMapManager.init(getActivity(), mCommonMapView, model, mMapResultCallBack);
        // Marker taps from the manager go to selectedMarker with the manager's index; tapping
        // empty space does nothing.
        mMapManager.setMarkerSelectListener(new MapManager.MarkerSelectListener() {
            @Override
            public void onMarkerSelectChanged(ZenvelixMap map, int index, TripMarker marker) {
                selectedMarker(index, marker);
            }

            @Override
            public void onNothingSelect(ZenvelixMap map) {
            }
        });
    }

    /**
     * 初始化BIZ
     */
    private void initMapBiz() {
        mCommonMapBiz = new CommonMapBiz(mMapManager);
        mPoiListViewBiz = new PoiListViewBiz(mMapFloatLayerView);
        mPoiInfoCardBiz = new PoiInfoCardBiz(mMapFloatLayerView);
        mBottomTabBarBiz = new BottomTabBarBiz(mMapFloatLayerView);
        mFloatToolButtonsBiz = new FloatToolButtonsBiz(mMapFloatLayerView);
        mCommonMapPresenter.setCommonMapBiz(mCommonMapBiz)
                .setPoiInfoCardBiz(mPoiInfoCardBiz)
                .setPoiListViewBiz(mPoiListViewBiz)
                .setBottomTabBarBiz(mBottomTabBarBiz)
                .setFloatToolButtonsBiz(mFloatToolButtonsBiz);

    }

    private void searchInHere() {
        // The card, markers and line are removed before the centre point is read, so old results
        // do not stay on screen.
        mCommonMapPresenter.hidePoiCard("key_list");
        mCommonMapPresenter.removeMarkersAndLine();
        // Returns without a request when the manager cannot give a centre point.
        LatLng latLng = mMapManager.getCenterPoint(getActivity());
        if (latLng == null) {
            return;
        }

        mNearByLat = latLng.getLatitude();
        mNearByLon = latLng.getLongitude();
        // Any point outside mainland China counts as abroad.
        boolean isAbroad = BoundsPointJudgeUtil.isInMainlandChina(mNearByLat, mNearByLon) ? false : true;
        // When the centre is in the other region from the current map, the data and marker
        // references are dropped and the map is reinitialised. The nearby request is then sent
        // from initMapOnReady or onCameraChangeFinish once mIsChangingMap is seen.
        if (isAbroad != mMapManager.getIsAbroad()) {
            mMapManager.clearAllData();
            mSelectedMarker = null;
            mSearchMarker = null;
            mIsChangingMap = true;
            mMapManager.reinit(getActivity(), isAbroad, mMapResultCallBack);
        } else {
            // Request code 1 marks a nearby search; setTabPosition skips tab selection for it.
            IMTOPDataObject request = buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon));
            reqestMapData(request, 1, true, true);
        }
    }


    /**
     * 构建 周边搜索 请求
     *
     * @param lat
     * @param lon
     */
    public IMTOPDataObject buildSearchAroundReuquest(String lat, String lon) {
        // Returns null here, so reqestMapData drops nearby searches unless a subclass overrides
        // this to build a real request.
        return null;
    }


    // 底图资源响应
    private MapManager.MapResultCallBack mMapResultCallBack = new MapManager.MapResultCallBack() {
        @Override
        public void onMapReady(ZenvelixMap zenvelixMap, boolean resultState) {
            initMapOnReady(zenvelixMap, resultState);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            UniApi.getLogger().d(TAG, ">>>>>>>滑动地图了");
            if (mapActionListener != null) {
                mapActionListener.onCameraChangeFinish(cameraPosition);
            }
            // Sends the pending nearby request after a reinit if initMapOnReady has not already
            // done so, then clears the flag.
            if (mIsChangingMap) {
                reqestMapData(buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon)), 1, true, true);
                mIsChangingMap = false;
            }

        }

        @Override
        public void onMapClick(LatLng latLng) {

        }
    };

    /**
     * initMapOnReady
     *
     * @param zenvelixMap
     * @param resultState
     */
    private void initMapOnReady(ZenvelixMap zenvelixMap, boolean resultState) {
        // On failure, the failure is tracked and the listener is told, but the camera is not moved
        // and no queued request is sent.
        if (!resultState) {
            CommonMapUtils.trackMapFail("Map_Init");
            if (mapActionListener != null) {
                mapActionListener.onMapReady(resultState);
            }
            UniApi.getLogger().e(TAG, "地图初始化失败！");
            return;
        }
        LatLng movePoint;
        // After a region change the camera goes to the searched centre instead of the configured
        // origin.
        if (!mIsChangingMap) {
            movePoint = mOriginPoiLatLng;
        } else {
            movePoint = new LatLng(mNearByLat, mNearByLon);
        }
        mMapManager.moveToPoint(movePoint, mPoiZoomRadius, false);

        //埋点
        CommonMapUtils.trackMapSuccess("Map_Init", System.currentTimeMillis() - startTime);

        if (mapActionListener != null) {
            mapActionListener.onMapReady(resultState);
        }

        // A stored POI id from the search page wins over the nearby search. sendSearchPoiRequest
        // clears the stored ids.
        if (mIsChangingMap) {
            if (!TextUtils.isEmpty(mSearchedPoiId)) {
                sendSearchPoiRequest(mSearchedDestId, mSearchedPoiId);
            } else {
                IMTOPDataObject request = buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon));
                reqestMapData(request, 1, true, true);
            }
            mIsChangingMap = false;
        }

        // Replays a request made before the map was ready, without the progress dialog.
        if (mCacheRequest != null) {
            reqestMapData(mCacheRequest, mCacheRequestCode, true, false);
        }
    }

    /**
     * 选中marker
     */
    private void selectedMarker(int position, TripMarker selectedMarker) {
        // The listener hears every tap, including taps on the highlight marker.
        if (mapActionListener != null) {
            mapActionListener.clickMarker();
        }
        // 高亮的marker
        if (position < 0) {
            // A negative index marks the highlight or search marker. Its card comes from the
            // single POI info kept in CommonMapBiz, not from the list model.
            mSearchMarker = selectedMarker;
            if (mCommonMapBiz != null) {
                mCommonMapPresenter.showSearchPoiCard(mCommonMapBiz.getSinglePoiInfo());
            }
            return;
        }

        // Stored so later close actions can shrink this marker back.
        mSelectedMarker = selectedMarker;
        if (mMapUIDataModel != null && mMapUIDataModel.poiListViewBeanList != null) {
            mCommonMapPresenter.showPoiCard(mMapUIDataModel, position);
        }
        //埋点
        MapSpmHandler.uploadClickProps(null, "map_poi_marker_click", null, CommonMapUtils.generateSpm("map_poi_marker_click", "1", -1));
    }

    private void selectedMarker(TripMarker selectedMarker) {
        if (mapActionListener != null) {
            mapActionListener.clickMarker();
        }
        // 高亮的marker
        mSearchMarker = selectedMarker;
        // Used after a single-hot-POI response; mCommonMapBiz must already exist, because it is
        // not null-checked here.
        mCommonMapPresenter.selectedMarker(mCommonMapBiz.getSinglePoiInfo());
    }

    /*
      网络请求失败的回调
   */
    private void onRequestFailed(String response, String retCode) {
        // The dialog is dismissed and a toast shown before the subclass hook onRequestFail runs.
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
            mUIHelper.toast("网络异常", Toast.LENGTH_SHORT);
        }
        CommonMapUtils.trackMapFail("Map_Data_Request");
        // Redraws from the last good model, so the previous list and markers stay visible after a
        // failure.
        refreshMapAndList();
        onRequestFail(response, retCode);
    }


    /**
     * 请求数据的公共方法
     *
     * @param requestCode
     */
    public void reqestMapData(IMTOPDataObject request, final int requestCode, final boolean isUpdateMarker, final boolean isShowDialog) {
        // A null request is dropped silently, which is what happens with the default
        // buildSearchAroundReuquest.
        if (request == null) {
            return;
        }
        // Before the map is initialised the request is only stored; initMapOnReady sends it later.
        if (mCommonMapPresenter == null || !mCommonMapPresenter.isMapInited()) {
            mCacheRequest = request;
            mCacheRequestCode = requestCode;
            return;
        }
        // The dialog uses mUIHelper, created in onCreate.
        if (isShowDialog) {
            mUIHelper.showProgressDialog("加载中...");
        }
        // The response is parsed into the class of the object returned by
        // getMapDataResponseClass().
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int reqCode, MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object o) {
                if (baseOutDo == null || mMapManager == null) {
                    return;
                }
                // The map view is shown only once data has arrived.
                mUIHelper.dismissProgressDialog();
                mMapManager.showMapView();
                processNetResult(baseOutDo, requestCode, isUpdateMarker);
            }

            @Override
            public void onError(int reqCode, MtopResponse mtopResponse, Object o) {
                onRequestFailed("requset fail", mtopResponse.getRetCode());
            }

            @Override
            public void onSystemError(int reqCode, MtopResponse mtopResponse, Object o) {
                onRequestFailed("requset fail", reqCode + "");
            }
        }).call(getMapDataResponseClass().getClass());
        // The cache is cleared after a send, so a replayed request is not sent twice.
        mCacheRequest = null;
        mCacheRequestCode = 0;
    }

    /**
     * 处理网络请求数据
     *
     * @param baseOutDo
     * @param requestCode
     */
    private void processNetResult(BaseOutDo baseOutDo, final int requestCode, boolean isUpdateMarker) {
        try {

            // A POI search response with a single hot POI module is shown as one marker with its
            // own card. Other search responses with biz data, and every other response type, go
            // through prepareData.
            if (baseOutDo instanceof MapPoiSearchNet.SpoiMapSearchResponse) {
                MapTabData tabData = ((MapPoiSearchNet.SpoiMapSearchResponse) baseOutDo).getData();
                if (tabData != null) {
                    // The item bean is stored for the card only when the marker was added.
                    if (tabData.moduleData != null && tabData.moduleData.getSingleHotPoiModule() != null) {
                        PoiInfoData info = new PoiInfoData(tabData.moduleData.getSingleHotPoiModule().getRichPicture());
                        boolean success = mMapManager.addPoiMarker(info, false);
                        if (success) {
                            PoiListViewBean.PoiListItemBean itemBean = MapFloatLayerModelConverter.convertNetBean2ItemBean(tabData.moduleData.getSingleHotPoiModule().getRichPicture());
                            if (itemBean != null) {
                                // Card type 19 is set on the bean before it is stored in
                                // CommonMapBiz.
                                itemBean.mCardType = 19;
                            }
                            mCommonMapBiz.setSinglePoiItemBean(itemBean);
                        }
                        // The subclass hook gets a null model here, and the POI marker is then
                        // selected as the highlight marker.
                        onRequestSuccess(null, requestCode);
                        selectedMarker(mMapManager.getPoiMarker());
                    } else if (tabData.getBizData() != null) {
                        setSearchData2Map(baseOutDo, requestCode, isUpdateMarker);
                    }
                }
            } else {
                // A null response is handled as a failure, with an empty return code.
                if (baseOutDo != null) {
                    prepareData(baseOutDo, requestCode, isUpdateMarker);
                } else {
                    onRequestFailed("response is null", "");
                }
            }

            mUiHelper.dismissProgressDialog();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }


    private void setSearchData2Map(BaseOutDo baseOutDo, int requestCode, boolean isUpdateMarker) {
        prepareData(baseOutDo, requestCode, isUpdateMarker);
    }

    private void prepareData(final BaseOutDo baseOutDo, final int requestCode, final boolean isUpdateMarker) {
        // Conversion runs on a background executor. The result is written to mMapUIDataModel
        // there, and all view work is posted back to the UI thread.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mMapUIDataModel = convertData2CommonMap(baseOutDo, requestCode);
                // Stops when conversion gives nothing or the fragment is no longer attached to an
                // activity.
                if (mMapUIDataModel == null || getActivity() == null) {
                    return;
                }
                // Order matters: the tab index is set in the model before the subclass hook and
                // setMapData see it, and the render callback fires last.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mMapUIDataModel is read again when this runs, so it is whatever the
                        // latest conversion stored.
                        setTabPosition(mMapUIDataModel, requestCode);
                        onRequestSuccess(mMapUIDataModel, requestCode);
                        setMapData(mMapUIDataModel, isUpdateMarker);
                        afterMapDataRander(requestCode);
                    }
                });

            }
        });
    }

    private void setTabPosition(MapUIDataModel mapUIData, int requestCode) {
        // Nearby responses (code 1) keep the tab chosen by the server.
        if (mapUIData == null || requestCode == 1) { // 周边的请求，不需要计算tab选中位置
            return;
        }

        // Without a requested tab name, the selected position from the response is left alone.
        if (TextUtils.isEmpty(mInitTabName)) { // 不需要切换tab
            return;
        }

        if (mapUIData.bottomTabBarData == null || mapUIData.bottomTabBarData.itemList == null) {
            return;
        }
        // The first title equal to mInitTabName wins. For example, titles [A, B, C] with name B
        // give selectedPos 1; with no match, selectedPos is unchanged.
        for (int i = 0; i < mapUIData.bottomTabBarData.itemList.size(); i++) {
            BottomTabBarBean.BottomTabBarItemBean bean = mapUIData.bottomTabBarData.itemList.get(i);
            if (mInitTabName.equals(bean.title)) {
                mapUIData.bottomTabBarData.selectedPos = i;
                return;
            }
        }
    }

    private void afterMapDataRander(final int requestCode) {
        // Reports a data-request success with a duration of 0.
        CommonMapUtils.trackMapSuccess("Map_Data_Request", 0);
        if (mapActionListener != null) {
            mapActionListener.afterMapDataRander(requestCode);
        }
    }

    /**
     * 请求数据的公共方法
     *
     * @param requestCode
     */
    public void reqestMapData(IMTOPDataObject request, final int requestCode, final boolean isUpdateMarker) {
        // Shorthand that always shows the progress dialog.
        reqestMapData(request, requestCode, isUpdateMarker, true);
    }

    /**
     * 设置完数据，更新Marker和浮层数据
     *
     * @param isUpdateMarker "false" 表示只更新List浮层数据; "true" 表示浮层和 Marker 数据都更新
     */
    public void setMapData(MapUIDataModel mapUIData, boolean isUpdateMarker) {
        if (mCommonMapPresenter == null || mFloatLayerAdapter == null) {
            return;
        }

        if (mapUIData == null) {//无数据
            return;
        }

        // The float layer is updated with the caller's flag before the flag may be overridden
        // below.
        mCommonMapPresenter.setFloatLayerData(mapUIData, isUpdateMarker);

        //当信息卡未显示时，总是刷新Marker
        if (!mCommonMapPresenter.isCardShowing()) {
            isUpdateMarker = true;
        }

        // For example, a list-only update (false) still redraws markers when no info card is open.
        mCommonMapPresenter.refreshMarkers(mapUIData.poiMapMarkerList, isUpdateMarker);
    }

    public void setMapBizData(MapUIDataModel mMapUIDataModel) {
        // Only stores the model; nothing is redrawn until refreshMapAndList or setMapData runs.
        this.mMapUIDataModel = mMapUIDataModel;
    }

    /**
     * 请求poiCard
     *
     * @param spoiId
     * @param destId
     */
    private void sendSearchPoiRequest(String destId, String spoiId) {
        // Fixed search parameters: first page of 10, radius 20, item sort, type 全部, filtered by
        // the given POI id.
        MapPoiSearchNet.SpoiMapSearchRequest request = new MapPoiSearchNet.SpoiMapSearchRequest();
        request.setDestId(destId);
        request.setType("全部");
        request.setPageNo("1");
        request.setPageSize("10");
        // The user's coordinates are sent only once the location callback has delivered them.
        if (mLocationLatLng != null) {
            request.setLatitude(String.valueOf(mLocationLatLng.getLatitude()));
            request.setLongitude(String.valueOf(mLocationLatLng.getLongitude()));
        }
        request.setPoiId(spoiId);
        request.setSortType("item");
        request.setRadius("20");

        // Clearing the stored ids keeps a later map reinit from repeating this POI search.
        mSearchedDestId = "";
        mSearchedPoiId = "";
        reqestMapData(request, 256, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 18 that carries data is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 18
                && data != null) {
            String spoiId = data.getStringExtra("poiId");
            String destId = data.getStringExtra("cityId");
            searchKeyWord = data.getStringExtra("keyWord");
            mMapFloatLayerView.setSearchText(searchKeyWord);
            // Only the exact string 1 counts as abroad; a missing extra means domestic.
            boolean isAbroad = TextUtils.equals(data.getStringExtra("isAbroad"), "1") ? true : false;

            // Old data is cleared, the card hidden and the bottom tab reset to the first position
            // before the new search.
            mMapManager.clearAllData();
            mCommonMapPresenter.hidePoiCard("key_list");
            mCommonMapPresenter.setBottomTabPostion(0);

            // If the result is in the other region, the ids are kept and the map reinitialised.
            // initMapOnReady then sends the POI search through sendSearchPoiRequest.
            if (isAbroad != mMapManager.getIsAbroad()) {
                mIsAbroad = isAbroad;
                mSelectedMarker = null;
                mSearchedPoiId = spoiId;
                mSearchedDestId = destId;
                mIsChangingMap = true;
                mMapManager.reinit(getActivity(), mIsAbroad, mMapResultCallBack);
            } else {
                // Same region: the POI search (code 256) is sent at once on the current map.
                sendSearchPoiRequest(destId, spoiId);
            }

        }
    }
}
