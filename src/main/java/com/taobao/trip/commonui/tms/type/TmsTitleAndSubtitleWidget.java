/*
 * Draws a tile with an icon, a title and a subtitle on a background that changes when pressed.
 * drawContent returns false before inflating unless "image", "title", "sub_title", "d_color" and
 * "p_color" are all non-empty. Font sizes and colours fall back to defaults. The layout is
 * inflated without a parent, added as the single child mRoot, and then sized by
 * justViewBySpecification. That step also records mInitialWidth and mInitialHeight, which the
 * getters return.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

/**
 * Define tms title and subtitle widget type
 */
public class TmsTitleAndSubtitleWidget extends TmsFlowBaseWidget {

    public TmsTitleAndSubtitleWidget(Context context) {
        super(context);
    }

    public TmsTitleAndSubtitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TmsTitleAndSubtitleWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private View mRoot;
    private ZenvelixImageView trip_iv_icon;
    private TextView trip_tv_title;
    private TextView trip_tv_subtitle;
    private View trip_tms_title_layout;
    private View trip_ll_title;
    /**
     * Both stay 0 until drawContent gets past its checks and calls justViewBySpecification.
     */
    private int mInitialWidth = 0;
    private int mInitialHeight = 0;

    @Override
    protected boolean drawContent(JSONObject jsonData) {
        super.drawContent(jsonData);
        String imgUrl = jsonData.optString("image");
        // The five required keys are checked in order, and the first empty one ends the draw.
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        
        String title = jsonData.optString("title");
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        
        String descTitle = jsonData.optString("sub_title");
        if (TextUtils.isEmpty(descTitle)) {
            return false;
        }
        
        String downColor = jsonData.optString("d_color");
        if (TextUtils.isEmpty(downColor)) {
            return false;
        }
        
        String upColor = jsonData.optString("p_color");
        if (TextUtils.isEmpty(upColor)) {
            return false;
        }
        
        String titleFontSize = jsonData.optString("title_font_size");
        if (TextUtils.isEmpty(titleFontSize)) {
            titleFontSize = "26";
        }
        
        // Defaults are 26 for the title and 24 for the subtitle. A value that does not parse keeps
        // the default through the empty catch.
        int fontSize = 26;
        try {
            fontSize = Integer.parseInt(titleFontSize);
        } catch (NumberFormatException e) {
        }
    
        String subTitleFontSize = jsonData.optString("sub_title_font_size");
        if (TextUtils.isEmpty(subTitleFontSize)) {
            subTitleFontSize = "24";
        }
        int subFontSize = 24;
        try {
            subFontSize = Integer.parseInt(subTitleFontSize);
        } catch (NumberFormatException e) {
        }
        
        // Despite its name, this holds the "bgimage" value. Any value not starting with "http" is
        // later passed to getDrawableByName as a resource name.
        String bgColor = jsonData.optString("bgimage");
        
        String title_color = jsonData.optString("title_color");
        String sub_title_color = jsonData.optString("sub_title_color");
        if(TextUtils.isEmpty(title_color)) {
            title_color = "#679071ff";
        }
        
        if(TextUtils.isEmpty(sub_title_color)) {
            sub_title_color = "#979c9fff";
        }
        
        double widthFactor = this.caculateFactor(jsonData);

        // With a null root, inflate returns a detached view, so addView attaches it and mRoot
        // keeps a reference for the lookups below.
        addView(mRoot = inflate(mContext, R.layout.trip_tms_title_subtitle_layout, null));
        trip_iv_icon = (ZenvelixImageView) mRoot.findViewById(R.id.trip_iv_icon);
        trip_tv_title = (TextView) mRoot.findViewById(R.id.trip_tv_title);
        trip_tv_subtitle = (TextView) mRoot.findViewById(R.id.trip_tv_subtitle);
        trip_tms_title_layout = mRoot.findViewById(R.id.trip_tms_title_layout);
        trip_ll_title = mRoot.findViewById(R.id.trip_ll_title);
        
        // Sizing runs before backgrounds and text are applied, once all five views have been
        // found.
        this.justViewBySpecification(widthFactor);

        // An http background value is ignored here; only a resource name is applied to the root.
        if(null != bgColor && !bgColor.startsWith("http"))  {
            mRoot.setBackgroundDrawable(getDrawableByName(bgColor));
        }
        
        // The pressed state is added first, so a pressed view shows p_color. The state_enabled
        // entry with d_color covers the normal enabled case. Corner radius is a fixed 3 px and is
        // not scaled.
        StateListDrawable btnBg = new StateListDrawable();
        GradientDrawable downDrawable = new GradientDrawable();
        downDrawable.setColor(convertColorToInt(convertColorToNative(downColor)));
        downDrawable.setCornerRadius(3.0f);
        GradientDrawable upDrawable = new GradientDrawable();
        upDrawable.setColor(convertColorToInt(convertColorToNative(upColor)));
        upDrawable.setCornerRadius(3.0f);
        btnBg.addState(new int[] { android.R.attr.state_pressed }, upDrawable);
        btnBg.addState(new int[] { android.R.attr.state_enabled }, downDrawable);
        trip_tms_title_layout.setClickable(false);
        trip_tms_title_layout.setBackgroundDrawable(btnBg);
        
        // An http URL is first mapped to a bundled drawable name and loaded only when no drawable
        // resolves. A non-http value is used directly as a drawable name.
        if (imgUrl.startsWith("http")) {
            String imageName = HomeResourceMapping.getResource(imgUrl);
            if(!TextUtils.isEmpty(imageName) && getDrawableByName(imageName) != null) {
                trip_iv_icon.setImageDrawable(getDrawableByName(imageName));
            } else{
                trip_iv_icon.setImageUrl(imgUrl);
            }
        } else {
            trip_iv_icon.setImageDrawable(getDrawableByName(imgUrl));
        }
        // Example: a factor of 1.5 and the default title size of 26 give 39 px. The subtitle at 24
        // gives 36 px.
        trip_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)(fontSize*widthFactor));
        if(!TextUtils.isEmpty(title_color)) {
            trip_tv_title.setTextColor(convertColorToInt(convertColorToNative(title_color)));
        }
        trip_tv_title.setText(title);
        
        trip_tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)(subFontSize*widthFactor));
        if(!TextUtils.isEmpty(sub_title_color)) {
            trip_tv_subtitle.setTextColor(convertColorToInt(convertColorToNative(sub_title_color)));
        }
        trip_tv_subtitle.setText(descTitle);
        return true;
    }
    
    /**
     * Sets the size and position of the root, the icon and the title block from fixed unit values
     * times the factor. Example with a factor of 1.5: the root is 435x180 and centred, the icon is
     * 153x129 with a left margin of 24, and the title block has a left margin of 27.
     */
    private void justViewBySpecification(double widthFactor){
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)mRoot.getLayoutParams();
        
        if(null == ll){
          // New root params are centred in the parent. Existing params are resized in place and
          // also get the centre rule.
          ll =  new  RelativeLayout.LayoutParams((int) (290f * widthFactor),(int) (120f * widthFactor));
          ll.addRule(RelativeLayout.CENTER_IN_PARENT);
          mRoot.setLayoutParams(ll);
        }
        else{
            ll.width = (int) (290f * widthFactor);
            ll.height = (int) (120f * widthFactor);
            ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        
        ll = (RelativeLayout.LayoutParams)trip_iv_icon.getLayoutParams();
        if(null == ll){
          // The icon is vertically centred, 102x86 units, with a 16-unit left margin.
          ll =  new  RelativeLayout.LayoutParams((int) (102f * widthFactor),(int) (86f * widthFactor));
          ll.addRule(RelativeLayout.CENTER_VERTICAL);
          ll.leftMargin =(int) (16f * widthFactor);
          trip_iv_icon.setLayoutParams(ll);
         }
         else{
           ll.width = (int) (102f *widthFactor);
           ll.height = (int) (86f *widthFactor);
           ll.leftMargin =(int) (16f * widthFactor);
        }
         
        ll = (RelativeLayout.LayoutParams)trip_ll_title.getLayoutParams();
        if(null == ll){
           // The title block wraps its content and is vertically centred, with an 18-unit left
           // margin.
           ll =  new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
           ll.leftMargin = (int) (18f * widthFactor);
           ll.addRule(RelativeLayout.CENTER_VERTICAL);
           trip_ll_title.setLayoutParams(ll);
          }
        else{
           ll.leftMargin = (int) (18f * widthFactor);;
        }
        
        LinearLayout.LayoutParams ll0;
        ll0 = (LinearLayout.LayoutParams)trip_tv_subtitle.getLayoutParams();
        if(null == ll0){
           ll0 =  new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
           // A 1-unit top margin scaled by the factor: a factor of 1.5 truncates to 1 px, and any
           // factor below 1 gives 0.
           ll0.topMargin = (int) (1f * widthFactor);
        }
        else{
          ll0.topMargin = (int) (1f * widthFactor);
        }
        // These match the root size set above, so the tile reports the same dimensions it lays
        // out.
        mInitialWidth =  (int) (290f * widthFactor);
        mInitialHeight = (int) (120f * widthFactor);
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
        // Type code that identifies this title-and-subtitle tile.
        return "5";
    }
}
