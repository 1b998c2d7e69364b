/*
 * Styles a centred TextView as one of a fixed set of buttons. setZenvelixStyle first sets the
 * background and text colour for the chosen style, then sets the layout height and pixel text size
 * for the chosen height, and then requests layout and a redraw. For the two solid styles, an
 * optional shadow adds extra height and replaces the style background with a layered shadow
 * drawable, so the style step must run before the height step. The RoundCorner styles can tint
 * their background with a colour string stored earlier through setTextBgColor.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.photoselect.widget.ShadowProperty;
import com.zenvelix.photoselect.widget.ShadowViewDrawable;
import com.taobao.btrip.R;

/**
 * TextView with its text always centred. Background, text colour, height and text size come from
 * setZenvelixStyle; they are not read from XML attributes.
 */
public class ZenvelixButton extends TextView {

    /**
     * Base heights passed to ZenvelixScreenCalculate.calculateActualPixels, one for each
     * EZenvelixBtnHeight value. HEIGHT_SHADOW is added on top when a shadow is drawn.
     */
    private static final int HEIGHT_48 = 48;
    private static final int HEIGHT_64 = 64;
    private static final int HEIGHT_72 = 72;
    private static final int HEIGHT_88 = 88;
    private static final int HEIGHT_96 = 96;
    private static final int HEIGHT_132 = 132;
    private static final int HEIGHT_SHADOW = 16;

    public ZenvelixButton(Context context) {
        this(context,null);
    }
    public ZenvelixButton(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Colour string read only by the RoundCorner styles. It must be stored before setZenvelixStyle
     * runs, because the style reads it at that moment.
     */
    private String  mBtnColor = null;

    public ZenvelixButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // Centring is set only here and setZenvelixStyle does not reapply it, so a later
        // setGravity call overrides it.
        this.setGravity(Gravity.CENTER);
    }

    /**
     *
     * @param btnStyle
     *              call {@link EZenvelixBtnStyle}
     * @param btnHeight
     *              call {@link EZenvelixBtnHeight}
     */
    public void setZenvelixStyle(EZenvelixBtnStyle btnStyle,EZenvelixBtnHeight btnHeight){
        // Passes showShadow as false, so the height step adds nothing and the plain style
        // background stays.
        setZenvelixStyle(btnStyle,btnHeight,false);
    }


    /**
     * showShadow counts only for EZenvelixBtnSolidStrong and EZenvelixBtnSolidImportant. Other styles
     * ignore it and get no extra height.
     */
    public void setZenvelixStyle(EZenvelixBtnStyle btnStyle, EZenvelixBtnHeight btnHeight, boolean showShadow) {
        // Order matters: setBtnStyle sets the plain background first, and setBtnHeight may then
        // replace it with the shadow layers. Swapping the two calls would let the plain background
        // overwrite the shadow.
        setBtnStyle(btnStyle);
        setBtnHeight(btnStyle,btnHeight,
                (btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidStrong ||
                        btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) && showShadow);
        // params.height is changed in place on the existing LayoutParams, so requestLayout is what
        // makes the parent measure again with the new height.
        requestLayout();
        invalidate();
    }

    public void setTextBgColor(String color) {
        // Only stores the string. It takes effect on the next setZenvelixStyle call with a
        // RoundCorner style and leaves the current background unchanged.
        mBtnColor = color;
    }

