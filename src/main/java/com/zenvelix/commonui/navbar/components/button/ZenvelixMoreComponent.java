/*
 * Builds the "more" nav bar button: an icon-font glyph that opens a NavigationPopup menu when
 * tapped, and shows a red dot while the badge service reports unread items. The constructor sets
 * the glyph and fills the popup from a JSON list taken from the config center, with a built-in
 * default. It then subscribes to badge updates under "Titlebar_*" and attaches the click listener.
 * Badge callbacks go through showUnreadStatus, which updates both the button's badge and the
 * red-point flag on the popup's second default item. onDestroy unregisters the badge listener.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopup;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupBean;
import com.taobao.trip.commonui.widget.NavigationView.NavigationPopupItem;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 基于 IconFont 的 “更多” 按钮
 */
@SuppressWarnings("unused")
public class ZenvelixMoreComponent extends ZenvelixIconFontComponent {

    /**
     * Created in initPopup and used by the click listener and by the show, hide and add helpers.
     */
    private NavigationPopup titlePopup;
    private BadgeListener mBadgeListener;
    /**
     * The latest unread state. initPopup reads it for the message entry, and showUnreadStatus
     * updates it.
     */
    private boolean isShowMessageRedPoint;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Fallback menu configuration used when the config center has no value. Each entry has a
     * title, a page target, a tracking name, an icon and a hide flag.
     */
    private String defaultJsonStr = "[{\"pageTitle\":\"我的收藏\",\"pageUrl\":\"https://market.travel.example/app/trip/rx-pocket/pages/index?titleBarHidden=2&disableNav=YES&hasback=1\",\"spmName\":\"title_bar_menu_koudai\",\"iconUrl\":\"https://img.travel.example/imgextra/i2/O1CN01OlJ8Ct1Fvwitwf7eG_!!6000000000550-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"消息\",\"pageUrl\":\"trip_message_center_home\",\"spmName\":\"title_bar_menu_message\",\"iconUrl\":\"https://img.travel.example/imgextra/i1/O1CN01asfHKg1dXiUlX02Ff_!!6000000003746-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"首页\",\"pageUrl\":\"home_main\",\"spmName\":\"title_bar_menu_home\",\"iconUrl\":\"https://img.travel.example/imgextra/i1/O1CN01cKtWlR1SqWzfL0Uwx_!!6000000002298-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"联系飞猪\",\"pageUrl\":\"https://market.travel.example/app/trip/rx-service-center/pages/home\",\"spmName\":\"title_bar_menu_kefu\",\"iconUrl\":\"https://img.travel.example/imgextra/i2/O1CN01tiVxu21FJ10PysA7x_!!6000000000465-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"浏览历史\",\"pageUrl\":\"https://market.travel.example/app/trip/rx-search-additional/pages/footprint?titleBarHidden=1&disableNav=YES&titleVisible=false\",\"spmName\":\"title_bar_menu_history\",\"iconUrl\":\"https://img.travel.example/imgextra/i2/O1CN01TStglJ233C6wAmMv8_!!6000000007199-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我要反馈\",\"pageUrl\":\"https://h5.travel.example/trip/suggest-feedback/home/index.html\",\"spmName\":\"title_bar_menu_feedback\",\"iconUrl\":\"https://img.travel.example/imgextra/i2/O1CN01iqyKTd1wqvoO66Ljg_!!6000000006360-2-tps-72-72.png\",\"isHide\":false},{\"pageTitle\":\"我的飞猪\",\"pageUrl\":\"usercenter_home\",\"spmName\":\"title_bar_menu_my\",\"iconUrl\":\"https://img.travel.example/imgextra/i2/O1CN01VyAt3e1lLp8cYRVIr_!!6000000004803-2-tps-72-72.png\",\"isHide\":false}]";


