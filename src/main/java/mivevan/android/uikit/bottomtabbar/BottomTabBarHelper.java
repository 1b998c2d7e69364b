/*
 * Static helpers that copy a BottomTabBarItem's settings onto a BottomTabBarTab.
 * refreshTabWithData sets the labels, colours and icons, then the badge, the custom icon and the
 * animation path. It calls tab.initialise last, so the tab builds from values already set. The
 * badge and icon helpers show or hide the tab's views. They also hand those views to the item
 * objects and register the items with the tab.
 */
package mivevan.android.uikit.bottomtabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.btrip.R;

import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;

public class BottomTabBarHelper {
    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab tab) {
        // Either argument null leaves the tab untouched; BottomTabBar.setUpTab calls this for each
        // new tab.
        if (tab == null || item == null) {
            return;
        }
        Context context = tab.getContext();
        tab.setNormalLabel(item.getNormalTitle(context));
        tab.setSelectedLabel(item.getSelectedTitle(context));
        tab.setItemBackgroundColor(item.getmBackGroundColor(context));
        tab.setSelectedColor(item.getSelectedColor(context));
        tab.setNormalColor(item.getNormalColor(context));
        tab.setSelectedIcon(item.getSelectedIcon(context));
        tab.setSelectedIconUrl(item.getSelectedIconUrl());
        tab.setNormalIcon(item.getNormalIcon(context));
        tab.setNormalIconUrl(item.getNormalIconUrl());
        setBadgePoint(item.getBadgePointItem(), tab);
        setBusinessIcon(item.getConfigIconItem(), tab);
        setLottiePath(item, tab);
        // Must come after every setter above, because the tab builds itself from the values set on
        // it.
        tab.initialise();
    }

    /**
     * Builds a rounded rectangle. The corner radius comes from a dimension resource, and the fill,
     * border width and border colour come from the item.
     */
    public static GradientDrawable getBadgeDrawable(BadgePointItem item, Context context) {
        GradientDrawable badgeDrawable = new GradientDrawable();
        badgeDrawable.setShape(GradientDrawable.RECTANGLE);
        badgeDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        badgeDrawable.setColor(item.getBackgroundColor(context));
        badgeDrawable.setStroke(item.getBorderWidth(), item.getBorderColor(context));
        return badgeDrawable;
    }

    public static void setBadgePoint(BadgePointItem item, BottomTabBarTab tab) {
        // A null item hides the badge view.
        if (item != null) {
            Context context = tab.getContext();
            GradientDrawable drawable = getBadgeDrawable(item, context);
            tab.mBadgePointView.setBackgroundDrawable(drawable);
            // The item is given the badge view, and the tab keeps the item as its badge component.
            item.setView(tab.mBadgePointView);
            tab.mBadgePointView.setVisibility(View.VISIBLE);
            tab.setBadgePointComponent(item);
            switch (item.getPointType()) {
                // A plain dot with a fixed 9 by 9 size and its text cleared.
                case POINT:
                    tab.setPointMargin(34, 11);
                    tab.setPointSize(9, 9);
                    tab.mBadgePointView.setText("");
                    break;
                // TEXT and NUM differ only in the first margin argument, 28 against 32; both size
                // to their text and hide the badge when the text is empty.
                case TEXT:
                    if (!TextUtils.isEmpty(item.getText())) {
                        tab.setPointMargin(28, 7);
                        tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tab.mBadgePointView.setTextColor(item.getTextColor(context));
                        tab.mBadgePointView.setText(item.getText());
                    } else {
                        tab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;
                case NUM:
                    if (!TextUtils.isEmpty(item.getText())) {
                        tab.setPointMargin(32, 7);
                        tab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tab.mBadgePointView.setTextColor(item.getTextColor(context));
                        tab.mBadgePointView.setText(item.getText());
                    } else {
                        tab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;
                // Any other point type hides the badge.
                default:
                    tab.mBadgePointView.setVisibility(View.GONE);
                    break;
            }
        } else {
            tab.mBadgePointView.setVisibility(View.GONE);
        }
    }

    public static void setBusinessIcon(ConfigIconItem iconItem, BottomTabBarTab tab) {
        // The custom icon view replaces the standard one only when the item reports an icon;
        // otherwise the standard icon view is shown.
        if (iconItem != null && iconItem.hasIcon()) {
            tab.mCustomIconView.setVisibility(View.VISIBLE);
            tab.mIconView.setVisibility(View.GONE);
            iconItem.setView(tab.mCustomIconView);
            tab.setIconComponent(iconItem);
            // Runs after the view and component are set on the item and the tab.
            iconItem.setDrawable();
        } else {
            tab.mCustomIconView.setVisibility(View.GONE);
            tab.mIconView.setVisibility(View.VISIBLE);
        }
    }

    public static void setLottiePath(BottomTabBarItem item, BottomTabBarTab tab){
        // Theme items and empty paths set null on the tab; otherwise the item's path is copied.
        if(item.isTheme() || TextUtils.isEmpty(item.getLottiePath())){
            tab.setLottiePath(null);
        }else{
            tab.setLottiePath(item.getLottiePath());
        }
    }
}
