/*
 * Draws one item as a round icon tile with a title, sized by the item's scale factor. drawContent
 * rejects any item that lacks an image, a title or either tile colour, then inflates the layout
 * into this view, sizes the tile and title, loads the icon and gives the tile a ringed background
 * that changes when pressed. justViewBySpecification also sets the initial width and height that
 * the flow layout reads; both stay 0 until drawContent gets that far.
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
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTabWidget extends TmsFlowBaseWidget{
    private ViewGroup trip_fl_item;
    private TextView trip_tv_title;
    private ZenvelixImageView trip_iv_item;
    /**
     * Square footprint in pixels, set only by justViewBySpecification.
     */
    private int mInitialWidth, mInitialHeight;
    public TmsTabWidget(Context context) {
        super(context);
    }
    public TmsTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TmsTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected boolean drawContent(JSONObject jsonObj){
        super.drawContent(jsonObj);
        String img = jsonObj.optString("image");
        if(TextUtils.isEmpty(img)){
            return false;
        }
        String title = jsonObj.optString("title");
        if(TextUtils.isEmpty(title)){
            return false;
        }
        String d_color = jsonObj.optString("d_color");
        if(TextUtils.isEmpty(d_color)){
            return false;
        }
        String p_color = jsonObj.optString("p_color");
        if(TextUtils.isEmpty(p_color)){
            return false;
        }
        String title_font_size = jsonObj.optString("title_font_size");
        if(TextUtils.isEmpty(title_font_size)){
            title_font_size = "24";
        }
        // A size that does not parse as an integer stays at 24.
        int titleFont = 24;
        try {
            titleFont = Integer.parseInt(title_font_size);
        }catch (NumberFormatException e){

        }
        String title_color = jsonObj.optString("title_color");
        if(TextUtils.isEmpty(title_color)){
            title_color = "#696e73ff";
        }

        double factor = caculateFactor(jsonObj);

        inflate(mContext, R.layout.trip_tms_tab_layout, this);
        trip_tv_title = (TextView) findViewById(R.id.trip_tv_title);
        trip_iv_item = (ZenvelixImageView) findViewById(R.id.trip_iv_item);
        trip_fl_item = (ViewGroup) findViewById(R.id.trip_fl_item);
        // Must run after the three lookups, because it resizes the views they return.
        justViewBySpecification(factor);

        // A remote URL is replaced by a bundled drawable when the mapping names one that resolves;
        // otherwise the image view loads the URL. Any other value is used as a drawable name.
        if(img.startsWith("http")){
            String drawableResource = HomeResourceMapping.getResource(img);
            if(!TextUtils.isEmpty(drawableResource) && getDrawableByName(drawableResource) != null){
                trip_iv_item.setImageDrawable(getDrawableByName(drawableResource));
            }else{
                trip_iv_item.setImageUrl(img);
            }
        }else{
            trip_iv_item.setImageDrawable(getDrawableByName(img));
        }
        // The font size is given in design units and set in pixels: 24 at factor 1.5 gives 36
        // pixels.
        trip_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,((float) (titleFont * factor)));
        trip_tv_title.setTextColor(convertColorToInt(convertColorToNative(title_color)));
        trip_tv_title.setText(title);
        StateListDrawable stateListDrawable = new StateListDrawable();
        //状态list 要细节化
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(convertColorToInt(convertColorToNative(d_color)));
        // At factor 1.5 the radius is 81 and the ring 12 pixels wide; the ring colour is fixed.
        float viewRadus = (float) (54 * factor);
        gradientDrawable.setCornerRadius(viewRadus);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        int borderwidth = (int) (8 * factor);
        gradientDrawable.setStroke(borderwidth, Color.parseColor("#f9f9f9"));
        GradientDrawable gradientDrawableEvent = new GradientDrawable();
        gradientDrawableEvent.setColor(convertColorToInt(convertColorToNative(p_color)));
        gradientDrawableEvent.setCornerRadius(viewRadus);
        gradientDrawableEvent.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawableEvent.setStroke(borderwidth, Color.parseColor("#f9f9f9"));
        // Pressed comes first because a state list takes the first entry that matches and a
        // pressed view is also enabled.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                gradientDrawableEvent);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
                gradientDrawable);
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            trip_fl_item.setBackground(stateListDrawable);
        }else{
            trip_fl_item.setBackgroundDrawable(stateListDrawable);
        }
        // The tile does not handle clicks itself.
        trip_fl_item.setClickable(false);

        return true;
    }

    private void justViewBySpecification(double factor){
        // At factor 1.5 the tile is 174 square, the title sits 12 below it, and the initial
        // footprint is 240 square.
        int size = (int) (116*factor);
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) trip_fl_item.getLayoutParams();
        if(iconParams == null){
            iconParams = new RelativeLayout.LayoutParams(size,size);
            trip_iv_item.setLayoutParams(iconParams);
        }else{
            iconParams.width = size;
            iconParams.height = size;
        }
        int titleMargin = (int) (8*factor);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) trip_tv_title.getLayoutParams();
        // If the title already has params, the margin is set in place; otherwise new wrap-content
        // params are set.
        if(titleParams == null){
            titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = titleMargin;
            trip_tv_title.setLayoutParams(titleParams);
        }else{
            titleParams.topMargin = titleMargin;
        }
        mInitialHeight = mInitialWidth = (int) (factor*160);
    }

    /**
     * Returns 0 until drawContent has reached justViewBySpecification.
     */
    public int getInitialHeight() {
        return mInitialHeight;
    }


    public int getInitialWidth() {
        return mInitialWidth;
    }

    @Override
    public String getType() {
        return "4";
    }
}
