/*
 * Abstract RelativeLayout base that gives INavBar's legacy methods fixed behavior, so concrete
 * bars only implement the current API. A few old calls map onto newer ones: a drawable resource id
 * becomes a Drawable, right and third removal go through removeComponent, the right child listener
 * goes to setRightItemClickListener, and font size goes through the title component. getView
 * returns the bar itself and getTotalHeight returns getNavationBarHeight. The remaining legacy
 * members are empty or return null, so a subclass has to override any of them it needs to work.
 */
package com.zenvelix.commonui.navbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

/**
 * 用来向前兼容的AbstractNavigationBar
 */

public abstract class AbstractDeprecatedNavBar extends RelativeLayout implements INavBar {

    public AbstractDeprecatedNavBar(Context context) {
        super(context);
    }

    public AbstractDeprecatedNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractDeprecatedNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMiddleItem(int drawRes) {
        // Resolves the id and calls setMiddleItem(Drawable), which is empty here, so nothing
        // changes unless a subclass overrides that overload. getDrawable(int) throws
        // Resources.NotFoundException for an unknown id.
        setMiddleItem(getResources().getDrawable(drawRes));
    }

    @Override
    public void removeRightItem() {
        // Clears the RIGHT slot through the subclass's removeComponent.
        removeComponent(NavgationbarView.ComponentType.RIGHT);
    }

    @Override
    public void setRightChildItemClickListener(OnSingleClickListener clickListener) {
        // The old child-item name forwards the same listener to the current right-item API.
        setRightItemClickListener(clickListener);
    }

    @Override
    public void removeThirdItem() {
        removeComponent(NavgationbarView.ComponentType.THIRD);
    }

    @Override
    public void setTitleFontSize(float size) {
        // setTitleComponent comes from the subclass. The size is applied in raw pixels
        // (COMPLEX_UNIT_PX), so 16f means 16px, not 16sp.
        ZenvelixTitleComponent titleComponent = setTitleComponent();
        titleComponent.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Passes the resized title back as the middle component after the size change.
        setMiddleComponent(titleComponent);
    }

    /********************************** 下面是废弃，或者没用的方法 *************************************/

    @Override
    public int getTotalHeight() {
        // Returns the same value as getNavationBarHeight, with no extra height added.
        return getNavationBarHeight();
    }

    @Deprecated
    @Override
    public TextView getTilteTextView() {
        // Always null here, so callers must handle a missing title TextView.
        return null;
    }

    @Override
    public void setBackgroundByUrl(String imgUrl) {

    }

    @Override
    public void setBackgroundType(NavgationbarView.BackgorundType backgroundType) {

    }

    @Override
    public View getView() {
        // The bar itself is the view.
        return this;
    }

    @Override
    public View getLeftItem() {
        return null;
    }

    @Override
    public OnSingleClickListener getLeftClickListener() {
        return null;
    }

    @Deprecated
    @Override
    public String getTitleContent() {
        return null;
    }

    @Override
    public String getSubTitleContent() {
        return null;
    }

    @Override
    public View getThirdItem() {
        return null;
    }

    @Override
    public void setSubTitleVisible(boolean isShow) {

    }

    @Override
    public View getMiddleItem() {
        return null;
    }

    @Override
    public View getRightItem() {
        return null;
    }

    @Override
    public void setIsShowDivider(boolean isShowDivider) {

    }

    /**
     * The left listener is dropped, while the right one is forwarded by
     * setRightChildItemClickListener.
     */
    @Override
    public void setLeftChildItemClickListener(OnSingleClickListener clickableChildItemClickListener) {
    }

    @Override
    public void setLeftItem(int drawRes) {
    }

    @Override
    public void setLeftItem(Drawable drawImg) {
    }

    @Override
    public void setLeftItem(View iconView) {
    }

    @Override
    public void setLeftImageItem(String url) {
    }

    @Override
    public void setThirdItem(int drawRes) {
    }

    @Override
    public void setThirdItem(Drawable drawImg) {
    }

    @Override
    public void setThirdItem(View iconView) {
    }

    @Override
    public void setThirdImageItem(String url) {
    }

    /**
     * Empty, which also makes setMiddleItem(int) have no visible effect.
     */
    @Override
    public void setMiddleItem(Drawable drawImg) {
    }

    @Override
    public void setMiddleItem(View iconView) {
    }

    @Override
    public void setMiddleImageItem(String url) {
    }

    @Override
    public void setRightItem(int drawRes) {
    }

    @Override
    public void setRightItem(Drawable drawImg) {
    }

    @Override
    public void setRightItem(View iconView) {
    }

    @Override
    public void setRightImageItem(String url) {
    }

    @Override
    public void setNavigationIconColor(String iconColor) {

    }

    @Override
    public void setMiddleWideItem(View rightIconView) {

    }

    @Override
    public View getMiddleWideItem() {
        return null;
    }

    @Override
    public void setTileShow() {

    }

    @Override
    public void setTileHide() {

    }

    /**
     * The offset is ignored; setTitleBarRangeOffset is the INavBar call that takes offsets.
     */
    @Override
    public void setTitleBarImmersive(float rangeOffset) {

    }

}
