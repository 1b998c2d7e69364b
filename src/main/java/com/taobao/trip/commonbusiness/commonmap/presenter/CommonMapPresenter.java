/*
 * Routes map-screen events to pluggable collaborators for the map, bottom tab bar, POI info card
 * and POI list, and to a float-layer adapter. Collaborators are attached after construction, so
 * most methods null-check them, while some call the map collaborator directly and need it set
 * first. The selected bottom-tab position is the shared index that chooses which marker group,
 * list data and card data apply. Showing a card goes with switching the tab bar and list into
 * "key_card" mode. Hiding it switches the tab bar back to "key_list" mode.
 */
package com.taobao.trip.commonbusiness.commonmap.presenter;

import android.content.Context;
import android.graphics.Point;
import android.widget.Toast;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.IBottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.ICommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IFloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiMapMarkerListInfo;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class CommonMapPresenter {

    private static final String TAG = "CommonMapPresenter";

    private ICommonMapBiz mMapDataBiz;

    private  IBottomTabBarBiz mBottomTabBarBiz;

    private IPoiInfoCardBiz mPoiInfoCardBiz;

    private IPoiListViewBiz mPoiListViewBiz;

    private IFloatToolButtonsBiz mFloatToolButtonsBiz;

    private MapFloatLayerAdapter mFloatLayerAdapter;

    /**
     * Shows and dismisses the progress dialog around the journey-card request; it may be null, in
     * which case no dialog appears.
     */
    private UIHelper mUIHelper;

    /**
     * Only the UI helper is taken here; each collaborator must be supplied through the setters
     * before the methods that use it.
     */
    public CommonMapPresenter(UIHelper uiHelper) {
        mUIHelper = uiHelper;

    }

    /**
     * Returns this so the biz setters can be chained; setFloatLayerAdapter returns void and must
     * be called separately.
     */
    public CommonMapPresenter setCommonMapBiz(ICommonMapBiz mapBiz) {
        mMapDataBiz = mapBiz;
        return this;
    }
    public CommonMapPresenter setBottomTabBarBiz(IBottomTabBarBiz tabBarBiz) {
        mBottomTabBarBiz = tabBarBiz;
        return this;
    }
    public CommonMapPresenter setPoiInfoCardBiz(IPoiInfoCardBiz infoCardBiz) {
        mPoiInfoCardBiz = infoCardBiz;
        return this;
    }
    public CommonMapPresenter setPoiListViewBiz(IPoiListViewBiz listViewBiz) {
        mPoiListViewBiz = listViewBiz;
        return this;
    }

    public CommonMapPresenter setFloatToolButtonsBiz(IFloatToolButtonsBiz toolButtonsBiz) {
        mFloatToolButtonsBiz = toolButtonsBiz;
        return this;
    }

    public void setFloatLayerAdapter(MapFloatLayerAdapter adapter) {
        mFloatLayerAdapter = adapter;
    }

    /**
     * Does nothing when no map collaborator is attached.
     */
    public void refreshMarkers(List<MarkerData> data, boolean clear) {
        if (mMapDataBiz != null) {
            mMapDataBiz.refreshMarkers(data, clear);
        }

    }

    /**
     * Redraws the markers for the currently selected tab, and needs both the map and tab-bar
     * collaborators.
     */
    public void refreshMarkers() {
        if (mMapDataBiz != null && mBottomTabBarBiz != null) {
            mMapDataBiz.addMarkers2Map(mBottomTabBarBiz.getSelectedPosition());
        }
    }

    /**
     * No null check: calling this before setCommonMapBiz throws a NullPointerException. The same
     * holds for the next three delegates.
     */
    public void move2Point(LatLng pos, int duration, float zoomLevel, TripCancelableCallback callback) {
        mMapDataBiz.move2Point(pos, duration, zoomLevel, callback);
    }

    public void updateLocation(Context context, LocationVO locationInfo) {
        mMapDataBiz.updateLocation(context, locationInfo);

    }

    public void showLocation(Context context) {
        mMapDataBiz.showLocation(context);
    }

    public void drawPolyline(List<MarkerData> markerList) {
        mMapDataBiz.drawPolyline(markerList);
    }

    /**
     * Picks the marker group at the selected tab index. For example, with 3 groups, tab 2
     * refreshes group 2's images, while tab 3 is out of range and removes all markers instead.
     */
    public void refreshMarkers(ArrayList<PoiMapMarkerListInfo> poiMarkers,boolean clear) {
        if (mMapDataBiz != null && mBottomTabBarBiz != null && poiMarkers != null) {
            int selectedPos = mBottomTabBarBiz.getSelectedPosition();
            if(selectedPos < poiMarkers.size()){
                mMapDataBiz.refreshMapData(selectedPos, poiMarkers.get(selectedPos).getImageList(),clear);
            }else{
                mMapDataBiz.removemarkers();
            }

        }
    }
    /**
     * Reports false until both the map collaborator and its map manager exist, so callers can test
     * readiness first.
     */
    public boolean isMapInited() {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return false;
        }
        return mMapDataBiz.getMapManger().isMapInited();
    }

    /**
     * Returns null when the map is not ready, so callers must handle a missing coordinate.
     */
    public LatLng getLocationFromScreen(Point screenPoint) {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return null;
        }
        return mMapDataBiz.getMapManger().getLocationFromScreen(screenPoint);
    }

    /**
     * Clears POI markers, search markers and the polyline together, leaving the map empty before
     * new markers are drawn.
     */
    public void removeMarkersAndLine() {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return;
        }
        mMapDataBiz.getMapManger().removeMarkers();
        mMapDataBiz.getMapManger().removeSearchMarkers();
        mMapDataBiz.getMapManger().removePolyLine();
    }

    public void removeLines() {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return;
        }
        mMapDataBiz.getMapManger().removePolyLine();
    }

    /**
     * Returns 0 when the map is not ready; otherwise the radius is measured using the
     * application-wide static context.
     */
    public float getScreenRadius() {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return 0f;
        }
        return mMapDataBiz.getMapManger().getScreenRadius(StaticContext.context());
    }

    /**
     * Only the list collaborator is checked, but the tab bar is also dereferenced, so both must be
     * set.
     */
    public void refreshPoiList() {
        if (mPoiListViewBiz != null) {
            mPoiListViewBiz.refreshPoiListData(mBottomTabBarBiz.getSelectedPosition());
        }
    }

    /**
     * Falls back to tab 0 when no tab bar is attached.
     */
    public int getCurrentTabPosition() {
        if (mBottomTabBarBiz != null) {
            return mBottomTabBarBiz.getSelectedPosition();
        }
        return 0;
    }

    public void showPoiCard(MapUIDataModel model, int position) {
        if (mPoiInfoCardBiz != null && mBottomTabBarBiz != null) {
            // Card data is looked up per tab: the selected tab picks the bean, and position picks
            // the item within that bean's listData.
            PoiListViewBean poiListViewBean = model.poiListViewBeanList.get(mBottomTabBarBiz.getSelectedPosition());
            // Stops with an error log when the item is absent. For example, 3 items and position 3
            // gives size 3 <= 3, so the card is not shown and the mode switches below are skipped.
            if (poiListViewBean == null || poiListViewBean.listData == null || poiListViewBean.listData.size() <= position) {
                UniApi.getLogger().e(TAG, "can not find map card data");
                return;
            }
            // The configured list item type wins whenever it is non-zero; otherwise the card type
            // falls back to 19.
            if(CommonMapConfig.getInstance().getCommonMapConfig().getListItemType() !=0){
                poiListViewBean.listData.get(position).mCardType = CommonMapConfig.getInstance().getCommonMapConfig().getListItemType();
            }else{
                poiListViewBean.listData.get(position).mCardType = 19;
            }

            mPoiInfoCardBiz.showPoiCard(poiListViewBean.listData.get(position));
        }
        // When the card collaborator is missing, these mode switches still run even though no card
        // was shown.
        if(mBottomTabBarBiz != null){
            mBottomTabBarBiz.switchCardMode("key_card");
        }

        if(mPoiListViewBiz != null && mBottomTabBarBiz != null){
            mPoiListViewBiz.switchCardMode("key_card",mBottomTabBarBiz.getSelectedPosition());
        }


    }

    /**
     * Shows a progress dialog, then requests journey data by sPoiId alone. planId is used only
     * when displaying the card. The dialog is dismissed on both success and failure.
     */
    public void showJourneyCard(final String planId,final String sPoiId) {
        if (mPoiInfoCardBiz != null) {
            if (mUIHelper != null) {
                mUIHelper.showProgressDialog("");
            }
            mPoiInfoCardBiz.requestJourneyCardData(sPoiId,new PoiInfoCardBiz.JourneyDataCallBack() {
                @Override
                public void onJourneyDataReciece(final JourneyCardDataModel dataModel) {
                    mPoiInfoCardBiz.showJourneyCard(dataModel, planId,new PoiInfoCardBiz.JourneyCardChangeListener() {
                        @Override
                        public void onTypeChange(int type) {
                            // Each card type change clears the map and re-adds the journey markers
                            // from the same dataModel.
                            removeMarkersAndLine();
                            mMapDataBiz.addJourneyMarkers(dataModel);
                        }
                    });
                    // Old markers and lines are removed first so they do not overlap the journey
                    // markers.
                    removeMarkersAndLine();
                    mMapDataBiz.addJourneyMarkers(dataModel);

                    if(mPoiListViewBiz != null && mBottomTabBarBiz != null){
                        mPoiListViewBiz.switchCardMode("key_card",mBottomTabBarBiz.getSelectedPosition());
                    }
                    if(mBottomTabBarBiz != null){
                        mBottomTabBarBiz.switchCardMode("key_card");
                    }
                    if (mUIHelper != null) {
                        mUIHelper.dismissProgressDialog();
                    }
                }
                @Override
                public void onFail(String msg) {
                    if (mUIHelper != null) {
                        mUIHelper.dismissProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Unlike showPoiCard, the bean is shown as given, with no card type assigned. A null bean is
     * ignored.
     */
    public void showSearchPoiCard(PoiListViewBean.PoiListItemBean bean) {
        if(bean == null){
            return;
        }
        if(mPoiInfoCardBiz != null && mBottomTabBarBiz != null){
            mPoiInfoCardBiz.showPoiCard(bean);
        }
        if(mPoiListViewBiz != null && mBottomTabBarBiz != null){
            mPoiListViewBiz.switchCardMode("key_card",mBottomTabBarBiz.getSelectedPosition());
        }
        if(mBottomTabBarBiz != null){
            mBottomTabBarBiz.switchCardMode("key_card");
        }
    }


    /**
     * The tab bar always returns to "key_list", while the list is restored to whichever mode the
     * caller passes in.
     */
    public void hidePoiCard(String currentCardMode) {
        if (mPoiInfoCardBiz != null) {
            mPoiInfoCardBiz.hidePoiCard();
        }
        if(mBottomTabBarBiz != null){
            mBottomTabBarBiz.switchCardMode("key_list");
        }
        if(mPoiListViewBiz != null && mBottomTabBarBiz != null){
            mPoiListViewBiz.switchCardMode(currentCardMode,mBottomTabBarBiz.getSelectedPosition());
        }
    }

    public boolean isMarkAdded() {
        if (mMapDataBiz == null || mMapDataBiz.getMapManger() == null) {
            return false;
        }
        return mMapDataBiz.getMapManger().isMarkerAdded();
    }

    /**
     * Changing the tab reloads the list for the new position; without a tab bar, nothing happens.
     */
    public void setBottomTabPostion(int postion) {
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.setSelectedPosition(postion);
            refreshPoiList();
        }
    }

    /**
     * A null location means no fix is available, so the user is asked to grant location permission
     * instead.
     */
    public void showMyLocation(LocationVO location, float degree) {
        if(location == null){
            UIHelper.toast(StaticContext.context(),"请先授予定位权限~",Toast.LENGTH_SHORT);
            return;
        }
        // Markers are cleared only when a polyline was actually removed, that is, when leaving a
        // route view; otherwise existing markers stay.
        if (mMapDataBiz.getMapManger().removePolyLine()) {
            mMapDataBiz.getMapManger().removeMarkers();
        }
        updateLocation(StaticContext.application(), location);
    }


    /**
     * Centres the map on the location using a 500 duration and zoom level 5.
     */
    public void showHighLightLocation(LocationVO locationVO) {
        if(locationVO == null){
            UIHelper.toast(StaticContext.context(),"请先授予定位权限~",Toast.LENGTH_SHORT);
            return;
        }
        double lat = locationVO.getLatitude();
        double lng = locationVO.getLongtitude();
        LatLng latLng = new LatLng(lat,lng);
        move2Point(latLng,500,5f,null);
    }

    /**
     * Stores the marker on the config singleton before anything refreshes, so the operation boxes
     * and the map can read it. It then adds the marker, converts it into card data and selects it,
     * which shows its card.
     */
    public void addHighLightMarker(MarkerData markerData) {
        if(mMapDataBiz != null && mPoiInfoCardBiz != null){
            CommonMapConfig.getInstance().mHightMarker = markerData;
            mMapDataBiz.getMapManger().showMapView();
            // refresh
            if(mPoiListViewBiz != null && mPoiInfoCardBiz != null){
                mPoiListViewBiz.refreshOpeartionBox();
                mPoiInfoCardBiz.refreshOpeartionBox();
            }

            mMapDataBiz.addHighLightMarker(markerData);

            PoiListViewBean.PoiListItemBean bean = MapFloatLayerModelConverter.genHighLightCardInfo(markerData);

            mMapDataBiz.setSinglePoiItemBean(bean);

            selectedMarker(bean);
        }


    }
    public void disableClose() {
        if(mPoiInfoCardBiz != null){
            mPoiInfoCardBiz.disableClose();
        }
    }

    /**
     * Marks the POI marker as selected before showing the card for the bean.
     */
    public void selectedMarker(PoiListViewBean.PoiListItemBean bean) {
        if(mMapDataBiz != null && mPoiInfoCardBiz != null){
            mMapDataBiz.getMapManger().changePoiMarkerSelect(true);
            mPoiInfoCardBiz.showPoiCard(bean);
        }

    }
    /**
     * Zooms to the marker at the given index, with the boolean argument passed as false.
     */
    public void selectedMarkerByPosition(int position) {
        if(mMapDataBiz != null && mMapDataBiz.getMapManger() != null){
            mMapDataBiz.getMapManger().zoomMarker(position,false);
        }
    }

    public boolean isCardShowing() {
        if(mPoiInfoCardBiz != null){
            return mPoiInfoCardBiz.isCardShowing();
        }
        return false;
    }

    /**
     * The adapter has no null check and must be set. When no card is showing, the list then
     * returns to list mode for the current tab.
     */
    public void setFloatLayerData(MapUIDataModel model,boolean removeMarkers) {
        mFloatLayerAdapter.setFloatLayerData(model,removeMarkers);

        if(!isCardShowing() && mPoiListViewBiz != null && mBottomTabBarBiz != null){
            mPoiListViewBiz.switchCardMode("key_list",mBottomTabBarBiz.getSelectedPosition());
        }
    }

    /**
     * Draws each non-empty inner list as its own polyline and gathers all their points. It then
     * fits the zoom once to the union, so every line is in view. Null or empty inner lists are
     * skipped, and a null outer list does nothing.
     */
    public void drawPolylinesByLatLng(List<List<LatLng>> latLngsArray) {
        if(latLngsArray != null){
            List<LatLng> allPoints = new ArrayList<LatLng>();
            for (List<LatLng> latLngs : latLngsArray) {
                if(CollectionUtils.isNotEmpty(latLngs)){
                    mMapDataBiz.getMapManger().drawPolylineByLatLng(latLngs);
                    allPoints.addAll(latLngs);
                }
            }
            mMapDataBiz.getMapManger().updateLevelByLatLng(allPoints);

        }
    }

    /**
     * The previous list state, starting at -1. It is updated only while a highlight marker exists.
     */
    private int mLastListState = -1;

    /**
     * Re-zooms to the highlight marker only when the new state and the previous state are both not
     * 1 and no marker is selected. For example, the sequence 0, 1, 2, 0 zooms at the first 0,
     * skips at 1, skips at 2 because the last state was 1, and zooms at the final 0.
     */
    public void updateLevelByListState(int state) {
        if(mMapDataBiz != null && mMapDataBiz.getMapManger() != null && mMapDataBiz.getMapManger().mHasHighLightMarker){
            if(state != 1 && !mMapDataBiz.getMapManger().isMarkerSelected() && mLastListState != 1){
                mMapDataBiz.getMapManger().updateLevelByMarker(100,getCurrentListPosition());
            }
            mLastListState = state;
        }
    }

    /**
     * Subtracts the list's visible map height and a fixed 74dp from the float layer height. For
     * example, with a layer of 1600, a list value of 600 and 74dp at density 3 (222px), the result
     * is 778, which is passed to updateLevelByMarker with 100.
     */
    private int getCurrentListPosition() {
        int height = 0;
        if(mPoiListViewBiz != null){
          height =  mPoiListViewBiz.getCurrentMapVisableHeight();
        }
        int currentHeight = CommonMapFloatLayerView.floatLayerViewHeight;
        int textHeight = ScreenUtils.dpToPx(StaticContext.context(), 74);
        int visableHeight =  currentHeight - height - textHeight;
        return  visableHeight;
    }


}
