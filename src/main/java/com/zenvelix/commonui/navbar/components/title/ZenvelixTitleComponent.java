/*
 * Builds the centre title of a navigation bar from one inflated layout holding a subtitle view and
 * three view stubs, each wrapped by a holder for plain text, image, or trip (left text, centre
 * icon, right text) titles. Setters switch the active holder through changeType, which shows one
 * holder, hides the other two, records the mode in mTitleRenderType and repaints. Colours live in
 * fields and are repainted by onColorChange, which passes each through getColor to move it toward
 * the colour set by updateTheme according to the current offset. Icon text, sizes and margins go
 * to all three holders at once, so they persist across mode switches.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uikit.style.fd;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent {

    private static final int DARK_MODEL_COLOR = -1;

    private static final String TAG = "ZenvelixTextComponent";

    private TitleNormalTypeHolder mTitleNormalTypeHolder;
    private TitleImageTypeHolder mTitleImageTypeHolder;
    private TitleTripTypeHolder mTitleTripTypeHolder;

    /**
     * Besides being the starting colour, this value marks "no theme colour" in getColor, so a
     * theme that parses to exactly this colour is treated as no theme.
     */
    private static final int DEFAULT_COLOR = fd.color_darkgray;

    private int mThemeColor = DEFAULT_COLOR;
    private int mTitleColor = DEFAULT_COLOR;
    private int mSubTitleColor = DEFAULT_COLOR;

    private int mLeftIconColor = DEFAULT_COLOR;
    private int mRightIconColor = DEFAULT_COLOR;
    private int mTripCenterColor = DEFAULT_COLOR;

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMG = 1;
    private static final int TYPE_TRIP = 2;
    /**
     * Starts at -1, which matches no TYPE_ constant, so the first changeType call always switches
     * mode and repaints. Until then onColorChange falls through to the text branch.
     */
    private int mTitleRenderType = -1;

    private View mLayout;
    private TextView mSubTitleView;
    private boolean useWhiteIcon = false;

    /**
     * Holds all three holders in the order normal, image, trip, so the icon setters below can
     * reach each of them in one loop.
     */
    private List<AbstractTitleHolder> mTitleHolderList = new ArrayList<AbstractTitleHolder>(3);

    protected final Context mContext;


    public ZenvelixTitleComponent(Context context) {
        mContext = context;

        mLayout = View.inflate(context, R.layout.commonui_titlebar_component_title_layout, null);
        mSubTitleView = mLayout.findViewById(R.id.commonui_titlebar_component_sub_title);

        // The three stub ids must exist in the inflated layout; each holder keeps its stub and
        // sets up its views only through its own initUI.
        mTitleNormalTypeHolder = new TitleNormalTypeHolder((ViewStub) mLayout.findViewById(R.id.commonui_titlebar_component_title_normal_layout));
        mTitleHolderList.add(mTitleNormalTypeHolder);

        mTitleImageTypeHolder = new TitleImageTypeHolder((ViewStub) mLayout.findViewById(R.id.commonui_titlebar_component_title_image_layout));
        mTitleHolderList.add(mTitleImageTypeHolder);

        mTitleTripTypeHolder = new TitleTripTypeHolder((ViewStub) mLayout.findViewById(R.id.commonui_titlebar_component_title_trip_layout));
        mTitleHolderList.add(mTitleTripTypeHolder);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean value) {
        super.setDisableThemeWhenOffsetStart(value);
        // Forwarded to each holder as well as the base, so that every holder gets the same value,
        // whichever holder is active.
        mTitleNormalTypeHolder.setDisableThemeWhenOffsetStart(value);
        mTitleImageTypeHolder.setDisableThemeWhenOffsetStart(value);
        mTitleTripTypeHolder.setDisableThemeWhenOffsetStart(value);
    }

    @Override
    public View getView() {
        return mLayout;
    }


    /***
     * 向/从出发（长对齐样式）
     * @param dep
     * @param dest
     * @param iconId
     * @return
     */
    public ZenvelixTitleComponent setTripText(String dep, String dest, boolean iconId) {
        // false picks the first icon string resource and true picks the second; the choice is then
        // passed as the centre icon text.
        return setCenterIconText(dep, dest,
                !iconId ? mContext.getResources().getString(R.string
                        .icon_chufadaodaxiao) : mContext.getResources().getString(R.string.icon_wangfandijia));
    }

    /**
     * 向/从出发（长对齐样式）
     *
     * @param left            左边文字
     * @param right           右边文字
     * @param centerIconText iconfont字符
     * @return
     */
    public ZenvelixTitleComponent setCenterIconText(String left, String right, String centerIconText) {
        // The mode switches before the texts are set. Left and right use the TextView overload of
        // setText, which hides empty text. The centre is an IconFontTextView, so it takes the
        // overload that always shows the view and calls startsWith, so centerIconText must not be
        // null.
        changeType(TYPE_TRIP);
        setText(mTitleTripTypeHolder.getTripLeftTitleView(), left, mTitleColor);
        setText(mTitleTripTypeHolder.getTripRightTitleView(), right, mTitleColor);
        setText(mTitleTripTypeHolder.getTripCenterView(), centerIconText, mTripCenterColor);
        return this;
    }

    /**
     * 向/从出发（长对齐样式）
     *
     * @param color
     * @return
     */
    public ZenvelixTitleComponent setCenterIconTextColor(int color) {
        // Only a changed colour triggers a repaint at the current offset; setting the same value
        // again does nothing.
        if (mTripCenterColor != color) {
            mTripCenterColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * 图片Title
     *
     * @param normalDrawable
     * @param lightDrawable
     * @return
     */
    public ZenvelixTitleComponent setImageTitleRes(Drawable normalDrawable, Drawable lightDrawable) {
        // Switching to image mode first also hides the subtitle; the handler then receives both
        // the normal and the light variant.
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageDrawable(normalDrawable, lightDrawable);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleRes(int normalResId, int lightResId) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageResource(normalResId, lightResId);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleUrl(String normalUrl, String lightUrl) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageUrl(normalUrl, lightUrl);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleBitmap(Bitmap normalBitmap, Bitmap lightBitmap) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageBitmap(normalBitmap, lightBitmap);
        return this;
    }


    /**
     * 主Title颜色
     *
     * @param color
     * @return
     */
    public ZenvelixTitleComponent setTitleColor(int color) {
        // Unlike the other colour setters, this one repaints by calling onColorChange directly
        // rather than going through onRangeChange.
        if (mTitleColor != color) {
            mTitleColor = color;
            onColorChange(getCurOffset());
        }
        return this;
    }


    /***
     * 副Title颜色
     * @param color
     * @return
     */
    public ZenvelixTitleComponent setSubTitleColor(int color) {
        if (mSubTitleColor != color) {
            mSubTitleColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconColor(int color) {
        if (mLeftIconColor != color) {
            mLeftIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconColor(int color) {
        if (mRightIconColor != color) {
            mRightIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * 主Title文字资源id
     *
     * @param resId
     * @return
     */
    public ZenvelixTitleComponent setTitleText(int resId) {
        return setTitleText(mContext.getString(resId));
    }

    /**
     * 主Title文字
     *
     * @param iconString
     * @return
     */
    public ZenvelixTitleComponent setTitleText(String iconString) {
        // The view is fetched before the mode switch, so the holder's init() runs first. An empty
        // or null string leaves the title view GONE, because setText hides empty text.
        TextView view = mTitleNormalTypeHolder.getTitleView();
        changeType(TYPE_TEXT);
        setText(view, iconString, mTitleColor);
        return this;
    }

    public CharSequence getTitleText() {
        // Only text mode reports a title; in image or trip mode this returns null, even though
        // trip mode shows text.
        if (mTitleRenderType == TYPE_TEXT) {
            return mTitleNormalTypeHolder.getTitleView().getText();
        } else {
            return null;
        }
    }

    /** 获取副title 文案
     *
     * @return
     */
    public CharSequence getSubTitleText(){
        return mSubTitleView.getText();
    }

    /**
     * title大小
     *
     * @param size 单位DP
     * @return
     */
    public ZenvelixTitleComponent setTitleTextSize(float size) {
        return setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * title大小
     *
     * @param unit TypedValue.COMPLEX_UNIT_PX = 0;   TypedValue.COMPLEX_UNIT_DIP = 1; TypedValue.COMPLEX_UNIT_SP = 2;
     * @param size
     * @return
     */
    public ZenvelixTitleComponent setTitleTextSize(int unit, float size) {
        // Sizes both the normal title and the three trip views, so init() runs on both holders
        // even when only one is shown. The image title is left unchanged.
        mTitleNormalTypeHolder.getTitleView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripCenterView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripLeftTitleView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripRightTitleView().setTextSize(unit, size);
        return this;
    }

    /**
     * 副title （标题栏高度改变，主title会自动修改为15dp）
     *
     * @param resId
     * @return
     */
    public ZenvelixTitleComponent setSubTitleText(int resId) {
        return setSubTitleText(mContext.getString(resId));
    }

    /**
     * 副title（标题栏高度改变，主title会自动修改为15dp）
     *
     * @param text
     * @return
     */
    public ZenvelixTitleComponent setSubTitleText(String text) {
        return setSubTitleText(text, 0, 0);
    }


    /**
     * 副title 关键字高亮 （标题栏高度改变，主title会自动修改为15dp）
     *
     * @param text    文本
     * @param keyword 关键字
     * @return
     */
    public ZenvelixTitleComponent setSubTitleText(String text, String keyword) {
        int start = 0;
        int end = 0;
        // Only the first occurrence of the keyword is bolded. For example, text "ABCDEF" with
        // keyword "CD" gives start 2 and end 4. A missing or empty keyword leaves 0,0, which fails
        // the range check below, so the text stays plain.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) && text.contains(keyword)) {
            start = text.indexOf(keyword);
            end = start + keyword.length();
        }
        return setSubTitleText(text, start, end);
    }


    /**
     * 副title 范围内关键字高亮 （标题栏高度改变，主title会自动修改为15dp）
     *
     * @param text  文本
     * @param start 开始位置
     * @param end   结束位置
     * @return
     */
    public ZenvelixTitleComponent setSubTitleText(String text, int start, int end) {
        // Image mode hides the subtitle view, so this moves back to text mode. Trip mode is kept,
        // because its branch in onColorChange also colours the subtitle.
        if (mTitleRenderType == TYPE_IMG) {
            changeType(TYPE_TEXT);
        }
        // Any non-empty subtitle shrinks the main and trip title text to 15dp, and an empty one
        // restores 18dp. Either way, a size set earlier through setTitleTextSize is overwritten.
        if (!TextUtils.isEmpty(text)) {
            setTitleTextSize(15);
        } else {
            // 内容为空或者传空的时候，还原为18dp大小
            setTitleTextSize(18);
        }

        // Bold is applied only when 0 <= start < end <= length. For example, "Hello" with 1,3
        // bolds "el", while 0,0 or an end past the length falls back to plain text. Either branch
        // hides the subtitle when the text is empty.
        if (!TextUtils.isEmpty(text) && start < end && start >= 0 && end > 0 && end <= text.length()) {
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(mSubTitleView, spannableString, mSubTitleColor);
        } else {
            setText(mSubTitleView, text, mSubTitleColor);
        }
        return this;
    }


    /**
     * 副title大小
     *
     * @param size 单位DP
     * @return
     */
    public ZenvelixTitleComponent setSubTitleTextSize(float size) {
        return setSubTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 副title大小
     *
     * @param unit TypedValue.COMPLEX_UNIT_PX = 0;   TypedValue.COMPLEX_UNIT_DIP = 1; TypedValue.COMPLEX_UNIT_SP = 2;
     * @param size
     * @return
     */
    public ZenvelixTitleComponent setSubTitleTextSize(int unit, float size) {
        mSubTitleView.setTextSize(unit, size);
        return this;
    }

    /**
     * 左中文字，请使用IconFont资源id
     *
     * @param resId
     * @return
     */
    public ZenvelixTitleComponent setLeftIconFontText(int resId) {
        return setLeftIconFontText(mContext.getString(resId));
    }

    /**
     * 请使用IconFont的Unicode id
     *
     * @param iconString
     * @return
     */
    public ZenvelixTitleComponent setLeftIconFontText(String iconString) {
        // Sets the icon on the holders in every mode, not just the active one, so the icon stays
        // after changeType.
        for (AbstractTitleHolder holder : mTitleHolderList) {
            setText(holder.getLeftIconView(), iconString, mLeftIconColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontTextSize(int size) {
        return setLeftIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 左侧icon大小
     *
     * @param unit TypedValue.COMPLEX_UNIT_PX = 0;   TypedValue.COMPLEX_UNIT_DIP = 1; TypedValue.COMPLEX_UNIT_SP = 2;
     * @param size
     * @return
     */
    public ZenvelixTitleComponent setLeftIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            holder.getLeftIconView().setTextSize(unit, size);
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconMarginRight(int margRight) {
        // The cast assumes each icon sits in a RelativeLayout. A failed cast or a null param is
        // caught and logged, and any holders after the failing one are skipped. Top, bottom and
        // left margins are reset to 0.
        try {
            for (AbstractTitleHolder holder : mTitleHolderList) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getLeftIconView().getLayoutParams();
                lp.setMargins(0, 0, margRight, 0);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        return this;
    }

    /**
     * 右中文字，请使用IconFont资源id
     *
     * @param resId
     * @return
     */
    public ZenvelixTitleComponent setRightIconFontText(int resId) {
        return setRightIconFontText(mContext.getString(resId));
    }

    /**
     * 请使用IconFont的Unicode id
     *
     * @param iconString
     * @return
     */
    public ZenvelixTitleComponent setRightIconFontText(String iconString) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            setText(holder.getRightIconView(), iconString, mRightIconColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontTextSize(int size) {
        return setRightIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 右侧icon大小
     *
     * @param unit TypedValue.COMPLEX_UNIT_PX = 0;   TypedValue.COMPLEX_UNIT_DIP = 1; TypedValue.COMPLEX_UNIT_SP = 2;
     * @param size
     * @return
     */
    public ZenvelixTitleComponent setRightIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            holder.getRightIconView().setTextSize(unit, size);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconMarginLeft(int margLeft) {
        // Works like setLeftIconMarginRight, but sets only the left margin and zeroes the others.
        try {
            for (AbstractTitleHolder holder : mTitleHolderList) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getRightIconView().getLayoutParams();
                lp.setMargins(margLeft, 0, 0, 0);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        return this;
    }


    @Override
    public void setEnableForceWhiteText(boolean enable) {
        super.setEnableForceWhiteText(enable);
        // Force-white changes the start colour picked in getColor and the image blend factor, so
        // colours are repainted at once.
        onRangeChange(getCurOffset());
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        // Any missing part (null theme, no net theme, or empty text colour) falls back to
        // DEFAULT_COLOR with dark icons. An unparsable colour string is logged and keeps
        // DEFAULT_COLOR, but the theme's useWhiteIcon is still taken.
        int color = DEFAULT_COLOR;
        boolean useWhiteIcon = false;
        if (theme != null && theme.hasNetTheme() && !TextUtils.isEmpty(theme.getTextColor())) {
            try {
                color = Color.parseColor(theme.getTextColor());
            } catch (Throwable throwable) {
                UniApi.getLogger().w(TAG, throwable);
            }
            useWhiteIcon = theme.useWhiteIcon();
        }
        // The local variable shadows the field, so this assignment is what actually stores the
        // flag that onColorChange passes to the image handler.
        this.useWhiteIcon = useWhiteIcon;

        mThemeColor = color;
        onRangeChange(getCurOffset());
    }

    @Override
    protected final void onColorChange(float offset) {

        AbstractTitleHolder titleHolder = null;

        // Image mode gives the handler 1 - offset when force-white is on and 0 otherwise. For
        // example, offset 0.25 gives 0.75.
        if (mTitleRenderType == TYPE_IMG) {
            titleHolder = mTitleImageTypeHolder;
            mTitleImageTypeHolder.getImgTitleImageHandler().onColorChange(isEnableForceWhiteText() ? (1 - offset) : 0, useWhiteIcon);
        } else if (mTitleRenderType == TYPE_TRIP) {
            titleHolder = mTitleTripTypeHolder;
            // Left and right share one computed colour. The centre and subtitle are computed
            // separately from their own colours at the same offset.
            int color = getColor(mTitleColor, offset);
            setItemColor(mTitleTripTypeHolder.getTripLeftTitleView(), color);
            setItemColor(mTitleTripTypeHolder.getTripRightTitleView(), color);
            setItemColor(mTitleTripTypeHolder.getTripCenterView(), mTripCenterColor, offset);
            setItemColor(mSubTitleView, mSubTitleColor, offset);
        } else {
            titleHolder = mTitleNormalTypeHolder;
            setItemColor(mTitleNormalTypeHolder.getTitleView(), mTitleColor, offset);
            setItemColor(mSubTitleView, mSubTitleColor, offset);
        }

        // Only the active holder's icons are repainted; icons in hidden holders keep their last
        // colour until their mode is active again.
        setItemColor(titleHolder.getLeftIconView(), mLeftIconColor, offset);
        setItemColor(titleHolder.getRightIconView(), mRightIconColor, offset);
    }


    private void setItemColor(TextView view, int originColor, float offset) {
        view.setTextColor(getColor(originColor, offset));
    }

    private void setItemColor(TextView view, int color) {
        view.setTextColor(color);
    }

    // 标题栏背景透明时，按偏移量在起始色与主题色之间过渡
    private int getColor(int color, float offset) {
        // Works out the target colour. With no theme (DEFAULT_COLOR), the target is DEFAULT_COLOR
        // when theming is disabled at the start offset, and otherwise the item's own colour.
        int newColor = mThemeColor;
        if (newColor == DEFAULT_COLOR) {
            if (isDisableThemeWhenOffsetStart()) {
                newColor = DEFAULT_COLOR;
            } else {
                newColor = color;
            }
        }
        // Works out the start colour. When theming is not disabled at the start, it is -1 under
        // force-white and otherwise the target itself. When theming is disabled, it stays the
        // item's colour.
        color = !isDisableThemeWhenOffsetStart() ? (isEnableForceWhiteText() ? -1 : newColor) : color;
        // A blend happens only when start and target differ and the bar background is transparent.
        // For example, theme T, disabled at start, item colour C not equal to T, and transparent:
        // ColorUtil mixes C and T by offset. With no theme and nothing disabled, start equals
        // target and the item colour returns unchanged.
        return color != newColor && isTitleBarBgTransparent() ? ColorUtil.getColor(color, newColor, offset) : newColor;
    }

    private void setText(IconFontTextView view, String iconString, int color) {
        view.setVisibility(View.VISIBLE);
        setItemColor(view, color, getCurOffset());
        // A string beginning "&#x" goes through UIUtils.convertUnicode before display; anything
        // else is shown as given.
        if (iconString.startsWith("&#x")) {
            view.setText(UIUtils.convertUnicode(iconString));
        } else {
            view.setText(iconString);
        }
    }

    private void setText(TextView view, CharSequence iconString, int color) {
        // The colour is applied before visibility and text, so a view shown again never appears in
        // a stale colour. Null or empty text sets it GONE.
        setItemColor(view, color, getCurOffset());
        view.setVisibility(TextUtils.isEmpty(iconString) ? View.GONE : View.VISIBLE);
        view.setText(iconString);
    }


    private void changeType(int type) {
        // Calling with the current type does nothing, not even a repaint. Only image mode hides
        // the subtitle; text and trip modes leave its visibility to setText.
        if (mTitleRenderType != type) {
            mTitleRenderType = type;
            if (mTitleRenderType == TYPE_IMG) {
                mTitleImageTypeHolder.show();
                mTitleNormalTypeHolder.hide();
                mTitleTripTypeHolder.hide();
                mSubTitleView.setVisibility(View.GONE);
            } else if (mTitleRenderType == TYPE_TRIP) {
                mTitleTripTypeHolder.show();
                mTitleNormalTypeHolder.hide();
                mTitleImageTypeHolder.hide();
            } else {
                mTitleNormalTypeHolder.show();
                mTitleImageTypeHolder.hide();
                mTitleTripTypeHolder.hide();
            }
            onRangeChange(getCurOffset());
        }
    }
}