    /**
     * Each style maps to one background and one text colour. There is no default branch, and a
     * null style throws from the switch.
     */
    private void setBtnStyle(EZenvelixBtnStyle style){
        switch (style){
            case EZenvelixBtnSolidStrong:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_strong);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnSolidImportant:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_important);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnSolidSecondary:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBorderStrong:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_strong);
                setTextColor(Color.parseColor("#F6A200"));
                break;
            case EZenvelixBtnBorderImportant:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_important);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBorderSecondary:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBottomYellow:
                setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_yellow);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnBottomRed:
                setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_red);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnRoundCornerYellow:
                // A null or empty colour skips tinting and uses the fixed yellow background.
                if (!TextUtils.isEmpty(mBtnColor)) {
                    try {
                        // mutate gives this view its own drawable state, so setColor does not
                        // recolour other views that load the same resource. The cast requires the
                        // resource to be a GradientDrawable. Color.parseColor throws
                        // IllegalArgumentException for a string it cannot parse, and the catch
                        // turns that into the yellow fallback.
                        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_bottom_round_corner).mutate();
                        gradientDrawable.setColor(Color.parseColor(mBtnColor));
                        setBackgroundDrawable(gradientDrawable);
                    } catch (IllegalArgumentException e) {
                        // 颜色格式无法解析时，用兜底颜色展示
                        setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_yellow);
                    }
                } else {
                    setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_yellow);
                }

                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnRoundCornerGray:
                // Same flow as the yellow variant, with the gray resource as the fallback for both
                // an empty colour and an unparseable one.
                if (!TextUtils.isEmpty(mBtnColor)) {
                    try {
                        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_bottom_round_corner).mutate();
                        gradientDrawable.setColor(Color.parseColor(mBtnColor));
                        setBackgroundDrawable(gradientDrawable);
                    } catch (IllegalArgumentException e) {
                        // 颜色格式无法解析时，用兜底颜色展示
                        setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_gray);
                    }
                } else {
                    setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_gray);
                }

                setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * Every constant is handled in setBtnStyle, and only the first two can carry a shadow.
     */
    public enum EZenvelixBtnStyle{
        /**
         * 浓郁
         */
        EZenvelixBtnSolidStrong,
        /**
         * 重要
         */
        EZenvelixBtnSolidImportant,
        /**
         * 次要
         */
        EZenvelixBtnSolidSecondary,

        EZenvelixBtnBorderStrong,

        EZenvelixBtnBorderImportant,

        EZenvelixBtnBorderSecondary,

        EZenvelixBtnBottomYellow,

        EZenvelixBtnBottomRed,

        EZenvelixBtnRoundCornerYellow,

        EZenvelixBtnRoundCornerGray

    }

    /**
     * Each constant also fixes the text size set in setBtnHeight.
     */
    public enum EZenvelixBtnHeight {
        EZenvelixBtnHeight48,
        EZenvelixBtnHeight64,
        EZenvelixBtnHeight72,
        EZenvelixBtnHeight88,
        EZenvelixBtnHeight96,
        EZenvelixBtnHeight132
    }

    /**
     * Precondition: getLayoutParams returns null until the view has layout params, and
     * params.height would then throw. The view must already be in a layout or have params set.
     */
    private void setBtnHeight(EZenvelixBtnStyle style,EZenvelixBtnHeight height,boolean showShadow) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // A shadow adds 16 units to the height. For example, EZenvelixBtnHeight88 with a shadow
        // passes 104 to calculateActualPixels.
        int shadowHeight = showShadow ? HEIGHT_SHADOW : 0;
        // Text size goes in as raw pixels after the same conversion as the height, and the shadow
        // does not enlarge it. 48 pairs with 24, 64 with 28, 72 with 30, 88 with 32, and both 96
        // and 132 pair with 36.
        switch (height){
            case EZenvelixBtnHeight48:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_48);

                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(24));
                break;
            case EZenvelixBtnHeight64:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_64);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(28));
                break;
            case EZenvelixBtnHeight72:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_72);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(30));
                break;
            case EZenvelixBtnHeight88:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_88);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(32));
                break;
            case EZenvelixBtnHeight96:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_96);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(36));
                break;
            case EZenvelixBtnHeight132:
                params.height = ZenvelixScreenCalculate.calculateActualPixels(shadowHeight + HEIGHT_132);
                setTextSize(TypedValue.COMPLEX_UNIT_PX,ZenvelixScreenCalculate.calculateActualPixels(36));
                break;
        }

        // Runs after setBtnStyle and replaces its background. showShadow can only be true here for
        // the two solid styles.
        if (showShadow) {
            showShadow(style);
        }
    }

    private void showShadow(EZenvelixBtnStyle style) {
        int alpha = 119;
        // Only two styles reach this method, so SolidImportant gets the (255, 203, 0) tint and
        // SolidStrong gets the (255, 147, 0) tint, both with the same alpha.
        int shadowColor = style == EZenvelixBtnStyle.EZenvelixBtnSolidImportant ?
                Color.argb(alpha, 255, 203, 0) : Color.argb(alpha, 255, 147, 0);
        ShadowProperty shadowProperty = new ShadowProperty().setShadowColor(shadowColor)
                .setShadowDy(UIDataTools.dip2px(getContext(), 0.2f)).setShadowRadius(UIDataTools.dip2px(getContext(), 2.0f))
                .setShadowSide(4369);

        ShadowViewDrawable viewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE,
                ZenvelixScreenCalculate.calculateActualPixels(6), ZenvelixScreenCalculate.calculateActualPixels(6));

        // The top layer reloads the plain style shape: the important shape for SolidImportant,
        // otherwise the strong shape.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_solid_strong);
        if (style == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) {
            drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_solid_important);
        }
        Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0] = viewDrawable;
        arrayDrawable[1] = drawable;

        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        // The shadow layer fills the full bounds. The button shape is inset by the shadow offset
        // on the left, right and bottom, and by 6 converted units on top, which leaves a margin
        // around the shape where the shadow layer shows.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, shadowProperty.getShadowOffset(), ZenvelixScreenCalculate.calculateActualPixels(6),
                shadowProperty.getShadowOffset(), shadowProperty.getShadowOffset());
        setBackgroundDrawable(layerDrawable);

        // Puts the view on a software layer, so the layered shadow background is drawn in software
        // rather than through a hardware layer.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

}
