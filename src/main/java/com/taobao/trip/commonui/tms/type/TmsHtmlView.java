/*
 * Draws an item whose href parses as a URL, with an optional background colour and background
 * image from the item JSON.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.tms.TmsWidget;

import java.net.URL;

import org.json.JSONObject;

public class TmsHtmlView extends TmsWidget{

    public TmsHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TmsHtmlView(Context context) {
        super(context);
    }

    @Override
    public boolean drawContent(JSONObject jsonObj) {
        super.drawContent(jsonObj);

        String href = jsonObj.optString("href");
        // An empty or malformed href makes the URL constructor throw, so the item is rejected
        // before anything is inflated.
        try {
            new URL(href);
        } catch (Exception e) {
        	return false;
        }
        // Inflating into this view attaches the layout, and drawBackgroudImage depends on that to
        // find its image view.
        inflate(mContext, R.layout.trip_tms_random_html, this);
        
        String bgcolor = jsonObj.optString("bgcolor");
        if(!TextUtils.isEmpty(bgcolor)){
            setBackgroundColor(convertColorToInt(convertColorToNative(bgcolor)));
        }
        drawBackgroudImage(jsonObj);
        return true;
    }
    
    protected void drawBackgroudImage(JSONObject jsonObj){
        ZenvelixImageView imgView = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String bgimage = jsonObj.optString("bgimage");
        // With no image given, the background view is set to GONE so it takes no space.
        if(!TextUtils.isEmpty(bgimage)){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageUrl(bgimage);
        }else{
        	imgView.setVisibility(View.GONE);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getType() {
        return "3";
    }
}
