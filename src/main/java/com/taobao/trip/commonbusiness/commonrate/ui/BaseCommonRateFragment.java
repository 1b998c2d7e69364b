/*
 * Shows a paged list of reviews for one item, fetched from a remote service, with tag tabs,
 * filters, an optional bottom bar to write a review or book, and empty and error pages.
 * onViewCreated builds the views, reads the arguments and sends the first request; later requests
 * come from scrolling, tag clicks, EventBus events and the retry button. All of these go through
 * requestData, which builds the request from the arguments, the current tab and the selected
 * filters. Its success callback then stores the tab, updates the bottom bar and fills or appends
 * to the adapter. The page number, the tab, the filter list and the loading flags are shared
 * fields that each request reads and updates.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.tbrefreshview.TBBaseLoadMoreFooter;
import com.zenvelix.commonui.tbrefreshview.TBHeaderBaseContainer;
import com.zenvelix.commonui.tbrefreshview.TBHeaderContainer;
import com.zenvelix.commonui.tbrefreshview.TBLoadMoreFooterView;
import com.zenvelix.commonui.tbrefreshview.TBSwipeRefreshLayout;
import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.events.CommentResultEvent;
import com.taobao.trip.commonbusiness.commonrate.adapter.CommonRateListAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.ItemStatistics;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.net.PictureRateListNet;
import com.taobao.trip.commonbusiness.commonrate.presenter.CommonRatePresenter;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Subclasses supply only the RateConfigModel through initRate; this class holds all list, paging
 * and request logic.
 */
public abstract class BaseCommonRateFragment extends Fragment {
    private static final String TAG = "BaseCommonRateFragment";
    private Activity mActivity;
    private Context mContext;
    private View mRootView;
    private NavgationbarView mTitleBar;
    /**
     * Built in code rather than inflated, then added as the child of the swipe layout in initUI.
     */
    public TRecyclerView mContentList;
    private ViewStub mErrorPage;
    private RelativeLayout mNoResultPage;
    private TBSwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private CommonRateListAdapter mAdapter;
    private View mCommitLayout;
    private TextView mCommitTv;
    private TextView mCommitTag;
    private TextView mBookBtn;
    private LinearLayout mBottomBarLayout;
    private OnActivityEventListener mEventListener;
    private View mMaskView;
    private String mBizType;
    private UIHelper mUIHelper;
    /**
     * Taken from initRate during initUI; requestData, the bottom-bar handling and the click
     * tracking all read it.
     */
    private RateConfigModel mRateConfigModel;
    /**
     * Set from the onlyHideRate argument; a missing argument leaves it null, which
     * Boolean.parseBoolean turns into false.
     */
    private String mOnlyShowHideRate = "false";

    public void setOnFragmentEventListener(OnActivityEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Decides how requestData treats a call: INIT shows a progress dialog, and INIT and
     * PULL_TO_REFRESH reset to page 1 and replace the list, while LOAD_MORE moves to the next page
     * and appends.
     */
    public enum RefreshState {
        INIT,           // 初始加载
        PULL_TO_REFRESH,// 下拉刷新
        LOAD_MORE       // 加载更多
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity reference is kept only when the host context is one; initUtils, the back
        // button and the layout changes all check it for null.
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.commonbiz_rate_base_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initUtils needs mActivity from onAttach, initUI must set mTitleBar
        // before parseArgs sets the title, and parseArgs must fill mTabCode and mTabType before
        // initData sends the first request.
        initUtils();
        initUI();
        parseArgs();
        initData();
        // Registration happens after the first request has been sent, and onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        // A null config is only logged here, so the adapter receives whatever initRate returns.
        mRateConfigModel = initRate();
        if (mRateConfigModel == null) {
            UniApi.getLogger().e(TAG, "mRateConfigModel is null !");
        }
        mTitleBar = mRootView.findViewById(R.id.view_rate_nav_bar);
        mTitleBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        mTitleBar.setShowNavigationView();

        mTitleBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });

