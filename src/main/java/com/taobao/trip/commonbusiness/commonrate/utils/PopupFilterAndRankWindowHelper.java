/*
 * Shows a popup below a tab bar where the user picks filters or a ranking, and announces the
 * result over EventBus. popupFilterAndRankWindow creates one PopupWindow lazily and slides it down
 * from above. It posts FilterWindowEvent(true) when the slide ends and calls initView, which marks
 * the chosen tab, rebuilds the tab bar and shows that tab's panel. A tab whose FilterBean has
 * filters gets a multi-select panel with reset and confirm; any other tab gets a single-choice
 * rank list that closes on selection. dismiss slides the popup up, posts FilterWindowEvent(false)
 * and closes it; a click on the fragment's mask also calls dismiss.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonrate.adapter.FilterPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.adapter.OnFilterSelectedListener;
import com.taobao.trip.commonbusiness.commonrate.adapter.RankPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview.FilterBean;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview.FilterBean.FiltersBean;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PopupFilterAndRankWindowHelper {
    /**
     * Panel types returned by judgeFilterOrRankType and handled by switchPanel.
     */
    public static final int FILTER_TYPE = 1;
    public static final int RANK_TYPE = 2;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    private LinearLayout mTabContainer;
    private RecyclerView mRvFilterList;
    private View mTvShadow;
    private LinearLayout mLlBottomSureBar;
    private TextView mTvReset;
    private TextView mTvOk;
    private BaseCommonRateFragment mFragment;
    /**
     * Snapshot of the shown filters, filled in initView through a JSON round trip so that later
     * edits to the live beans do not reach it.
     */
    private List<FiltersBean> backupFilters = new ArrayList<>();
    /**
     * Tracking identifiers copied from the model on each open and handed to both panel adapters.
     */
    private String spmB, pageName;

    /**
     * The activity is read from the fragment at construction; if the fragment has no activity yet,
     * mActivity stays null and every later open returns early.
     */
    public PopupFilterAndRankWindowHelper(BaseCommonRateFragment fragment) {
        mActivity = fragment.getActivity();
        mFragment = fragment;

        mFragment.setOnFragmentEventListener(new OnActivityEventListener() {
            @Override
            public void onFilterMaskViewClick() {
                dismiss();
            }
        });
    }

    /**
     * selectedIndex indexes both data.filterTabs and data.filterData. topOffset is the y offset
     * from the top of the decor view, and it is also forwarded in the open event.
     */
    public void popupFilterAndRankWindow(final int selectedIndex, final FilterAndRankWidgetModel data, final int topOffset) {

        if (mActivity == null || data == null) {
            return;
        }
        spmB = data.spmB;
        pageName = data.pageName;
        // The window and its view are built once and reused, and later calls re-show and rebind
        // them. The window is neither focusable nor outside-touchable, so touches outside it do
        // not close it; closing goes through dismiss().
        if (mPopupWindow == null) {
            mPopupView = View.inflate(mActivity, R.layout.commonbiz_rate_filter_items_layout, null);
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing every tab's selection on close means that, on the next binding, no
                    // tab is styled as open until initView marks one.
                    if (CollectionUtils.isNotEmpty(data.filterTabs)) {
                        for (int i = 0; i < data.filterTabs.size(); i++) {
                            data.filterTabs.get(i).isSelected = false;
                        }
                    }
                }
            });
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
        }
        // Starts one parent-height above (y from-value -1, RELATIVE_TO_PARENT) and slides down to
        // its normal place in 250 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The open event is posted only after the slide finishes, and it carries topOffset
                // so subscribers know where the popup begins.
                EventBus.getDefault().post(new FilterWindowEvent(true, topOffset));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // With no decor view there is no anchor for showAtLocation, so nothing is shown, although
        // the window object is kept for reuse.
        if (mActivity.getWindow() == null || mActivity.getWindow().getDecorView() == null) {
            return;
        }
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, topOffset);
        mPopupView.startAnimation(animation);
        // initView runs on every open, so tab selection and the panel are refreshed even when the
        // window is reused.
        initView(mPopupView, data, selectedIndex);
    }

    /**
     * Does nothing until the window has been created. The close event is posted at the start of
     * the 250 ms slide-up, and PopupWindow.dismiss runs only at its end, which then fires the
     * OnDismissListener that clears tab selections.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            // Moves up by the view's own height (RELATIVE_TO_SELF -1), taking it above its resting
            // position.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    EventBus.getDefault().post(new FilterWindowEvent(false));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mPopupView.startAnimation(animation);
        }
    }

    /**
     * Rebuilds the panel for one FilterBean. It creates a new adapter and new click listeners each
     * time, replacing the earlier reset and confirm handlers.
     */
    private void switchPanel(int type, final FilterBean data) {
        if (type == FILTER_TYPE) {
            mTvShadow.setVisibility(View.VISIBLE);
            mLlBottomSureBar.setVisibility(View.VISIBLE);
            // The filter list gets a fixed 330 dp height, while the rank branch below wraps its
            // content; -1 is MATCH_PARENT width.
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtils.dpToPx(mActivity, 330.0f)));
            final FilterPanelListAdapter filterPanelListAdapter = new FilterPanelListAdapter(mActivity);
            mRvFilterList.setAdapter(filterPanelListAdapter);
            filterPanelListAdapter.setSpmbAndPageName(spmB, pageName);
            filterPanelListAdapter.setData(data.getFilters());

            mTvReset.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reset clears every item's selection in place on the live beans and rebinds
                    // the adapter; nothing is posted until confirm.
                    if (CollectionUtils.isNotEmpty(data.getFilters())) {
                        for (FiltersBean filter : data.getFilters()) {
                            if (CollectionUtils.isNotEmpty(filter.getItems())) {
                                for (FiltersBean.ItemsBean item : filter.getItems()) {
                                    item.setSelected(false);
                                }
                            }
                        }
                    }
                    filterPanelListAdapter.setData(data.getFilters());
                }
            });

            mTvOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The slide-up starts first, and the completion event is posted at once,
                    // before the animation ends.
                    PopupFilterAndRankWindowHelper.this.dismiss();

                    // Changes are found by comparing the JSON of backupFilters with the current
                    // filters. backupFilters holds a copy taken when the popup opened, so selection
                    // edits made through the current beans appear only in the target string.
                    String source = JSON.toJSONString(PopupFilterAndRankWindowHelper.this.backupFilters);
                    String target = JSON.toJSONString(data.getFilters());
                    // When the JSON strings match, the event carries false; otherwise it carries
                    // the bean's isResetHotword flag.
                    if (source.equals(target)) {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(false));
                    } else {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(data.isResetHotword()));
                    }
                }
            });

        } else if (type == RANK_TYPE) {
            mTvShadow.setVisibility(View.GONE);
            mLlBottomSureBar.setVisibility(View.GONE);
            // The rank list wraps its content (-2) and hides the shadow and confirm bar, since a
            // choice there completes at once.
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            RankPanelListAdapter adapter = new RankPanelListAdapter(mActivity);
            // Each rank choice closes the popup and posts the completion event without the change
            // check that the filter panel makes.
            adapter.setmSelectedListener(new OnFilterSelectedListener() {
                @Override
                public void onFilterSelected() {
                    PopupFilterAndRankWindowHelper.this.dismiss();
                    EventBus.getDefault().post(new FilterAndRankCompleteEvent(data.isResetHotword()));
                }
            });
            mRvFilterList.setAdapter(adapter);
            adapter.setSpmbAndPageName(spmB, pageName);
            adapter.setData(data.getItems());
        }
    }

    /**
     * The child views are looked up again on every open, then the tabs and panel are bound from
     * the model.
     */
    private void initView(View view, final FilterAndRankWidgetModel data, int selectedIndex) {
        mTabContainer = view.findViewById(R.id.container_filter_and_rank);
        mRvFilterList = view.findViewById(R.id.rv_filter_list);
        mRvFilterList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTvShadow = view.findViewById(R.id.tv_shadow);
        mLlBottomSureBar = view.findViewById(R.id.ll_bottom_sure_bar);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvOk = view.findViewById(R.id.tv_ok);

        // Exactly one tab, the one at selectedIndex, is marked selected, and all others are
        // cleared.
        for (int i = 0; i < data.filterTabs.size(); i++) {
            if (i == selectedIndex) {
                data.filterTabs.get(i).isSelected = true;
            } else {
                data.filterTabs.get(i).isSelected = false;
            }
        }

        bindTabBarData(data);
        // selectedIndex must also be a valid index into filterData, which is read here.
        final FilterBean filterBean = data.filterData.get(selectedIndex);
        final int type = judgeFilterOrRankType(filterBean);
        if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
            // backupFilters is refilled with a copy on each call, so later comparisons hold only
            // the filters shown in this popup.
            backupFilters.clear();
            // Serializing and then parsing with fastjson produces new FiltersBean objects, so the
            // snapshot shares no instances with the beans the adapter edits.
            backupFilters.addAll(JSON.parseArray(JSON.toJSONString(filterBean.getFilters()), FiltersBean.class));
        }
        PopupFilterAndRankWindowHelper.this.switchPanel(type, filterBean);
    }

    /**
     * Rebuilds the whole tab bar from the model each time, so its styling follows the isSelected
     * flags. filterData needs at least one entry per tab, since it is read at the same index.
     */
    private void bindTabBarData(final FilterAndRankWidgetModel data) {
        if (CollectionUtils.isNotEmpty(data.filterTabs)) {
            mTabContainer.removeAllViews();
            for (int i = 0; i < data.filterTabs.size(); i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.commonbiz_rate_filter_tab_item, mTabContainer, false);
                TextView tvFilterText = view.findViewById(R.id.tv_filter_text);
                IconFontTextView iftvArrowExpand = view.findViewById(R.id.iftv_arrow_expand);
                final FilterAndRankWidgetModel.TabBean tabData = data.filterTabs.get(i);
                final FilterBean filterData = data.filterData.get(i);
                tvFilterText.setText(tabData.title);
                // The selected tab shows icon_shangmian in #FFC900 with a bold title; the others
                // show icon_xiamian in #5C5F66 at normal weight.
                if (tabData.isSelected) {
                    iftvArrowExpand.setText(R.string.icon_shangmian);
                    iftvArrowExpand.setTextColor(Color.parseColor("#FFC900"));
                    tvFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    iftvArrowExpand.setText(R.string.icon_xiamian);
                    iftvArrowExpand.setTextColor(Color.parseColor("#5C5F66"));
                    tvFilterText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                final int finalIndex = i;
                view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Tapping the open tab closes the popup. Tapping another tab selects it,
                        // clears the rest and swaps the panel without closing. In both cases the
                        // tab bar is rebuilt to restyle it.
                        if (tabData.isSelected) {
                            dismiss();
                        } else {
                            tabData.isSelected = true;
                            for (int j = 0; j < data.filterTabs.size(); j++) {
                                if (j != finalIndex) {
                                    data.filterTabs.get(j).isSelected = false;
                                }
                            }
                            int type = judgeFilterOrRankType(filterData);
                            switchPanel(type, filterData);
                        }
                        bindTabBarData(data);
                    }
                });

                mTabContainer.addView(view);
            }
        }
    }

    /**
     * A non-empty filter list means FILTER_TYPE; anything else, including an empty list, means
     * RANK_TYPE.
     */
    private int judgeFilterOrRankType(FilterBean filterBean) {
        if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
            return FILTER_TYPE;
        } else {
            return RANK_TYPE;
        }
    }
}
