/*
 * Renders a square tile from a JSON object: drawContent inflates a fixed layout, fills a title, a
 * subtitle that may have two parts, and an icon, then gives the tile a rounded, stroked background
 * whose fill changes while it is pressed. Every size, from text to icon to corner radius, is a
 * base pixel number multiplied by factor. drawContent gets factor from caculateFactor on the same
 * object. getInitialWidth and getInitialHeight read that factor, so they report the scaled size
 * only after drawContent has run, and 0 before it.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsWidget_2X2 extends TmsFlowBaseWidget {
    public TmsWidget_2X2(Context context) {
        super(context);
    }

    public TmsWidget_2X2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsWidget_2X2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Scale applied to every base pixel size in this tile; it stays 0.0 until drawContent assigns
     * it.
     */
    private double factor;

    @Override
    public int getInitialHeight() {
        // With factor 1.5 this gives (int) 435.0 = 435; the tile is square because the width uses
        // the same base of 290.
        return (int) (290 * factor);
    }

    @Override
    public int getInitialWidth() {
        return (int) (290 * factor);
    }

    @Override
    public String getType() {
        return "8";
    }

    @Override
    protected boolean drawContent(JSONObject object) {
        // The base class handles the object first. The layout is then inflated with no parent and
        // attached to this widget, so the findViewById calls below search the newly added
        // children.
        super.drawContent(object);
        View view = inflate(mContext, R.layout.trip_tms_layout_2x2, null);
        addView(view);
        // optString returns an empty string for a missing key, so each absent field takes the
        // TextUtils.isEmpty branches below instead of throwing.
        String title = object.optString("title");
        String subTitle = object.optString("sub_title");
        String titleColor = object.optString("title_color");
        String subTitleColor = object.optString("sub_title_color");
        String dColor = object.optString("d_color");
        String pColor = object.optString("p_color");
        String imageUrl = object.optString("image");
        TextView tvTitle = (TextView) findViewById(R.id.trip_tv_title);
        TextView tvSubTitle1 = (TextView) findViewById(R.id.trip_tv_sub_title1);
        TextView tvSubTitle2 = (TextView) findViewById(R.id.trip_tv_sub_title2);
        ZenvelixImageView ivIcon = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        // factor must be set before any of the sizes below are computed; with factor 0.5 the title
        // is 22 px, both subtitle lines are 10 px and the icon is 108 by 102 px.
        factor = caculateFactor(object);
        double subTitleTextSize = 20 * factor;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (44 * factor));
        tvSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)subTitleTextSize);
        tvSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)subTitleTextSize);
        // The cast assumes the icon sits in a RelativeLayout; if it has no params, the icon keeps
        // its size from the layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.width = (int)(216 * factor);
            layoutParams.height = (int)(204 * factor);
        }
        // INVISIBLE keeps the title's space in the layout so the other views do not shift, whereas
        // an empty image below uses GONE.
        if(TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(title);
            // The color string passes through convertColorToNative and then convertColorToInt;
            // with no title_color the layout's default color stays.
            if (!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(titleColor)) {
               tvTitle.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
            }
        }
        if(TextUtils.isEmpty(subTitle)) {
            tvSubTitle1.setVisibility(View.INVISIBLE);
            tvSubTitle2.setVisibility(View.INVISIBLE);
        } else {
            // The pipe is escaped because split takes a regular expression. "x|y" fills both lines
            // and parts after the second are dropped. A value such as "a|" splits to one element,
            // so neither line gets text. Without a pipe only the first line is filled.
            if (subTitle.contains("|")) {
                String[] split = subTitle.split("\\|");
                if (split.length >= 2) {
                    tvSubTitle1.setText(split[0]);
                    tvSubTitle2.setText(split[1]);
                }
            } else {
                tvSubTitle1.setText(subTitle);
            }
            // A single sub_title_color is applied to both subtitle lines.
            if (!TextUtils.isEmpty(subTitleColor) && !TextUtils.isEmpty(subTitleColor)) {
                int color = convertColorToInt(convertColorToNative(subTitleColor));
                tvSubTitle1.setTextColor(color);
                tvSubTitle2.setTextColor(color);
            }
        }
        // An empty image hides the icon. A value starting with http is first looked up in
        // HomeResourceMapping, and when that gives a name with a matching bundled drawable, the
        // local image is shown; otherwise the URL is loaded remotely. Any other value is used
        // directly as a drawable name.
        if(TextUtils.isEmpty(imageUrl)) {
            ivIcon.setVisibility(View.GONE);
        } else if (imageUrl.startsWith("http")) {
            String name = HomeResourceMapping.getResource(imageUrl);
            if (!TextUtils.isEmpty(name) && getDrawableByName(name) != null) {
                ivIcon.setImageDrawable(getDrawableByName(name));
            }else {
                ivIcon.setImageUrl(imageUrl);
            }
        } else {
            ivIcon.setImageDrawable( getDrawableByName(imageUrl));
        }
        // d1 is the normal fill from d_color and d2 the pressed fill from p_color; both share the
        // same scaled corner radius and 1 px stroke.
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable d1 = new GradientDrawable();
        GradientDrawable d2 = new GradientDrawable();
        d1.setCornerRadius((float) (2.5 * factor));
        d1.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        d1.setStroke(1, Color.parseColor("#d3dde3"));
        d2.setCornerRadius((float) (2.5 * factor));
        d2.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        d2.setStroke(1, Color.parseColor("#d3dde3"));
        if(!TextUtils.isEmpty(dColor)) {
            d1.setColor(convertColorToInt(convertColorToNative(dColor)));
        }
        if(!TextUtils.isEmpty(pColor)) {
            d2.setColor(convertColorToInt(convertColorToNative(pColor)));
        }
        // Order matters: StateListDrawable uses the first entry whose states match, and a pressed
        // view is also enabled, so the pressed entry must come first or d2 would never show.
        drawable.addState(new int[] {android.R.attr.state_pressed},d2);
        drawable.addState(new int[] {android.R.attr.state_enabled},d1);
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        }else {
            view.setBackgroundDrawable(drawable);
        }
        return true;
    }
}