        mErrorPage = mRootView.findViewById(R.id.viewstub_net_error);
        mNoResultPage = mRootView.findViewById(R.id.view_no_result_layout);
        mRefreshLayout = mRootView.findViewById(R.id.layout_refresh_view);
        // Paging is driven by the scroll listener in initData; the footer's load-more callback
        // only reports that nothing is left.
        mRefreshLayout.enableLoadMore(true);
        mRefreshLayout.enablePullRefresh(false);
        mRefreshLayout.enableSecondFloor(false);
        mRefreshLayout.setDragRate(0.8f);
        mRefreshLayout.setRefreshOffset(0);
        mRefreshLayout.setDistanceToSecondFloor(200);
        mRefreshLayout.setHeaderView(new TBHeaderContainer(getContext()));
        mRefreshLayout.setFooterView(new TBLoadMoreFooterView(getContext()));
        mContentList = new TRecyclerView(getActivity());
        mContentList.addFeature(new SmoothRecyclerScrollFeature());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mContentList.setLayoutManager(mLinearLayoutManager);
        mContentList.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonRateListAdapter(mContext, mRateConfigModel, this);
        mContentList.setAdapter(mAdapter);
        mRefreshLayout.addView(mContentList);

        mCommitLayout = mRootView.findViewById(R.id.rl_comment_commit_layout);
        mCommitTv = mRootView.findViewById(R.id.tv_comment_commit_text);
        mCommitTag = mRootView.findViewById(R.id.tv_activity_icon);
        mBookBtn = mRootView.findViewById(R.id.tv_book_button);
        mBottomBarLayout = mRootView.findViewById(R.id.ll_bottom_bar);
        mMaskView = mRootView.findViewById(R.id.view_mask);
        mMaskView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mEventListener != null) {
                    mEventListener.onFilterMaskViewClick();
                }
            }
        });
    }

    private void initUtils() {
        if (mActivity != null) {
            mUIHelper = new UIHelper(mActivity);
        }
    }

    private void initData() {
        mRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState) {

            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onRefresh() {
                requestData(RefreshState.PULL_TO_REFRESH, mTabCode,mTabType);
            }

        });

        mRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When hasMore is true this does nothing, because shouldLoadMore has already asked
                // for the next page while the user scrolls.
                if (!hasMore) {
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoadMore(false);
                    if (mUIHelper != null) {
                        mUIHelper.toast("没有更多了", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState) {

            }

            @Override
            public void onPushDistance(int distance) {

            }
        });

        mContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each downward scroll event is checked, so the next page is requested before the
                // user reaches the bottom.
                if (shouldLoadMore(dy)) {
                    requestData(RefreshState.LOAD_MORE, mTabCode,mTabType);
                }
            }
        });

        mCommitLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                jumpToRateUpload(view);
            }
        });

        mBookBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The same tracking string as the book entrance exposure logged in requestData, so
                // click and exposure match.
                String url = "181." + mRateConfigModel.getSpmB() + ".entrance.book";
                RateUserTrackUtil.uploadClick(v, "book", url);
                Intent intent = new Intent();
                // The caller receives RESULT_OK with toTicketShelf set to true, and this screen
                // then closes.
                intent.putExtra("toTicketShelf", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        mAdapter.setCellMsgCallback(new ICellViewMessageCallback() {
            @Override
            public void onHandleCellMessage(BaseRateWidget widget, Message message) {
                // Only tag clicks from a TagTabWidgetModel.TagModel are handled; other cell
                // messages are ignored.
                if (message != null && message.obj != null && message.obj instanceof TagTabWidgetModel.TagModel) {
                    TagTabWidgetModel.TagModel tagModel = (TagTabWidgetModel.TagModel) message.obj;
                    // The tag's line limit is stored before the request so that setMaxLineState
                    // can apply it to the new statistics.
                    mCurrentMaxLine = tagModel.maxLine;
                    requestData(RefreshState.INIT, tagModel.getTabCode(), tagModel.reqType);
                }
            }
        });

        // The first load uses the tab read from the arguments, or no tab when tabCode is missing.
        requestData(RefreshState.INIT, mTabCode,mTabType);
    }

    private String mPoiName;
    /**
     * 从外部传入参数
     */
    private String mItemId;
    private String mEntranceType;
    private String mTabId;
    private String mExtraInfo;
    /**
     * Comes from the CommentTagExpand argument, true by default, and is copied into every
     * response's statistics by setIsCommentTagExpand.
     */
    private boolean mIsCommentTagExpand;
    /**
     * 以下需内部赋值
     */
    private int mPageNum = 1;
    /**
     * Sent with every request as the number of reviews per page.
     */
    public final static int PAGE_SIZE = 20;

    private void parseArgs() {
        // Without arguments every field keeps its default, and the first request still goes out
        // with a null item and business type.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mItemId = args.getString("itemId");
        mBizType = args.getString("bizType");
        mEntranceType = args.getString("entranceType");
        mOnlyShowHideRate = args.getString("onlyHideRate");
        // The title is set before the required-argument check, so it appears even when that check
        // fails.
        setTitleBarName();
        // When the item id or business type is missing, a toast is shown and the tab, extra info
        // and POI fields are not read.
        if (mItemId == null || mBizType == null) {
            if (mUIHelper != null) {
                mUIHelper.toast("缺少必要的参数", Toast.LENGTH_SHORT);
            }
            return;
        }
        mTabId = args.getString("tabId");
        mExtraInfo = args.getString("extraInfo");
        mTabCode = args.getString("tabCode");
        mPoiName = args.getString("poiName");
        mIsCommentTagExpand = args.getBoolean("CommentTagExpand",true);
        try {
            // A missing tabType key falls back to "0", so a tabCode passed alone still goes out
            // with type "0".
            if (args.containsKey("tabType")){
                mTabType =  args.getString("tabType");
            }else{
                mTabType = "0";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置导航栏标题
     */
    private void setTitleBarName() {
        try {
            // Boolean.parseBoolean accepts only "true" in any letter case; any other value,
            // including null, gives the normal reviews title.
            boolean onlyShowHideRate = Boolean.parseBoolean(mOnlyShowHideRate);
            if (onlyShowHideRate) {
                mTitleBar.setTitle("被折叠的评价");
            } else {
                mTitleBar.setTitle("用户点评");
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, e.toString());
        }
    }

    /**
     * Raised by shouldLoadMore when the scroll threshold is passed and lowered when a request
     * succeeds or fails; while it is up, no further page is requested.
     */
    private boolean isLoadingMore = false;
    /**
     * Copied from the last successful response's hasNextPage flag; false until the first page
     * arrives.
     */
    private boolean hasMore = false;
    private Login mLoginManager = UniApi.getLogin();
    /**
     * The tab sent with the last successful request; retries, comment results and filter changes
     * reuse it.
     */
    private String mTabCode;
    private String mTabType;
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 评论成功
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommentResultEvent(CommentResultEvent event) {
        if (event != null && event.isSuccess()) {
            // 刷新当前页面的请求
            requestData(RefreshState.INIT, mTabCode,mTabType);
        }
    }

    /**
     * 点击筛选弹出、收起弹窗，mask层对应变化
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFilterWindowEvent(FilterWindowEvent evt) {
        if (evt != null && evt.isOpen) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMaskView.getLayoutParams();
            // The mask covers everything below the filter window. For example, a screen height of
            // 2340, a status bar of 80 and a topOffset of 400 give a mask 1860 pixels high.
            params.height = ScreenUtils.getScreenH(mActivity) - ScreenUtils.getStatusBarHeight(mActivity) - evt.topOffset;
            mMaskView.setLayoutParams(params);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(100);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On opening, the mask is made visible only after the 100 ms fade-in ends.
                    mMaskView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMaskView.startAnimation(alphaAnimation);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
            alphaAnimation.setDuration(100);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On closing, the mask stays visible during the fade-out and is hidden once it
                    // ends.
                    mMaskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMaskView.startAnimation(alphaAnimation);
        }
    }

    /**
     * 点击筛选弹窗 确定/重置 更新当前页面
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFilterWindowEvent(FilterAndRankCompleteEvent evt) {
        if (evt != null) {
            // 更新当前列表中选中的筛选条件
            getCurrentFilterData();

            if (evt.resetHotWord == true) {
                // With the hot word reset, the request carries no tab, only the selected filters,
                // and the success callback then replaces the stored tab with the unfilled one
                // sent.
                requestData(RefreshState.INIT, null,null);
            } else {
                // 更新完当前列表中选中的筛选条件后，重新请求来更新页面
                requestData(RefreshState.INIT, mTabCode,mTabType);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNoFilterResultEvent(NoResultEvent evt) {
        // The empty page is shown only after a fresh load, so an empty later page does not hide
        // the list already shown.
        if (mLastRequestState == RefreshState.INIT) {
            mNoResultPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected filter items from the last rebuild; requestData appends them after the tab
     * item.
     */
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mTabFilterList = new ArrayList<>();

    /**
     * 获取当前被选中的筛选数据列表
     */
    private void getCurrentFilterData() {
        // The list is cleared and rebuilt only when the adapter has a filter model with data;
        // otherwise the previous selection is kept and sent again.
        if (mAdapter != null) {
            FilterAndRankWidgetModel widgetModel = mAdapter.getFilterData();
            if (widgetModel != null && CollectionUtils.isNotEmpty(widgetModel.filterData)) {
                mTabFilterList.clear();
                for (PictureRateListReview.FilterBean filterBean : widgetModel.filterData) {
                    // A group with nested filters contributes the items of each nested filter; a
                    // group without them contributes its own items.
                    if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
                        for (PictureRateListReview.FilterBean.FiltersBean filtersBean : filterBean.getFilters()) {
                            if (CollectionUtils.isNotEmpty(filtersBean.getItems())) {
                                getSelectedTabData(filtersBean.getItems());
                            }
                        }
                    } else if (CollectionUtils.isNotEmpty(filterBean.getItems())) {
                        getSelectedTabData(filterBean.getItems());
                    }
                }
            }
        }
    }

    private void getSelectedTabData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> itemsBeans) {
        for (PictureRateListReview.FilterBean.FiltersBean.ItemsBean itemsBean : itemsBeans) {
            // Only selected items are kept, in the order they appear in the filter data.
            if (itemsBean.isSelected()) {
                mTabFilterList.add(itemsBean);
            }
        }
    }

    private RefreshState mLastRequestState = RefreshState.INIT;
    private void requestData(RefreshState requestState, String tabCode, String tabType) {
        // Recorded before sending so that onNoFilterResultEvent can tell whether the latest
        // request was a fresh load.
        mLastRequestState = requestState;
        if (requestState == RefreshState.INIT) {
            if (mUIHelper != null) {
                mUIHelper.showProgressDialog("加载中...");
            }
        }

        PictureRateListNet.PictureRateListRequest request = new PictureRateListNet.PictureRateListRequest();
        request.setBizType(mBizType);
        request.setItemId(mItemId);
        request.setEntranceType(mEntranceType);
        // mRateConfigModel is used without a null check here, so initRate must return a config
        // before any request is made.
        request.setHideFold(mRateConfigModel.isNeedHideFoldEntrance());
        try {
            request.setOnlyHideRate(Boolean.parseBoolean(mOnlyShowHideRate));
        }catch (Exception e){
            UniApi.getLogger().e(TAG, e.toString());
        }
        // The tab id argument is sent only when the config's business type is 2.
        if (mRateConfigModel.getBizType() == 2) {
            request.setTabId(mTabId);
        }
        PictureRateListReview.FilterBean.FiltersBean.ItemsBean tabInfo = new PictureRateListReview.FilterBean.FiltersBean.ItemsBean();
        List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> tabFilterList = new ArrayList<>();
        // The tab goes first in the filter array only when both code and type are non-empty. For
        // example, tab "x" of type "0" plus two selected filters is sent as a three-element JSON
        // array.
        if(!TextUtils.isEmpty(tabCode) && !TextUtils.isEmpty(tabType)) {
            tabInfo.setCode(tabCode);
            tabInfo.setType(tabType);
            tabFilterList.add(tabInfo);
        }
        if (CollectionUtils.isNotEmpty(mTabFilterList)) {
            tabFilterList.addAll(mTabFilterList);
        }
        request.setTabFilter(JSONObject.toJSONString(tabFilterList));
        if (requestState == RefreshState.LOAD_MORE) {
            // Pages advance one at a time: the first load sends 1, and two load-mores then send 2
            // and 3. A tag click or filter change resets to 1.
            mPageNum = mPageNum + 1;
        } else {
            mPageNum = 1;
        }
        request.setPageNo(mPageNum);
        request.setPageSize(PAGE_SIZE);
        request.setLoadAttitude(1);//是否加载标签
        request.setLoadReply(1);   //是否加载追评
        CommonRemoteBusiness.createRequest(request)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        onRequestNetFail();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (mUIHelper != null) {
                            mUIHelper.dismissProgressDialog();
                        }
                        mErrorPage.setVisibility(View.GONE);
                        try {
                            // The tab sent with this request becomes the current tab only after
                            // success, so a failed tag switch leaves the previous tab for a retry.
                            mTabType = tabInfo.getType();
                        } catch (NumberFormatException e) {
                            UniApi.getLogger().e(TAG, e.toString());
                        }
                        mTabCode = tabInfo.getCode();

                        if (baseOutDo instanceof PictureRateListNet.PictureRateListResponse) {
                            PictureRateListReview reviewData =
                                    ((PictureRateListNet.PictureRateListResponse) baseOutDo).getData();
                            if (reviewData != null) {
                                // The bar is rebuilt from the entrances each time: both buttons
                                // are hidden first, then each is shown again only if its entrance
                                // type appears.
                                if (CollectionUtils.isNotEmpty(reviewData.getEntrances()) && mRateConfigModel.isShowRateEntrance()) {
                                    mCommitLayout.setVisibility(View.GONE);
                                    mBookBtn.setVisibility(View.GONE);
                                    for (PictureRateListReview.RateEntranceBean entranceBean : reviewData.getEntrances()) {
                                        if ("addRate".equals(entranceBean.type)) {
                                            mCommitLayout.setVisibility(View.VISIBLE);
                                            RateUserTrackUtil.exposureLogging(mCommitLayout,
                                                    "181." + mRateConfigModel.getSpmB() + ".entrance.rate");
                                            // Kept for jumpToRateUpload, which opens this
                                            // entrance's H5 page.
                                            jumpInfo = entranceBean.jumpInfo;
                                            mCommitTv.setText(entranceBean.name);
                                            if (entranceBean.attributes != null && !TextUtils.isEmpty(entranceBean.attributes.rewardText)) {
                                                mCommitTag.setText(entranceBean.attributes.rewardText);
                                                mCommitTag.setVisibility(View.VISIBLE);
                                            } else {
                                                mCommitTag.setVisibility(View.GONE);
                                            }
                                        } else if ("buy".equals(entranceBean.type)) {
                                            mBookBtn.setText(entranceBean.name);
                                            mBookBtn.setVisibility(View.VISIBLE);
                                            RateUserTrackUtil.exposureLogging(mBookBtn,
                                                    "181." + mRateConfigModel.getSpmB() + ".entrance.book");
                                        }
                                    }
                                    mBottomBarLayout.setVisibility(View.VISIBLE);
                                    if (mActivity != null) {
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                                        // With the bar shown, the list gets a 50 dp bottom margin
                                        // so the bar does not cover its last rows.
                                        layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(mActivity, 50));
                                        mRefreshLayout.setLayoutParams(layoutParams);
                                    }
                                } else {
                                    mBottomBarLayout.setVisibility(View.GONE);
                                    if (mActivity != null) {
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                                        layoutParams.setMargins(0, 0, 0, 0);
                                        mRefreshLayout.setLayoutParams(layoutParams);
                                    }
                                }

                                setMaxLineState(reviewData);
                                setIsCommentTagExpand(reviewData);
                                mNoResultPage.setVisibility(View.GONE);
                                // Page number and request state are passed along so the converter
                                // can build the data for a first page or an appended one.
                                List<BaseRateWidgetModel> datas = new CommonRatePresenter(mRateConfigModel).convertData(reviewData, mPageNum, requestState);
                                if (requestState == RefreshState.LOAD_MORE) {
                                    mAdapter.addData(datas);
                                } else {
                                    mAdapter.setData(datas);
                                }
                                // The service marks another page with the value 1; any other value
                                // ends paging.
                                hasMore = (reviewData.getHasNextPage() == 1);
                            }
                        }
                        // Refreshing and loading stop even when the response is not the expected
                        // type or has no data.
                        mRefreshLayout.setRefreshing(false);
                        isLoadingMore = false;
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        onRequestNetFail();
                    }
                }).call(PictureRateListNet.PictureRateListResponse.class);
    }

    public void onRequestNetFail() {
        // Resets every loading state and the dialog so that a later scroll or retry can send a new
        // request.
        isLoadingMore = false;
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadMore(false);
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
        }
        showErrorPage();
    }

    private boolean mErrorViewhasInflated = false;
    private void showErrorPage() {
        // A ViewStub can be inflated only once, so after the first time the inflated page is shown
        // again; onSuccess hides it.
        if (mErrorViewhasInflated) {
            // 已加载过，重新显示被隐藏的错误页
            mErrorPage.setVisibility(View.VISIBLE);
            return;
        }
        View inflated = mErrorPage.inflate();
        mErrorViewhasInflated = true;
        Button refreshBtn = (Button) inflated.findViewById(R.id.trip_btn_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 with the tab of the last successful request.
                requestData(RefreshState.INIT, mTabCode,mTabType);
            }
        });
    }

    /**
     * 滑动阈值8，滑动到阈值触发下一页预加载
     */
    public boolean shouldLoadMore(int dy) {
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        int itemCount = mLinearLayoutManager.getItemCount();
        // The threshold is 8 items from the end. For example, with 30 items and the last visible
        // at position 22, 22 >= 30 - 8 holds, so on a downward scroll the flag is raised and
        // hasMore decides whether a page is requested.
        if (lastVisibleItemPosition >= (itemCount - 8)
                && dy > 0 && !isLoadingMore) {
            isLoadingMore = true;
            return hasMore;
        }

        return false;
    }

    /**
     * Called once from initUI; the returned config controls the adapter, the request flags and the
     * tracking strings.
     */
    public abstract RateConfigModel initRate();

    /**
     * The line limit of the last clicked tag; 0 means no tag has been clicked.
     */
    private int mCurrentMaxLine;

    private void setMaxLineState(PictureRateListReview reviewData) {
        if (reviewData.getItemStatistic() != null) {
            ItemStatistics itemStatistics = reviewData.getItemStatistic();
            // Falls back to 2 lines until a tag sets its own limit, so the first page shows 2
            // lines and a tag with maxLine 4 then shows 4.
            itemStatistics.maxLine = mCurrentMaxLine == 0 ? 2 : mCurrentMaxLine;
        }
    }

    private void setIsCommentTagExpand(PictureRateListReview reviewData){
        if (reviewData.getItemStatistic() != null) {
            ItemStatistics itemStatistics = reviewData.getItemStatistic();
            itemStatistics.isTagsExpand = mIsCommentTagExpand;
        }
    }

    /**
     * Filled from the addRate entrance of a successful response; stays null when no such entrance
     * was returned.
     */
    private TripJumpInfo jumpInfo;
    private void jumpToRateUpload(View view) {
        String url = "181." + mRateConfigModel.getSpmB() + ".entrance.rate";
        // The click is tracked before the login check, so it is logged even for users who are not
        // signed in.
        RateUserTrackUtil.uploadClick(view, "rate", url);

        // Signed-in users go to the entrance's H5 page when it has a URL; otherwise they get a
        // toast saying a place can be reviewed only once. Others are sent to log in.
        if (mLoginManager.hasLogin()) {
            if (jumpInfo != null && !TextUtils.isEmpty(jumpInfo.getJumpH5Url())) {
                JumpUtils.jumpbyH5Url(getActivity(), jumpInfo, null);
            } else {
                UIHelper.toast(getActivity(), "感谢亲的热情，一个地方只能点评一次哦~", Toast.LENGTH_SHORT);
            }
        } else {
            mLoginManager.login(true);
        }
    }
}
