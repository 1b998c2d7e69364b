/*
 * Draws a 2x1 tile with a title, one or two subtitle lines, an icon and a background that changes
 * when pressed. drawContent inflates the layout as a child, stores the scale factor from
 * caculateFactor in a field, and fills the views from JSON keys. Empty values hide views or skip
 * colours instead of rejecting the tile, so it returns true for every input. getInitialWidth and
 * getInitialHeight multiply fixed sizes by the stored factor, so they depend on drawContent having
 * run first.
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

public class TmsWidget_2X1 extends TmsFlowBaseWidget{

    public TmsWidget_2X1(Context context) {
        super(context);
    }
    
    public TmsWidget_2X1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsWidget_2X1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stays 0.0 until drawContent runs, so both size getters return 0 before then.
     */
    private double factor;
    @Override
    protected boolean drawContent(JSONObject jObject) {
        super.drawContent(jObject);
        // Inflating with a null root and then calling addView attaches the layout. contentLayout
        // is kept so its background can be set at the end.
        View contentLayout = inflate(mContext, R.layout.trip_tms_layout_2x1, null);
        addView(contentLayout);
        
        String title = jObject.optString("title");
        String subTitle = jObject.optString("sub_title");
        String titleColor = jObject.optString("title_color");
        String subTitleColor = jObject.optString("sub_title_color");
        String stateColorP = jObject.optString("p_color");
        String stateColorD = jObject.optString("d_color");
        String URL = jObject.optString("image");
        // findViewById on this widget searches its descendants, which now include the added
        // layout.
        TextView titleText = (TextView) findViewById(R.id.trip_tv_title);
        TextView subTitleText1 = (TextView) findViewById(R.id.trip_tv_sub_title1);
        TextView subTitleText2 = (TextView) findViewById(R.id.trip_tv_sub_title2);
        ZenvelixImageView imageView = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        factor = this.caculateFactor(jObject);

        // Title and subtitle sizes are fixed at 36 and 20 units and do not read any font-size key.
        // With a factor of 1.5 they are 54 px and 30 px.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float) (36*factor));
        float subTitleTextSize = (float) (20 * factor);
        subTitleText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        subTitleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);

        RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Only existing icon params are resized. With a factor of 1.5 the icon becomes 174x142.
        if(iconParam != null) {
            iconParam.width = (int) (factor * 116);
            iconParam.height = (int) (factor * 95);
        }
        
        if(TextUtils.isEmpty(title)) {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            titleText.setVisibility(View.INVISIBLE);
        } else {
            titleText.setText(title);
            if(!TextUtils.isEmpty(titleColor)) {
                if(!TextUtils.isEmpty(titleColor)) {
                    titleText.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
                }
            }
        }
        
        if(TextUtils.isEmpty(subTitle)) {
            subTitleText1.setVisibility(View.INVISIBLE);
            subTitleText2.setVisibility(View.INVISIBLE);
        } else {
            //set subtitle's text
            if(subTitle.contains("|")) {
                // The pipe is escaped because split takes a regex, in which "|" means alternation.
                // "a|b" gives two lines. "a|" splits to just ["a"] because trailing empty parts
                // are dropped, so neither line is set. Parts after the second are ignored.
                String[] subTitles = subTitle.split("\\|");
                if(subTitles.length >= 2) {
                    subTitleText1.setText(subTitles[0]);
                    subTitleText2.setText(subTitles[1]);
                }
            } else {
                // Without a pipe only the first line is filled; the second keeps whatever text the
                // layout gives it.
                subTitleText1.setText(subTitle);
            }
            
            //set subtitle's textcolor
            if(!TextUtils.isEmpty(subTitleColor)) {
                if(!TextUtils.isEmpty(subTitleColor)) {
                    int color = convertColorToInt(convertColorToNative(subTitleColor));
                    subTitleText1.setTextColor(color);
                    subTitleText2.setTextColor(color);
                }
            }
        }
        
        //set icon
        if(TextUtils.isEmpty(URL)) {
            // An empty image value hides the icon with GONE. An http value tries a mapped bundled
            // drawable before loading the URL, and any other value is used as a drawable name.
            imageView.setVisibility(View.GONE);
        } else if(URL.startsWith("http")) {
            String imageName = HomeResourceMapping.getResource(URL);
            if(!TextUtils.isEmpty(imageName) && getDrawableByName(imageName) != null) {
                imageView.setImageDrawable(getDrawableByName(imageName));
            } else{
                imageView.setImageUrl(URL);
            }
        } else {
            imageView.setImageDrawable(getDrawableByName(URL));
        }
        
        StateListDrawable stateListBg = new StateListDrawable();
        GradientDrawable gradientDrawableD = new GradientDrawable();
        GradientDrawable gradientDrawableP = new GradientDrawable();
        
        // Corners scale with the factor (2.5 * 1.5 = 3.75). The 1 px grey stroke is not scaled.
        gradientDrawableD.setCornerRadius((float) (2.5 * factor));
        gradientDrawableD.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawableD.setStroke(1, Color.parseColor("#d3dde3"));
        gradientDrawableP.setCornerRadius((float) (2.5 * factor));
        gradientDrawableP.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawableP.setStroke(1, Color.parseColor("#d3dde3"));
 
        // When a state colour is empty, its drawable gets no fill colour and shows only the
        // stroke.
        if(!TextUtils.isEmpty(stateColorD)) {
            gradientDrawableD.setColor(convertColorToInt(convertColorToNative(stateColorD)));
        }
        
        if(!TextUtils.isEmpty(stateColorP)) {
            gradientDrawableP.setColor(convertColorToInt(convertColorToNative(stateColorP)));
        }
        
        // Pressed is added before enabled so the pressed entry matches first while the tile is
        // touched.
        stateListBg.addState(new int[]{android.R.attr.state_pressed}, gradientDrawableP);
        stateListBg.addState(new int[]{android.R.attr.state_enabled}, gradientDrawableD);
        
        // setBackground exists from API 16 onward; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            contentLayout.setBackground(stateListBg);
        } else {
            contentLayout.setBackgroundDrawable(stateListBg);
        }
        
        return true;
    }

    @Override
    public int getInitialHeight() {
        // 270 divided by 2f is 135 units. With a factor of 1.5 the height is (int)202.5, which is
        // 202, and the width is 450.
        return (int) (270/2f* factor);
    }

    @Override
    public int getInitialWidth() {
        return (int)(300 * factor);
    }

    @Override
    public String getType() {
        // Type code that identifies this 2x1 tile.
        return "9";
    }

}
