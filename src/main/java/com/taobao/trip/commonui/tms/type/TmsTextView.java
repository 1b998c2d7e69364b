/*
 * Builds a text tile from one JSON object. After the base drawContent runs, it inflates a layout
 * into this widget and applies an optional background colour and background image. It then shows
 * or hides an icon and fills a title whose colour, background and pixel size come from the JSON.
 * The title font size is scaled by screen width divided by 640.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

/**
 * Define tms textview type
 */
public class TmsTextView extends TmsWidget{

    public TmsTextView(Context context) {
        super(context);
    }

    public TmsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean drawContent(JSONObject data) {
        super.drawContent(data);
        // Passing this as the root attaches the inflated views to this widget, so every later
        // findViewById call finds them.
        inflate(mContext, R.layout.trip_tms_random_text, this);
        String color = data.optString("bgcolor");
        if (!TextUtils.isEmpty(color)) {
            setBackgroundColor(convertColorToInt(convertColorToNative(color)));
        }
        // Runs after the background colour is set, so a background image view with a URL shows
        // over that colour.
        this.drawBackgroudImage(data);
        String icon = data.optString("image");
        ZenvelixImageView iv_icon = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        // An empty or missing "image" key hides the icon with GONE, so it takes no space.
        if (TextUtils.isEmpty(icon)) {
            iv_icon.setVisibility(View.GONE);
        } else {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageUrl(icon);
        }
        //display title content
        TextView tmsTxt = (TextView) findViewById(R.id.trip_tv_content);
        String content = data.optString("title");
        if (!TextUtils.isEmpty(content)) {
            String bgcolor = data.optString("title_bg_color");
            if (!TextUtils.isEmpty(bgcolor)) {
                tmsTxt.setBackgroundColor(convertColorToInt(convertColorToNative(bgcolor)));
            }
            
            String titleColor = data.optString("title_color");
            if (!TextUtils.isEmpty(titleColor)) {
                tmsTxt.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
            }
            tmsTxt.setText(content);
            
            String titleFontSize = data.optString("title_font_size");
            if (!TextUtils.isEmpty(titleFontSize)) {
                // A non-numeric size is caught and ignored, which leaves the layout's default text
                // size.
                try {
                    int sizeNerver = Integer.parseInt(titleFontSize);
                    // Zero or a negative size returns early and keeps the default size. Returning
                    // here skips nothing else, because sizing is the last step.
                    if (sizeNerver <= 0) {
                        return true;
                    }
                    // Example: a 1080 px wide screen gives a factor of 1.6875, so a size of 30
                    // becomes (int)50.625, which is 50 px.
                    float widthFactor = UIUtils.getScreenWidth(mApp.getApplicationContext()) / 640f;
                    titleFontSize = ((int)(sizeNerver*widthFactor)) + "";
                    tmsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(titleFontSize));
                } catch (NumberFormatException e) {
                }
            }
        } else {
            tmsTxt.setVisibility(View.GONE);
        }
        
        return true;
    }
    
    /**
     * Shows the "bgimage" URL in the background image view, or hides that view with GONE when the
     * value is empty.
     */
    protected void drawBackgroudImage(JSONObject data) {
        ZenvelixImageView tmsImg = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String imgurl = data.optString("bgimage");
        if (!TextUtils.isEmpty(imgurl)) {
            tmsImg.setVisibility(View.VISIBLE);
            tmsImg.setImageUrl(imgurl);
        } else {
            tmsImg.setVisibility(View.GONE);
        }
    }

    @Override
    public String getType() {
        // Type code that identifies this text tile.
        return "2";
    }
}
