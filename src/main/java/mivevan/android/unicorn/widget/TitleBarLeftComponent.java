/*
 * Builds the left side of a navigation bar: a back icon in a fixed-width slot, followed by a "关闭"
 * close label that stays hidden until asked for. Theme, transparency, forced-white-text and
 * scroll-offset changes go to both the parent and the current back component. The close label's
 * colour is worked out here from the theme colour, the parent's flags and the offset. Replacing
 * the back component swaps only the slot's child, so a click listener set on the slot remains.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class TitleBarLeftComponent extends AbstractLayoutComponent {

    private static final String TAG = "TitleBarLeftComponent";
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    private LinearLayout mBackLayout;
    private TextView mCloseIcon;
    private INavBarComponent mBackComponent;
    /**
     * Set only in the constructor, to DEFAULT_COLOR, so it equals that value wherever it is read.
     */
    private int mNormalModelColor;
    private int mDarkModelColor = Color.WHITE;
    /**
     * Text colour from the last updateTheme call, or DEFAULT_COLOR when no usable network theme
     * was given.
     */
    private int mThemeColor;

    public TitleBarLeftComponent(Context context) {
        super(context);

        int padding = UiUtils.dip2px(6);
        mNormalModelColor = DEFAULT_COLOR;
        mThemeColor = mNormalModelColor;
        mBackComponent = ComponentFactory.createIconFontComponent(context);

        mCloseIcon = new TextView(context);
        mCloseIcon.setText("关闭");
        mCloseIcon.setLines(1);
        mCloseIcon.setTextColor(mNormalModelColor);
        mCloseIcon.setGravity(Gravity.CENTER);
        mCloseIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCloseIcon.setPadding(padding, padding, padding, padding);
        mCloseIcon.setVisibility(View.GONE);


        // The back slot is 30 dp wide and full height, and the back component's view is its only
        // child.
        LinearLayout.LayoutParams backParams =
                new LinearLayout.LayoutParams(UiUtils.dip2px(30), LinearLayout.LayoutParams.MATCH_PARENT);
        mBackLayout = new LinearLayout(context);
        mBackLayout.setLayoutParams(backParams);
        mBackLayout.addView(mBackComponent.getView());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(mBackLayout);
        layout.addView(mCloseIcon);
        mLayout.addView(layout, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackComponent(INavBarComponent component) {
        this.mBackComponent = component;
        // The slot is emptied and made visible before the new view is added, so the listener from
        // setBackComponentClickListener, which sits on the slot, keeps working.
        replaceView(mBackLayout, mBackComponent.getView());
    }

    private void replaceView(ViewGroup target, View view) {
        target.removeAllViews();
        target.setVisibility(View.VISIBLE);
        target.addView(view);
    }

    public INavBarComponent getBackComponent() {
        return mBackComponent;
    }

    public void setBackComponentClickListener(OnSingleClickListener listener) {
        mBackLayout.setOnClickListener(listener);
    }

    public void setBackBtn() {
        // An existing icon-font component is switched to the back icon in place; any other
        // component is replaced by a new icon-font one set to back.
        if (mBackComponent instanceof IZenvelixIconFontComponent) {
            ((IZenvelixIconFontComponent) mBackComponent).setBackBtn();
        } else {
            IZenvelixIconFontComponent component = ComponentFactory.createIconFontComponent(mContext);
            component.setBackBtn();
            setBackComponent(component);
        }
    }

    public void showCloseBtn() {
        mCloseIcon.setVisibility(View.VISIBLE);
    }

    public void setCloseBtnClickListener(OnSingleClickListener listener) {
        mCloseIcon.setOnClickListener(listener);
    }

    @Override
    public void setTitleBarBgTransparent(boolean transparent) {
        super.setTitleBarBgTransparent(transparent);
        mBackComponent.setTitleBarBgTransparent(transparent);
    }

    @Override
    public void setEnableButtonBackground(boolean enableButtonBackground) {
        // The parent always receives false, and only an icon-font back component receives the
        // caller's value; any other component also gets false.
        super.setEnableButtonBackground(false);
        if (mBackComponent instanceof IZenvelixIconFontComponent) {
            mBackComponent.setEnableButtonBackground(enableButtonBackground);
        }else

            mBackComponent.setEnableButtonBackground(false);
    }

    @Override
    public void setEnableForceWhiteText(boolean force) {
        super.setEnableForceWhiteText(force);
        mBackComponent.setEnableForceWhiteText(force);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        super.setDisableThemeWhenOffsetStart(disable);
        mBackComponent.setDisableThemeWhenOffsetStart(disable);
    }

    @Override
    public void updateTheme(IZenvelixTheme theme) {
        super.updateTheme(theme);
        int color = DEFAULT_COLOR;
        // Falls back to DEFAULT_COLOR when the theme is null, has no network theme, has an empty
        // text colour, or has a colour string that fails to parse (that failure is logged).
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }

        mThemeColor = color;
        // Recolours with the current offset at once rather than waiting for the next scroll.
        onColorChange(getCurOffset());
        mBackComponent.updateTheme(theme);
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        onColorChange(offset);
        mBackComponent.onRangeChange(offset);
    }

    /**
     * Chooses the close label's colour from two endpoints, themeColor and normalModelColor.
     * normalModelColor is the normal colour when theming is disabled at offset start, white when
     * white text is forced, and otherwise themeColor itself. ColorUtil.getColor combines them with
     * the offset only when the bar is transparent and the endpoints differ. For example, forced
     * white with theme #FF0000 depends on the offset over a transparent bar, but stays #FF0000
     * over an opaque one.
     */
    private void onColorChange(float offset) {
        int normalModelColor;
        int themeColor = mThemeColor;
        if (themeColor == DEFAULT_COLOR) {
            // 没有主题的时候，开始滚动有浮层的时候，恢复默认颜色 否则默认走之前默认主题色
            if (isDisableThemeWhenOffsetStart()) {
                themeColor = DEFAULT_COLOR;
            } else {
                themeColor = mNormalModelColor;
            }
        }

        if (isDisableThemeWhenOffsetStart()) {
            normalModelColor = mNormalModelColor;
        } else if (isEnableForceWhiteText()) {
            normalModelColor = mDarkModelColor;
        } else {
            normalModelColor = themeColor;
        }

        int textColor;
        if (normalModelColor != themeColor && isTitleBarBgTransparent()) {
            textColor = ColorUtil.getColor(normalModelColor, themeColor, offset);
        } else {
            textColor = themeColor;
        }
        mCloseIcon.setTextColor(textColor);
        // The label is drawn at 60% opacity while the component is not clickable.
        mCloseIcon.setAlpha(isClickEnable() ? 1 : 0.6f);
    }

}
