/*
 * Combines the map's overlay controls in one relative layout: a tab bar, a bottom card, a POI
 * list, a search bar, a search-around button, a close button and a no-data label. The constructor
 * wires the children to internal listeners. These forward to outside listeners stored through the
 * register methods, which also pass some listeners straight to child views. setFloatLayerConfig
 * toggles the visibility of the search, close and play controls from a MapConfigModel. After the
 * first layout with a non-zero height, the height is saved in the static floatLayerViewHeight,
 * shared by all instances, and used to size the POI list and its recycler view.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class CommonMapFloatLayerView extends RelativeLayout {
    /**
     * Static, so it holds the last height measured by any instance. It stays 0 until the first
     * non-zero layout.
     */
    public static int floatLayerViewHeight;  //view的内容高度
    private BottomTabBar mBottomTabBarContainer;
    private BottomCardView mPoiCardView;
    private PoiListView mPoiListView;
    private RecyclerView mPoiRecyclerView;
    private Button mSearchAroundButton;
    private IconFontTextView mCloseMapButton;
    private View mSearchBarView;
    private TextView mSearchBarTv;
    private OnBottomTabBarItemClickListener mTabBarItemClickListener;
    private OnPoiCardCloseListener mPoiCardCloseListener;
    private TextView mNoDataText;
    private static final String TAG = "CommonMapFloatLayerView";
    private View mRootView;
    private PoiListActionListener mPoiListViewItemClickListener;
    private OnFloatToolButtonsClickListener mFloatToolButtonClickListener;
    /**
     * Taken from inside the list view and used here only in the height log line.
     */
    private View mMapOperationBox;
    /**
     * The hint that resetSearchText puts back into the search bar.
     */
    private String mDefaultSearchHint = "搜索目的地吃喝玩乐";



    public CommonMapFloatLayerView(Context context) {
        super(context);
        initView();
    }

    public CommonMapFloatLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonMapFloatLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //向浮层注册BottomTarBarItemClickListener
    public void registerBottomTabBarItemClickListener(OnBottomTabBarItemClickListener bottomTabBarItemClickListener) {
        // Tab taps reach this listener through the forwarder set up in initBottomTabBar. That
        // forwarder reads this field on each tap, so registering late works.
        this.mTabBarItemClickListener = bottomTabBarItemClickListener;
    }

    //向浮层注册卡片关闭的监听器
    public void registerPoiCardCloseListener(OnPoiCardCloseListener cardCloseListener) {
        this.mPoiCardCloseListener = cardCloseListener;
        // The listener is handed to the card, whose close button calls it.
        if (mPoiCardView != null) {
            mPoiCardView.setClickCloseCard(cardCloseListener);

        }
    }

    //向浮层列表注册点击项事件
    public void registerListActionListener(PoiListActionListener poiListViewItemClickListener) {
        this.mPoiListViewItemClickListener = poiListViewItemClickListener;
        // Passed straight to the list view, which calls it for item actions.
        mPoiListView.setPoiListItemClickListener(poiListViewItemClickListener);
    }

    //向浮层注册查找中心点、关闭地图按钮的点击事件
    public void registerFloatToolBtnsClickListener(OnFloatToolButtonsClickListener toolButtonsClickListener) {
        // The same listener serves this layer's search and close buttons, the list view's buttons
        // and the card's tool buttons.
        this.mFloatToolButtonClickListener = toolButtonsClickListener;
        mPoiListView.setFloatToolBtnsClickListener(toolButtonsClickListener);
        mPoiCardView.setFloatToolBtnsClickListener(mFloatToolButtonClickListener);
    }

    private void initView() {
        // Inflating with this as root returns this view, so mRootView is this layout.
        mRootView = inflate(getContext(), R.layout.commonbusiness_common_map_float_layer_view, this);
        mBottomTabBarContainer = (BottomTabBar) mRootView.findViewById(R.id.btb_bottom_tab_bar_container);
        mSearchAroundButton = (Button) mRootView.findViewById(R.id.btn_search_around_here);
        mCloseMapButton = (IconFontTextView) mRootView.findViewById(R.id.iftv_close_map);
        mPoiListView = (PoiListView) mRootView.findViewById(R.id.ll_map_list_container);
        mPoiRecyclerView = mPoiListView.findViewById(R.id.rv_map_list);
        mMapOperationBox = mPoiListView.findViewById(R.id.common_map_operation_box);
        mPoiCardView = (BottomCardView) mRootView.findViewById(R.id.ll_poi_card_container);
        mNoDataText = (TextView) mRootView.findViewById(R.id.tv_no_data_view);
        mSearchBarView = mRootView.findViewById(R.id.common_map_search_layout);
        mSearchBarTv = mRootView.findViewById(R.id.common_map_search_text);
        mNoDataText.setVisibility(View.GONE);
        // This only registers a layout listener, and the actual sizing happens after layout. The
        // child lookups above must run first because the listeners use those fields.
        getFloatLayerViewHeight();
        initBottomTabBar();
        initFloatToolButtons();
        initPoiListView();
    }

    private void initPoiListView() {
        // Swaps the list for the no-data label and back. When data returns, exposure logging is
        // refreshed for the visible items.
        mPoiListView.setListNoDataCallback(new OnPoiListNoDataCallback() {
            @Override
            public void onListNoData() {
                mPoiListView.setVisibility(View.GONE);
                mNoDataText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onListHasData() {
                mPoiListView.setVisibility(View.VISIBLE);
                mNoDataText.setVisibility(View.GONE);
                //重新记录列表中数据的曝光日志
                mPoiListView.refreshExposureLog(new MapStateEvent(true));
            }
        });
    }

    private void getFloatLayerViewHeight() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero height leaves the listener registered, so it runs again on the next
                // layout pass.
                if (mRootView.getMeasuredHeight() == 0) {
                    UniApi.getLogger().d(TAG, "floatLayerViewHeight:" + 0 + " ");
                    return;
                }
                if(mRootView.getMeasuredHeight() != 0){
                    floatLayerViewHeight = mRootView.getMeasuredHeight();
                    if (Build.VERSION.SDK_INT >= 16) {
                        // The listener is removed after the first non-zero height, so the sizing
                        // below runs only once. The older method name is used below API 16 because
                        // the newer one does not exist there.
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

               UniApi.getLogger().d(TAG, floatLayerViewHeight + " --- " + mRootView.getMeasuredHeight() + " MapOperationBox : "
                       + mMapOperationBox.getMeasuredHeight()) ;
                if(floatLayerViewHeight != 0){
                    ViewGroup.LayoutParams listParams = mPoiListView.getLayoutParams();
                    // The list height is the layer height plus 74dp. For example, a 1200px layer
                    // at a density of 3 gives 1200 + 222 = 1422px.
                    listParams.height = floatLayerViewHeight + ScreenUtils.dpToPx(mRootView.getContext(),74);
                    mPoiListView.setLayoutParams(listParams);
                    ViewGroup.LayoutParams rvParams = mPoiRecyclerView.getLayoutParams();
                    // The recycler height is the layer height minus 74dp, the tab bar's current
                    // height and 57dp. For example, 1200 − 222 − 150 − 171 = 657px with a 150px
                    // tab bar at a density of 3.
                    rvParams.height = floatLayerViewHeight - ScreenUtils.dpToPx(mRootView.getContext(),74) - mBottomTabBarContainer.getHeight() - ScreenUtils.dpToPx(mRootView.getContext(),57);
                    UniApi.getLogger().d(TAG, "mPoiRecyclerView hight: "+rvParams.height);
                    mPoiRecyclerView.setLayoutParams(rvParams);
                }
                // Reached only on the one pass that has a non-zero height, because zero-height
                // passes return early and the listener is removed afterwards.
                mPoiListView.setListPosition();
            }
        });
    }

    private void enableJourneyMode(boolean isJourneyMode) {
        if (mPoiCardView != null) {
            // Journey mode shows the play buttons on both the card and the list, and hides both
            // otherwise.
            mPoiCardView.setPlayIconVisibility(isJourneyMode);
        }
        if (mPoiListView != null) {
            mPoiListView.setPlayBtnVisibility(isJourneyMode);
        }
    }

    public void setFloatLayerConfig(MapConfigModel configModel) {
        // A null config leaves every control as it is.
        if (configModel == null) {
            return;
        }
        // 是否展示行程播放按钮
        enableJourneyMode(configModel.isShowJourney());
        // 是否展示退出按钮
        mCloseMapButton.setVisibility(configModel.isShowDeleteFromMap() ? View.VISIBLE : View.GONE);
        // 是否展开或者卡片或列表
        mPoiListView.setListInitMode(configModel.getListStartMode());
        // 是否展示搜索
        String searchType = configModel.getSearchType();
        // An empty search type hides both search controls. "map_search_nearby" shows only the
        // search-around button. Any other non-empty value shows both.
        if (TextUtils.isEmpty(searchType)) {
            mSearchBarView.setVisibility(View.GONE);
            mSearchAroundButton.setVisibility(View.GONE);
        } else if ("map_search_nearby".equals(searchType)){
                mSearchBarView.setVisibility(View.GONE);
                mSearchAroundButton.setVisibility(View.VISIBLE);
        } else {
                mSearchBarView.setVisibility(View.VISIBLE);
                mSearchAroundButton.setVisibility(View.VISIBLE);
        }

    }

    private void initFloatToolButtons() {
        // Each handler reads mFloatToolButtonClickListener at tap time, so taps before
        // registration do nothing.
        mSearchAroundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolButtonClickListener != null) {
                    mFloatToolButtonClickListener.onSearchAroundBtnClick();
                }
            }
        });

        mCloseMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolButtonClickListener != null) {
                    mFloatToolButtonClickListener.onCloseMapBtnClick();
                }
            }
        });

        mSearchBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolButtonClickListener != null) {
                    mFloatToolButtonClickListener.onSearchClick();
                }
            }
        });
    }

    private void initBottomTabBar() {
        // The tab bar keeps this forwarder for the life of the view, and it relays to whichever
        // listener is currently registered.
        mBottomTabBarContainer.clickBarItem(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean itemBean) {
                if (mTabBarItemClickListener != null) {
                    mTabBarItemClickListener.itemClick(itemBean);
                }
            }
        });
    }

    public View getCloseMapBtn(){
        // Returns the live button view, so changes a caller makes to it affect this layer
        // directly.
        return mCloseMapButton;
    }

    public void setSearchText(String searchText){
        mSearchBarTv.setText(searchText);
    }

    public void resetSearchText(){
        // Restores the default hint stored in mDefaultSearchHint.
        mSearchBarTv.setText(mDefaultSearchHint);
    }

}
