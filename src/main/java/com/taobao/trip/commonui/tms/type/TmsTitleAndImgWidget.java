/*
 * Draws a tile with a title, an icon and an optional subtitle shown over a mask, all sized by a
 * factor from caculateFactor. drawContent returns false before inflating anything when "title" or
 * "image" is empty. After the views are looked up, justViewBySpecification sizes them and sets
 * mInitialWidth and mInitialHeight. drawContent then adds the scaled title font size to
 * mInitialHeight, and getInitialWidth and getInitialHeight report both values. Image values that
 * start with "http" are first looked up in HomeResourceMapping, so a bundled drawable can be used
 * instead of a download.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

/**
 * Define tms title and image widget type
 */
public class TmsTitleAndImgWidget extends TmsFlowBaseWidget {

    public TmsTitleAndImgWidget(Context context) {
        super(context);
    }

    public TmsTitleAndImgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TmsTitleAndImgWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }


    private TextView trip_tv_title;
    private ZenvelixImageView trip_iv_icon;
    private TextView trip_tv_desc;
    private ImageView trip_iv_mask;
    private View trip_v_sep;
    private View trip_rl_icon;
    /**
     * Both sizes stay 0 until drawContent gets past its required-key checks.
     */
    private int mInitialWidth;
    private int mInitialHeight;
    
    protected boolean drawContent(JSONObject jsonData) {
        super.drawContent(jsonData);
        String title = jsonData.optString("title");
        // Returns before the layout is inflated, so a rejected tile adds no child views.
        if(TextUtils.isEmpty(title)) {
            return false;
        }
        
        String imgUrl = jsonData.optString("image");
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        
        String sub_title = jsonData.optString("sub_title");
        String titleFontSize = jsonData.optString("title_font_size");
        // A missing title size falls back to "30". A value that does not parse also leaves
        // fontSize at 30, through the empty catch below.
        if(TextUtils.isEmpty(titleFontSize)) {
            titleFontSize = "30";
        }
        
        int fontSize = 30;
        try {
            fontSize = Integer.parseInt(titleFontSize);
        } catch(NumberFormatException e) {
        }
        
        String subTitleFontSize = jsonData.optString("sub_title_font_size");
        if(TextUtils.isEmpty(subTitleFontSize)) {
            subTitleFontSize = "30";
        }
        
        int subFontSize = 30;
        try {
            subFontSize = Integer.parseInt(subTitleFontSize);
        } catch(NumberFormatException e) {
        }
        
        String title_color = jsonData.optString("title_color");
        String sub_title_color = jsonData.optString("sub_title_color");
        // Default colours are used only when the keys are empty; the subtitle defaults to white.
        if(TextUtils.isEmpty(title_color)) {
            title_color = "#656b71ff";
        }
        
        if(TextUtils.isEmpty(sub_title_color)) {
            sub_title_color = "#ffffffff";
        }
        
        // The factor is computed once and scales every size in this tile: the layout params, the
        // font sizes and the initial dimensions.
        double widthFactor = this.caculateFactor(jsonData);
        
        inflate(mContext, R.layout.trip_tms_title_img_layout, this);
        trip_tv_title = (TextView) findViewById(R.id.trip_tv_title);
        trip_iv_icon = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        trip_tv_desc = (TextView) findViewById(R.id.trip_tv_desc);
        trip_iv_mask = (ImageView) findViewById(R.id.trip_iv_mask);
        trip_v_sep = findViewById(R.id.trip_v_sep);
        trip_rl_icon = findViewById(R.id.trip_rl_icon);
        // Must follow the findViewById calls because it reads their layout params. It also resets
        // mInitialHeight, so the title-height addition has to come after it.
        this.justViewBySpecification(widthFactor);
        
        // For an http URL, a mapped resource name is used only if getDrawableByName resolves it;
        // otherwise the URL is loaded. A value without "http" is taken directly as a drawable
        // name.
        if(imgUrl.startsWith("http")) {
            String imageName = HomeResourceMapping.getResource(imgUrl);
            if(!TextUtils.isEmpty(imageName) && getDrawableByName(imageName) != null) {
                trip_iv_icon.setImageDrawable(getDrawableByName(imageName));
            } else{
                trip_iv_icon.setImageUrl(imgUrl);
            }
        } else {
            trip_iv_icon.setImageDrawable(getDrawableByName(imgUrl));
        }
        
        // Example: a factor of 1.5 and a font size of 30 give a title of 45 px.
        trip_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float) (fontSize*widthFactor));
        trip_tv_title.setTextColor(convertColorToInt(convertColorToNative(title_color)));
        trip_tv_title.setText(title);
        
        // This adds the scaled title font size to the height
        // set by the specification step.
        mInitialHeight += (int) (fontSize * widthFactor);
        // The subtitle and its mask are shown or hidden together, depending on whether "sub_title"
        // is empty.
        if(!TextUtils.isEmpty(sub_title)) {
            trip_tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float) (subFontSize*widthFactor));
            trip_tv_desc.setTextColor(convertColorToInt(convertColorToNative(sub_title_color)));
            trip_tv_desc.setText(sub_title);
            trip_tv_desc.setVisibility(View.VISIBLE);
            trip_iv_mask.setVisibility(View.VISIBLE);
        } else {
            trip_tv_desc.setVisibility(View.GONE);
            trip_iv_mask.setVisibility(View.GONE);
        }
        return true;
    }
    
    /**
     * For the icon area, the separator and the subtitle, either existing layout params are changed
     * in place or new ones are created and set. Example with a factor of 1.5: the icon area is
     * 435x390 with a top margin of 30, mInitialWidth is 435 and mInitialHeight is 390 + 30 = 420.
     */
    private void justViewBySpecification(double widthFactor){

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)trip_rl_icon.getLayoutParams();
        
        if(null == ll){
          ll =  new  RelativeLayout.LayoutParams((int) (290f * widthFactor),(int) (260f * widthFactor));
          ll.topMargin = (int) (20f * widthFactor);

          trip_rl_icon.setLayoutParams(ll);
        }
        else{
            ll.width = (int) (290f * widthFactor);
            ll.height = (int) (260f * widthFactor);
            ll.topMargin = (int) (20 * widthFactor);
        }
        
        ll = (RelativeLayout.LayoutParams)trip_v_sep.getLayoutParams();
        if(null == ll){
           // New separator params get MATCH_PARENT and position rules; existing params only get a
           // 12-unit left margin.
           ll =  new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
           ll.addRule(RelativeLayout.RIGHT_OF, R.id.trip_tv_title);
           ll.addRule(RelativeLayout.ALIGN_RIGHT, R.id.trip_rl_icon);
           trip_v_sep.setLayoutParams(ll);
         }
         else{
           ll.leftMargin = (int)(12f * widthFactor);
        }
        
        ll = (RelativeLayout.LayoutParams)trip_tv_desc.getLayoutParams();
        
        
        if(null == ll){
          // The subtitle strip is 66 units high, with left and bottom margins of 14 and 10 units.
          ll =  new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (66f * widthFactor));
          ll.leftMargin = (int) (14f * widthFactor);
          ll.bottomMargin = (int) (10f * widthFactor);
          trip_tv_desc.setLayoutParams(ll);
        }
        else{
            ll.height = (int) (66f * widthFactor);
            ll.leftMargin = (int) (14f * widthFactor);
            ll.bottomMargin = (int) (10f * widthFactor);
        }
        
        mInitialWidth = (int) (290f * widthFactor);
        // Each term is truncated separately, and each term is an int before the sum.
        mInitialHeight = (int) (260f * widthFactor) + (int)(20f * widthFactor);
    }

    @Override
    public int getInitialHeight() {
        return mInitialHeight;
    }

    @Override
    public int getInitialWidth() {
        return mInitialWidth;
    }

    @Override
    public String getType() {
        // Type code that identifies this title-and-image tile.
        return "6";
    }
}
