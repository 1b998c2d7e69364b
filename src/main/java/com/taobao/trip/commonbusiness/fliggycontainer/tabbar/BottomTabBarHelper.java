/*
 * Copies a BottomTabBarItem's data onto a BottomTabBarTab view: labels, colors, icons and the bold
 * flag, then the badge, an optional configured icon and the Lottie source, finishing with the
 * tab's initialise. The badge step builds a rounded GradientDrawable and picks margins and size by
 * badge type. The icon step switches which of the tab's two icon views is shown. The Lottie step
 * chooses a local path, network files for themed items, or clears the animation. All methods are
 * static and write directly to the tab's view fields.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;

public class BottomTabBarHelper {

    /**
     * Passes isUpdateTheme false, so a themed item's Lottie is cleared rather than loaded from the
     * network.
     */
    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab tab) {
        refreshTabWithData(item, tab, false);
    }

    public static void refreshTabWithData(BottomTabBarItem item, BottomTabBarTab tab, boolean isUpdateTheme) {
        // A null tab or item leaves the tab unchanged.
        if (null != tab && null != item) {
            Context context = tab.getContext();

            tab.setNormalLabel(item.getNormalTitle(context));
            tab.setSelectedLabel(item.getSelectedTitle(context));
            tab.setItemBackgroundColor(item.getmBackGroundColor(context));
            tab.setSelectedColor(item.getSelectedColor(context));
            tab.setNormalColor(item.getNormalColor(context));
            tab.setSelectedIcon(item.getSelectedIcon(context));
            tab.setSelectedTextBold(item.isSelectedTextBold());
            tab.setNormalIcon(item.getNormalIcon(context));


            setBadgePoint(item.getBadgePointItem(), tab);
            setBusinessIcon(item.getConfigIconItem(), tab);
            setLottiePath(item, tab, isUpdateTheme);

            // initialise runs last so it sees every value set above.
            tab.initialise();
        }
    }

    // 生成消息角标背景
    public static GradientDrawable getBadgeDrawable(BadgePointItem badgePointItem, Context context) {
        // The corner radius comes from the badge_corner_radius dimension; fill, stroke width and
        // stroke color come from the badge item.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(badgePointItem.getBackgroundColor(context));
        drawable.setStroke(badgePointItem.getBorderWidth(), badgePointItem.getBorderColor(context));

        return drawable;
    }

    /**
     * A null badge item hides the badge. Otherwise the badge view is styled, linked to the item
     * and made visible, and then its type decides the margins and size. A NUM or TEXT badge with
     * empty text is hidden again. bottomBarTab must be non-null.
     */
    public static void setBadgePoint(BadgePointItem badgePointItem, BottomTabBarTab bottomBarTab) {
        if (null != badgePointItem) {
            Context context = bottomBarTab.getContext();
            //设置背景
            GradientDrawable bottomBadge = BottomTabBarHelper.getBadgeDrawable(badgePointItem, context);
            bottomBarTab.mBadgePointView.setBackgroundDrawable(bottomBadge);
            badgePointItem.setView(bottomBarTab.mBadgePointView);

            bottomBarTab.mBadgePointView.setVisibility(View.VISIBLE);
            bottomBarTab.setBadgePointComponent(badgePointItem);

            switch (badgePointItem.getPointType()) {
                // A plain dot gets a fixed 9 x 9 size and no text.
                case POINT:
                    bottomBarTab.setPointMargin(34, 11, true);
                    bottomBarTab.setPointSize(9, 9);
                    bottomBarTab.mBadgePointView.setText("");
                    break;

                case NUM:
                    if (!TextUtils.isEmpty(badgePointItem.getText())) {
                        bottomBarTab.setPointMargin(32, 7, true);
                        bottomBarTab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomBarTab.mBadgePointView.setTextColor(
                                badgePointItem.getTextColor(context));
                        bottomBarTab.mBadgePointView.setText(badgePointItem.getText());
                    } else {
                        bottomBarTab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;

                case TEXT:
                    if (!TextUtils.isEmpty(badgePointItem.getText())) {
                        // Short text of up to 3 characters gets margins (28, 7, true); longer
                        // text, such as 8 characters, gets (0, 7, false).
                        if (badgePointItem.getText().length() <= 3) {
                            bottomBarTab.setPointMargin(28, 7, true);
                        } else {
                            bottomBarTab.setPointMargin(0, 7, false);
                        }
                        bottomBarTab.setPointSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        bottomBarTab.mBadgePointView.setTextColor(
                                badgePointItem.getTextColor(context));
                        bottomBarTab.mBadgePointView.setText(badgePointItem.getText());
                    } else {
                        bottomBarTab.mBadgePointView.setVisibility(View.GONE);
                    }
                    break;

                // Any other type hides the badge.
                default:
                    bottomBarTab.mBadgePointView.setVisibility(View.GONE);
                    break;
            }
        } else {
            bottomBarTab.mBadgePointView.setVisibility(View.GONE);
        }
    }

    /**
     * The configured icon is used only when the item exists and reports hasIcon; otherwise the
     * standard icon view is shown.
     */
    public static void setBusinessIcon(ConfigIconItem item, BottomTabBarTab bottomBarTab) {
        if (null != item && item.hasIcon()) {
            bottomBarTab.mCustomIconView.setVisibility(View.VISIBLE);
            bottomBarTab.mIconView.setVisibility(View.GONE);
            // The view is linked to the item before setDrawable runs; setDrawable takes no view
            // argument.
            item.setView(bottomBarTab.mCustomIconView);
            bottomBarTab.setIconComponent(item);
            item.setDrawable();
        } else {
            bottomBarTab.mCustomIconView.setVisibility(View.GONE);
            bottomBarTab.mIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: a non-theme item with a path gets that local path. A themed item gets network files
     * only during a theme update, selected with true and normal with false, each with its own
     * autoplay flag. Any other case, such as a themed item on a plain refresh or a non-theme item
     * without a path, clears the Lottie with null.
     */
    public static void setLottiePath(BottomTabBarItem item,
                                     BottomTabBarTab bottomBarTab, boolean isUpdateTheme) {

        //非主题数据且设置了lotti路径时，赋值本地lotti动画
        if ((!item.isTheme()) && !TextUtils.isEmpty(item.getLottiePath())) {
            bottomBarTab.setLottiePath(item.getLottiePath());
        } else if (isUpdateTheme && item.isTheme()) {//更新主题时，赋值网络lotti文件，并设置动画策略
            //赋值selected lotti文件，并设置是否自动autoSelectLottiePlay
            bottomBarTab.setNetLottie(item.getSelectedLottie(), true, item.isAutoSelectLottiePlay());
            //赋值normal lotti文件，并设置是否自动autoNormalLottiePlay
            bottomBarTab.setNetLottie(item.getNormalLottie(), false, item.isAutoNormalLottiePlay());
        } else { //其他情况清空lotti
            bottomBarTab.setLottiePath(null);
        }
    }

}
