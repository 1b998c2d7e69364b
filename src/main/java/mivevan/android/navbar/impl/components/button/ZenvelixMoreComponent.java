/*
 * Turns the icon-font button into a "more" menu button: it shows the more glyph, builds a popup
 * with Home and My entries, and opens the popup on click. It listens for badge updates under
 * "Titlebar_*" to show a plain red dot on the button and to flag the first popup entry. Callers
 * can add further entries or an item listener, and open or close the popup. onDestroy removes the
 * badge listener the constructor registered.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.btrip.R;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.impl.NavigationPopup;
import mivevan.android.router.Anim;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Locale;

public class ZenvelixMoreComponent extends ZenvelixIconFontComponent implements IZenvelixMoreComponent {

    /**
     * Last unread state, copied into the first popup entry so the menu shows the same dot.
     */
    private boolean isShowMessageRedPoint;
    private BadgeListener mBadgeListener;
    private NavigationPopup titlePopup;

    public ZenvelixMoreComponent(Context context) {
        super(context);
        setNavBtn();
        // The popup is built before the badge subscription and the click listener, both of which
        // use titlePopup.
        initPopup();
        subscribeMessageCenterNotification();
        // Each click shows the popup anchored to the clicked button view.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                titlePopup.show(v);
            }
        });
    }

    private void initPopup() {

        titlePopup = new NavigationPopup(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置home，my
        String homeT;
        String myT;

        Locale locale = LoginUtils.getCurrentLocale(mContext);
        // Only an English locale gets English labels; every other language gets the Chinese ones.
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            homeT = "Home";
            myT = "My";
        } else {
            homeT = "首页";
            myT = "个人中心";
        }

        titlePopup.addDefaultAction(new NavigationPopupItem(homeT,
                "drawable://" + R.drawable.navbar_home,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackCtrlClickedOnPage(null, null, "title_bar_menu_home", null);
                        Bundle mBundle = new Bundle();
                        UniApi.getNavigator().openPage(mContext, "home_main", mBundle, Anim.none);
                    }
                }));

        // Same pattern for the My entry, which logs its own event and opens the "my_tab" page.
        titlePopup.addDefaultAction(new NavigationPopupItem(myT,
                "drawable://" + R.drawable.navbar_my,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UniApi.getUserTracker().trackCtrlClickedOnPage(null, null, "title_bar_menu_my", null);
                        Bundle mBundle = new Bundle();
                        UniApi.getNavigator().openPage(mContext, "my_tab", mBundle, Anim.none);
                    }
                }));
    }

    private void subscribeMessageCenterNotification() {

        mBadgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem node) {
                showUnreadStatus(node);
            }
        };

        // Layout editor previews skip the badge service. At runtime the listener is registered
        // before the query so that a result delivered through the listener reaches it.
        if (!getView().isInEditMode()) {
            BadgeManager.getInstance().registerListener("Titlebar_*", mBadgeListener);
            BadgeManager.getInstance().queryNode("Titlebar_*");
        }

    }

    /**
     * 更改消息状态
     *
     * @param item 消息信息
     */
    private void showUnreadStatus(NodeItem item) {
        // Only a positive count shows the dot, and the count itself is never displayed. A null
        // node or a count of zero or less hides the badge view.
        if (item != null && item.getCount() > 0) {
            isShowMessageRedPoint = true;
            showRedPointWithoutNum();
        } else {
            isShowMessageRedPoint = false;
            mBadgeView.setVisibility(View.GONE);
        }

        // The first default item gets the same flag; the checks avoid indexing a missing or empty
        // list.
        if (titlePopup != null && titlePopup.getDefaultActionItems() != null && titlePopup.getDefaultActionItems().size() > 0) {
            titlePopup.getDefaultAction(0).isShowRedPoint = isShowMessageRedPoint;
        }
    }


    @Override
    public ZenvelixMoreComponent addItemList(List<NavigationPopupItem> list) {
        titlePopup.addActionList(list);
        return this;
    }

    @Override
    public ZenvelixMoreComponent addItem(NavigationPopupItem item) {
        titlePopup.addAction(item);
        return this;
    }

    @Override
    public ZenvelixMoreComponent setItemOnClickListener(OnItemOnClickListener listener) {
        titlePopup.setItemOnClickListener(listener);
        return this;
    }

    @Override
    public ZenvelixMoreComponent showPopup() {
        // Does nothing if the popup is already open or the view has no window token, since a popup
        // cannot be attached to a view that is not in a window.
        if (getView() != null && titlePopup != null && !titlePopup.isShowing() && getView().getWindowToken() != null) {
            titlePopup.show(getView());
        }
        return this;
    }


    @Override
    public ZenvelixMoreComponent hidePopup() {
        if (titlePopup != null && titlePopup.isShowing()) {
            titlePopup.dismiss();
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same key and listener instance used at registration, before the
        // base class tears down.
        BadgeManager.getInstance().unRegisterListener("Titlebar_*", mBadgeListener);
        super.onDestroy();
    }

    public static class ZenvelixMoreComponentBuilder implements IZenvelixMoreComponent.Builder {
        @Override
        public IZenvelixMoreComponent build(Context context) {
            return new ZenvelixMoreComponent(context);
        }
    }

}
