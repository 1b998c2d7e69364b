/*
 * Builds the navbar's centre title from one inflated layout that holds a shared subtitle view and
 * three lazily inflated title variants: plain text, image, and a left/right text pair around a
 * centre icon glyph. The content setters choose a variant through changeType, which shows one
 * holder, hides the other two and recalculates colors. Each part keeps its own stored color.
 * onColorChange applies these colors through getColor, which combines them with the theme color
 * according to the scroll offset, the force-white flag and the disable-theme flag. updateTheme,
 * the color setters and setEnableForceWhiteText all end by recalculating colors at getCurOffset().
 */
package mivevan.android.navbar.impl.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uikit.iconfont.IconFontUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent implements IZenvelixTitleComponent {
    private static final String TAG = "ZenvelixTextComponent";
    /**
     * Besides being the fallback text color, this value serves as the "no theme" marker in
     * getColor: when mThemeColor equals it, the theme color is replaced by the item's own color
     * unless theming is disabled at the start offset.
     */
    private static final int    DEFAULT_COLOR     = Color.parseColor("#333333");
    /**
     * Takes the place of the theme color in getColor when force-white text is on and theming is
     * not disabled.
     */
    private static final int    DARK_MODEL_COLOR  = Color.WHITE;
    /**
     * Text color taken from the theme in updateTheme; it stays DEFAULT_COLOR when there is no
     * theme, no text color, or a color string that cannot be parsed.
     */
    private int mThemeColor = DEFAULT_COLOR;
    private int mTitleColor = DEFAULT_COLOR;
    private int mSubTitleColor = DEFAULT_COLOR;
    private int mLeftIconColor = DEFAULT_COLOR;
    private int mRightIconColor = DEFAULT_COLOR;
    private int mTripCenterColor = DEFAULT_COLOR;
    private static final int    TYPE_TEXT          = 0;
    private static final int    TYPE_IMG           = 1;
    private static final int    TYPE_TRIP          = 2;
    /**
     * -1 means no variant has been chosen yet, so the first changeType call to 0, 1 or 2 always
     * switches; while it is -1, getTitleText returns null.
     */
    private int mTitleRenderType = -1;

    private View mLayout;
    private TextView mSubTitleView;

    protected final Context mContext;
    /**
     * Taken from the theme in updateTheme and passed to the image handler on every color change.
     */
    private boolean useWhiteIcon = false;
    /**
     * Filled in order normal, image, trip; the icon setters loop over it so every variant gets the
     * same left and right icons.
     */
    private List<AbstractTitleHolder> mTitleHolderList = new ArrayList<>(3);
    private TitleNormalTypeHolder mTitleNormalTypeHolder;
    private TitleImageTypeHolder mTitleImageTypeHolder;
    private TitleTripTypeHolder mTitleTripTypeHolder;

    public ZenvelixTitleComponent(Context context) {
        mContext = context;
        // Inflated without a parent; the caller attaches the view returned by getView().
        mLayout = View.inflate(mContext, R.layout.navbar_component_title_layout, null);
        mSubTitleView = mLayout.findViewById(R.id.mivevan_titlebar_component_sub_title);
        // Each holder only keeps its stub here, so no variant is inflated until one of its views
        // is first requested.
        mTitleNormalTypeHolder = new TitleNormalTypeHolder((ViewStub) mLayout
            .findViewById(R.id.mivevan_titlebar_component_title_normal_layout));
        mTitleHolderList.add(mTitleNormalTypeHolder);
        mTitleImageTypeHolder = new TitleImageTypeHolder((ViewStub) mLayout
            .findViewById(R.id.mivevan_titlebar_component_title_image_layout));
        mTitleHolderList.add(mTitleImageTypeHolder);
        mTitleTripTypeHolder = new TitleTripTypeHolder((ViewStub) mLayout
            .findViewById(R.id.mivevan_titlebar_component_title_trip_layout));
        mTitleHolderList.add(mTitleTripTypeHolder);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        super.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        // The component keeps the flag that getColor reads, and each holder receives a copy as
        // well.
        mTitleNormalTypeHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        mTitleImageTypeHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        mTitleTripTypeHolder.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }


    @Override
    public View getView() {
        return mLayout;
    }

    /**
     * 三段标题，中间为往返或单程图标
     */
    @Override
    public ZenvelixTitleComponent setTripText(String left, String right, boolean isRoundTrip) {
        // isRoundTrip chooses between two icon-font string resources for the centre glyph; the
        // texts then go through setCenterIconText.
        return setCenterIconText(left, right, mContext.getResources().getString(isRoundTrip
            ? R.string.icon_wangfandijia : R.string.icon_chufadaodaxiao));
    }

    /**
     * 三段标题
     */
    @Override
    public ZenvelixTitleComponent setCenterIconText(String left, String right, String centerIcon) {
        // The type is switched before the views are filled. Both side texts use the shared title
        // color, while the centre glyph uses its own color; each setText applies the color at the
        // current offset.
        changeType(TYPE_TRIP);
        setText(mTitleTripTypeHolder.getTripLeftTitleView(), left, mTitleColor);
        setText(mTitleTripTypeHolder.getTripRightTitleView(), right, mTitleColor);
        setText(mTitleTripTypeHolder.getTripCenterView(), centerIcon, mTripCenterColor);
        return this;
    }

    /**
     * 中间字体颜色
     */
    @Override
    public ZenvelixTitleComponent setCenterIconTextColor(int color) {
        // Colors are recalculated only when the value actually changes, so setting the same color
        // twice costs nothing.
        if (mTripCenterColor != color) {
            mTripCenterColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * 图标标题
     */
    @Override
    public ZenvelixTitleComponent setImageTitleRes(Drawable img, Drawable greyImg) {
        // Switching to the image type also hides the subtitle (see changeType); the handler always
        // receives both the normal image and the grey one.
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageDrawable(img, greyImg);
        return this;
    }

    /**
     * 图标标题
     */
    @Override
    public ZenvelixTitleComponent setImageTitleRes(int res, int greyImg) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageResource(res, greyImg);
        return this;
    }

    /**
     * 图标标题
     */
    @Override
    public ZenvelixTitleComponent setImageTitleUrl(String url, String greyUrl) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageUrl(url, greyUrl);
        return this;
    }

    /**
     * 图标标题
     */
    @Override
    public ZenvelixTitleComponent setImageTitleBitmap(Bitmap bitmap, Bitmap greyBitmap) {
        changeType(TYPE_IMG);
        mTitleImageTypeHolder.getImgTitleImageHandler().setImageBitmap(bitmap, greyBitmap);
        return this;
    }

    /**
     * 标题颜色
     */
    @Override
    public ZenvelixTitleComponent setTitleColor(int color) {
        if (mTitleColor != color) {
            mTitleColor = color;
            // Recalculates the colors directly at the current offset.
            onColorChange(getCurOffset());
        }
        return this;
    }

    /**
     * 副标题颜色
     */
    @Override
    public ZenvelixTitleComponent setSubTitleColor(int color) {
        if (mSubTitleColor != color) {
            mSubTitleColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * 左侧图标的颜色
     */
    @Override
    public ZenvelixTitleComponent setLeftIconColor(int color) {
        if (mLeftIconColor != color) {
            mLeftIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    /**
     * 右侧图标的颜色
     */
    @Override
    public ZenvelixTitleComponent setRightIconColor(int color) {
        if (mRightIconColor != color) {
            mRightIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setTitleText(int res) {
        return setTitleText(mContext.getString(res));
    }

    @Override
    public ZenvelixTitleComponent setTitleText(String text) {
        // Any later subtitle call keeps this text type, because setSubTitleText changes only the
        // image type.
        changeType(TYPE_TEXT);
        setText(mTitleNormalTypeHolder.getTitleView(), text, mTitleColor);
        return this;
    }

    @Override
    public CharSequence getTitleText() {
        // Null for the image and trip variants, and before any title has been set.
        CharSequence titleText = null;
        if (mTitleRenderType == TYPE_TEXT) {
            titleText = mTitleNormalTypeHolder.getTitleView().getText();
        }
        return titleText;
    }

    @Override
    public CharSequence getSubTitleText() {
        return mSubTitleView.getText();
    }

    @Override
    public ZenvelixTitleComponent setTitleTextSize(float size) {
        // A size given without a unit is taken as dp.
        return setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public ZenvelixTitleComponent setTitleTextSize(int unit, float size) {
        // Resizes both text-based variants, which inflates their stubs if that has not happened
        // yet; the image variant is left unchanged.
        mTitleNormalTypeHolder.getTitleView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripCenterView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripLeftTitleView().setTextSize(unit, size);
        mTitleTripTypeHolder.getTripRightTitleView().setTextSize(unit, size);
        return this;
    }

    @Override
    public ZenvelixTitleComponent setSubTitleText(int res) {
        return setSubTitleText(mContext.getString(res));
    }

    @Override
    public ZenvelixTitleComponent setSubTitleText(String text) {
        return setSubTitleText(text, 0, 0);
    }

    @Override
    public ZenvelixTitleComponent setSubTitleText(String text, String highLight) {
        // The bold range is the first occurrence of highLight. For example, text "Beijing to
        // Shanghai" with highLight "Shanghai" gives start 11 and end 19. With an empty argument or
        // no match, both stay 0, which the next overload treats as no highlight.
        int start = 0;
        int end = 0;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(highLight) && text.contains(highLight)) {
            start = text.indexOf(highLight);
            end = start + highLight.length();
        }
        return setSubTitleText(text, start, end);
    }

    @Override
    public ZenvelixTitleComponent setSubTitleText(String text, int start, int end) {
        // A subtitle cannot appear with the image title, so the image type falls back to text. The
        // trip and text types keep their type, and -1 stays -1, leaving no variant shown.
        changeType(mTitleRenderType == TYPE_IMG ? TYPE_TEXT : mTitleRenderType);
        if (!TextUtils.isEmpty(text)) {
            // With a subtitle present, the title shrinks to 15 dp to share the height; without one
            // it goes back to 18 dp.
            setTitleTextSize(15);
        } else {
            setTitleTextSize(18);
        }
        // Bold is applied only for non-empty text and a range with 0 <= start < end <= length. For
        // example, the (0, 0) passed by setSubTitleText(text) falls to plain text. The shared
        // setText hides the subtitle view when the text is empty.
        if (!TextUtils.isEmpty(text) && !(start >= end || start < 0 || end <= 0 || end > text.length())) {
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(mSubTitleView, spannableString, mSubTitleColor);
        } else {
            setText(mSubTitleView, text, mSubTitleColor);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setSubTitleTextSize(float size) {
        return setSubTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public ZenvelixTitleComponent setSubTitleTextSize(int unit, float size) {
        mSubTitleView.setTextSize(unit, size);
        return this;
    }

    @Override
    public ZenvelixTitleComponent setLeftIconFontText(int res) {
        return setLeftIconFontText(mContext.getString(res));
    }

    @Override
    public ZenvelixTitleComponent setLeftIconFontText(String text) {
        // The icon goes to every holder, so it stays in place when the variant changes; this
        // inflates all three stubs.
        for (AbstractTitleHolder holder : mTitleHolderList) {
            setText(holder.getLeftIconView(), text, mLeftIconColor);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setLeftIconFontTextSize(int size) {
        return setLeftIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public ZenvelixTitleComponent setLeftIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            holder.getLeftIconView().setTextSize(unit, size);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setLeftIconMarginRight(int marginRight) {
        // Each icon's layout params are cast to RelativeLayout.LayoutParams. Any exception is
        // logged and ends the loop, so later holders are skipped. setMargins also sets the other
        // three margins to zero.
        try {
            for (AbstractTitleHolder holder : mTitleHolderList) {
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) holder.getLeftIconView()
                    .getLayoutParams());
                lp.setMargins(0, 0, marginRight, 0);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setRightIconFontText(int res) {
        return setRightIconFontText(mContext.getString(res));
    }

    @Override
    public ZenvelixTitleComponent setRightIconFontText(String text) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            setText(holder.getRightIconView(), text, mRightIconColor);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setRightIconFontTextSize(int size) {
        return setRightIconFontTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public ZenvelixTitleComponent setRightIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : mTitleHolderList) {
            holder.getRightIconView().setTextSize(unit, size);
        }
        return this;
    }

    @Override
    public ZenvelixTitleComponent setRightIconMarginLeft(int marginLeft) {
        // Works like setLeftIconMarginRight: it keeps only the left margin, sets the rest to zero,
        // and logs any failure.
        try {
            for (AbstractTitleHolder holder : mTitleHolderList) {
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) holder.getRightIconView()
                    .getLayoutParams());
                lp.setMargins(marginLeft, 0, 0, 0);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return this;
    }

    /**
     * 黑色主题色需要切白
     */
    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        // The force-white flag lives in the base class; colors are recalculated right away so the
        // change shows at the current offset.
        onRangeChange(getCurOffset());
    }

    @Override
    public void updateTheme(IZenvelixTheme zenvelixTheme) {
        // The theme color is used only when a theme is given, hasNetTheme() is true and its text
        // color is non-empty. If the string fails to parse, the error is logged and DEFAULT_COLOR
        // is kept, but useWhiteIcon is still read from the theme.
        int themeColor = DEFAULT_COLOR;
        if (!(zenvelixTheme == null || !zenvelixTheme.hasNetTheme() || TextUtils.isEmpty(zenvelixTheme.getTextColor()))) {
            try {
                themeColor = Color.parseColor(zenvelixTheme.getTextColor());
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
            useWhiteIcon = zenvelixTheme.useWhiteIcon();
        } else {
            useWhiteIcon = false;
        }
        mThemeColor = themeColor;
        onRangeChange(getCurOffset());
    }

    @Override
    protected final void onColorChange(float offset) {
        AbstractTitleHolder holder;
        // For the image title, the mask alpha is 0 unless force-white is on, in which case it is 1
        // - offset; for example, offset 0.25 gives 0.75.
        if (mTitleRenderType == TYPE_IMG) {
            float maskAlpha = 0;
            if (isEnableForceWhiteText()) {
                maskAlpha = 1 - offset;
            }
            holder = mTitleImageTypeHolder;
            mTitleImageTypeHolder.getImgTitleImageHandler().onColorChange(maskAlpha, useWhiteIcon);
        } else if (mTitleRenderType == TYPE_TRIP) {
            holder = mTitleTripTypeHolder;
            // Computed once and used for both side texts, since they share the title color.
            int color = getColor(mTitleColor, offset);
            ((TitleTripTypeHolder) holder).getTripLeftTitleView().setTextColor(color);
            ((TitleTripTypeHolder) holder).getTripRightTitleView().setTextColor(color);
            setItemColor(((TitleTripTypeHolder) holder).getTripCenterView(), mTripCenterColor, offset);
            setItemColor(mSubTitleView, mSubTitleColor, offset);
        } else {
            // Type -1 also lands here, and getTitleView() then inflates the normal stub even
            // though it stays hidden.
            holder = mTitleNormalTypeHolder;
            setItemColor(((TitleNormalTypeHolder) holder).getTitleView(), mTitleColor, offset);
            setItemColor(mSubTitleView, mSubTitleColor, offset);
        }
        // Whichever branch ran, the icons of the chosen holder are recolored, so icons on hidden
        // variants keep their old color until that variant is shown.
        setItemColor(holder.getLeftIconView(), mLeftIconColor, offset);
        setItemColor(holder.getRightIconView(), mRightIconColor, offset);
    }

    private void setItemColor(TextView imgView, int color, float offset) {
        imgView.setTextColor(getColor(color, offset));
    }

    private int getColor(int clr, float offset) {
        // With no theme (DEFAULT_COLOR), the reference color becomes the item's own color, or
        // DEFAULT_COLOR when theming is disabled at the start offset.
        int themeColor = mThemeColor;
        if (themeColor == DEFAULT_COLOR) {
            if (isDisableThemeWhenOffsetStart()) {
                themeColor = DEFAULT_COLOR;
            } else {
                themeColor = clr;
            }
        }
        // The starting color is the item's own color only when theming is disabled; otherwise it
        // is white under force-white, or else the reference color.
        int color = clr;
        if (!isDisableThemeWhenOffsetStart()) {
            if (isEnableForceWhiteText()) {
                color = DARK_MODEL_COLOR;
            } else {
                color = themeColor;
            }
        }
        // Blending with ColorUtil.getColor by offset happens only over a transparent bar and when
        // the two colors differ; in every other case the reference color is returned. For example,
        // with no theme, theming enabled and force-white off, both colors equal clr, so clr is
        // returned unchanged.
        if (color != themeColor && isTitleBarBgTransparent()) {
            color = ColorUtil.getColor(color, themeColor, offset);
        } else {
            color = themeColor;
        }
        return color;
    }

    private void setText(IconFontTextView iconFontTextView, String iconText, int color) {
        // Icon views are always made visible, even for empty text. A text starting with "&#x" is
        // treated as a hex character entity and converted to the glyph by
        // IconFontUtils.convertUnicode.
        iconFontTextView.setVisibility(View.VISIBLE);
        setItemColor(iconFontTextView, color, getCurOffset());
        if (iconText.startsWith("&#x")) {
            iconFontTextView.setText(IconFontUtils.convertUnicode(iconText));
        } else {
            iconFontTextView.setText(iconText);
        }
    }

    private void setText(TextView textView, CharSequence text, int color) {
        setItemColor(textView, color, getCurOffset());
        // Unlike icon views, plain text views are hidden when the text is null or empty.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    private void changeType(int index) {
        // Nothing happens when the type is unchanged, so repeated setters do not re-show or
        // recalculate colors. Leaving the image type does not show the subtitle again; only
        // setSubTitleText sets its visibility.
        if (mTitleRenderType != index) {
            mTitleRenderType = index;
            if (index == TYPE_IMG) {
                mTitleNormalTypeHolder.hide();
                mTitleTripTypeHolder.hide();
                mTitleImageTypeHolder.show();
                mSubTitleView.setVisibility(View.GONE);
            } else if (index == TYPE_TRIP) {
                mTitleNormalTypeHolder.hide();
                mTitleImageTypeHolder.hide();
                mTitleTripTypeHolder.show();
            } else {
                mTitleImageTypeHolder.hide();
                mTitleTripTypeHolder.hide();
                mTitleNormalTypeHolder.show();
            }
            // Recalculates colors so that the newly shown variant picks up the current offset.
            onRangeChange(getCurOffset());
        }
    }

    /**
     * Factory that creates a new component for each given context.
     */
    public static class ZenvelixTitleComponentBuilder implements IZenvelixTitleComponent.Builder {

        @Override
        public IZenvelixTitleComponent build(Context context) {
            return new ZenvelixTitleComponent(context);
        }
    }

}
