/*
 * Shows a single image item. drawContent inflates the layout into this view, applies the optional
 * background colour and background image, then loads the main image through getCDNImageUrl. An
 * item with no image still succeeds and shows only its background.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

public class TmsImgView extends TmsWidget{
    public TmsImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsImgView(Context context) {
        super(context);
    }



    @Override
    public boolean drawContent(JSONObject jsonObj){
        super.drawContent(jsonObj);
        View root = inflate(mContext, R.layout.trip_tms_random_img, this);

        String bgcolor = jsonObj.optString("bgcolor");
        if(!TextUtils.isEmpty(bgcolor)){
            setBackgroundColor(convertColorToInt(convertColorToNative(bgcolor)));
        }
        // Runs before the main image check, so the background is applied even when no image
        // follows.
        drawBackgroudImage(jsonObj);
        ZenvelixImageView imgView = (ZenvelixImageView) root.findViewById(R.id.trip_iv_img);
        String img = jsonObj.optString("image");
        if(TextUtils.isEmpty(img)){
            return true;
        }

        imgView.setImageUrl(getCDNImageUrl(img));
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * For items whose bd name contains home_banner, this requests a screen-wide image 0.371875
     * times as tall as it is wide, for example 1080 by 401; any other item passes 0 by 0 to the
     * two-size overload.
     */
    public String getCDNImageUrl(String imgUrl){
        int expectwidth = 0;
        int expectheight = 0;
        if(!TextUtils.isEmpty(getBdName()) && getBdName().contains("home_banner")){
            float screenWidth = UIUtils.getScreenWidth(mContext);
            expectwidth = (int) screenWidth;
            expectheight = (int) (screenWidth * 0.371875f);
        }
        return getCDNImageUrl(imgUrl, expectwidth, expectheight);
    }

    @Override
    public void destroy() {
        super.destroy();
    }


    /**
     * Looks the view up in this widget, so it must run after the layout is inflated; an empty
     * bgimage hides the view so it takes no space.
     */
    protected void drawBackgroudImage(JSONObject jsonObj){
        ZenvelixImageView imgView = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String bgimage = jsonObj.optString("bgimage");
        if(!TextUtils.isEmpty(bgimage)){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageUrl(bgimage);
        }else{
            imgView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getType() {
        return "1";
    }
}