    public ZenvelixMoreComponent(Context context) {
        super(context);
        setNavBtn();
        // The popup is built before subscribing, so the message entry's red point starts from the
        // initial false value. Later badge updates correct it through showUnreadStatus.
        initPopup();
        subscribeMessageCenterNotification();
        // The listener is attached after initPopup, so titlePopup is already set when a tap
        // arrives.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                titlePopup.show(view);
            }
        });

        initViewWidthAndHeight();
    }

    private void initViewWidthAndHeight() {
        mViewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_button_width);
        mViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.zenvelix_title_bar_height);
    }

    private void initPopup() {
        titlePopup = new NavigationPopup(mContext, -2, -2);
        String jsonStr = UniApi.getConfigCenter().getString("zenvelix_titlebar_config", "morePop", defaultJsonStr);
        // Null entries and entries with isHide set are skipped. Popup positions therefore count
        // only the entries that are shown.
        List<NavigationPopupBean> navigationPopupBeans = JSONArray.parseArray(jsonStr, NavigationPopupBean.class);
        for (int i = 0; i < navigationPopupBeans.size(); i++) {
            final NavigationPopupBean bean = navigationPopupBeans.get(i);
            if (bean == null || bean.isHide) {
                continue;
            }
            boolean needShowRedPoint = false;
            // Only the entry whose spmName is "title_bar_menu_message" takes the current red-point
            // state.
            if (TextUtils.equals("title_bar_menu_message" , bean.spmName)) {
                needShowRedPoint = isShowMessageRedPoint;
            }
            titlePopup.addDefaultAction(new NavigationPopupItem(bean.pageTitle, bean.iconUrl, needShowRedPoint,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap logs a click event named after the entry's spmName, then opens
                        // its pageUrl with an empty bundle. bean is final per loop pass, so each
                        // listener keeps its own entry.
                        UniApi.getUserTracker().trackCtrlClickedOnPage(null,
                            null,
                            CT.Button + "-" + bean.spmName,
                            null);
                        Bundle bundle = new Bundle();
                        NavHelper.gotoPage(mContext, bean.pageUrl, bundle, null);
                    }
                }));
        }
    }

    private void subscribeMessageCenterNotification() {
        // create BadgeListener
        mBadgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem item) {
                showUnreadStatus(item);
            }
        };

        // Skipped in edit mode so that a layout preview never registers with or queries
        // BadgeManager.
        if (!getView().isInEditMode()) {
            // register a listener for the title bar unread count
            BadgeManager.getInstance().registerListener("Titlebar_*", mBadgeListener);
            // query
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }
    }

    private void showUnreadStatus(NodeItem item) {
        // A count above zero shows the dot without a number. A null item or a count of zero or
        // less hides the badge.
        if (item != null && item.getCount() > 0) {
            isShowMessageRedPoint = true;
            showRedPointWithoutNum();
        } else {
            isShowMessageRedPoint = false;
            mBadgeView.setVisibility(View.GONE);
        }
        if (titlePopup != null && titlePopup.getDefaultActionItems() != null
            && titlePopup.getDefaultActionItems().size() > 1) {
            // Index 1 is the second shown default entry. In the default list, with no entry
            // hidden, that is the entry with spmName title_bar_menu_message. The size check means
            // nothing is set when fewer than two default entries exist.
            titlePopup.getDefaultAction(1).isShowRedPoint = isShowMessageRedPoint;
        }

    }

    public ZenvelixMoreComponent addItemList(List<NavigationPopupItem> itemList) {
        titlePopup.addActionList(itemList);
        return this;
    }

    public ZenvelixMoreComponent addItem(NavigationPopupItem item) {
        titlePopup.addAction(item);
        return this;
    }

    public ZenvelixMoreComponent setItemOnClickListener(NavigationPopup.OnItemOnClickListener onItemOnClickListener) {
        titlePopup.setItemOnClickListener(onItemOnClickListener);
        return this;
    }

    public ZenvelixMoreComponent showPopup() {
        if (getView() != null && titlePopup != null) {
            // Shows the popup only when it is not already open and the view is attached to a
            // window. A null window token means there is no window to anchor the popup to.
            if (!titlePopup.isShowing() && getView().getWindowToken() != null) {
                titlePopup.show(getView());
            }
        }
        return this;
    }

    public ZenvelixMoreComponent hidePopup() {
        if (titlePopup != null && titlePopup.isShowing()) {
            titlePopup.dismiss();
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // Removes the badge listener before the parent teardown, so that badge changes stop
        // reaching this component.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", mBadgeListener);
        super.onDestroy();
    }

    @Override
    public int getViewWidth() {
        return this.mViewWidth;
    }

    @Override
    public int getViewHeight() {
        return this.mViewHeight;
    }
}
