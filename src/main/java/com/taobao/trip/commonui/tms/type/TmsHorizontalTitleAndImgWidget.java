/*
 * Draws one item as a rounded bar with an icon on the left and a title to its right, taken from
 * the item JSON. drawContent rejects any item that lacks a title, an image or either background
 * colour, then inflates the bar, sizes it by the scale factor and gives it separate pressed and
 * normal backgrounds. The icon comes from a bundled drawable when the image value or its mapped
 * resource resolves; otherwise it is loaded from the network.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsHorizontalTitleAndImgWidget extends TmsFlowBaseWidget{
    private View mRoot;
    private ImageView trip_iv_icon;
    private TextView trip_tv_title;
    public TmsHorizontalTitleAndImgWidget(Context context) {
        super(context);
    }
    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected boolean drawContent(JSONObject jsonObj){
        // Each required field that is missing returns false before anything is inflated here.
        super.drawContent(jsonObj);
        String title = jsonObj.optString("title");
        if(TextUtils.isEmpty(title)){
            return false;
        }
        String img = jsonObj.optString("image");
        if(TextUtils.isEmpty(img)){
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
        String title_color = jsonObj.optString("title_color");
        // The title colour is the only optional field, and it falls back to this default.
        if(TextUtils.isEmpty(title_color)){
            title_color = "#ffffffff";
        }

        double factor = caculateFactor(jsonObj);


        // The bar is inflated without a parent and then added, so the findViewById calls below
        // search this widget and must run after addView.
        mRoot =  inflate(mContext, R.layout.trip_discount_tms_title_img_layout, null);
        addView(mRoot);

        trip_iv_icon = (ImageView) findViewById(R.id.trip_iv_icon);
        trip_tv_title = (TextView) findViewById(R.id.trip_tv_title);
        // Must run after the lookups above, because it resizes the root, icon and title views they
        // return.
        justViewBySpecification(factor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        //状态list 要细节化
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(convertColorToInt(convertColorToNative(d_color)));
        // The 5 pixel radius is not scaled by the factor.
        gradientDrawable.setCornerRadius(5);
        GradientDrawable gradientDrawableEvent = new GradientDrawable();
        gradientDrawableEvent.setColor(convertColorToInt(convertColorToNative(p_color)));
        gradientDrawableEvent.setCornerRadius(5);
        // Pressed is added before enabled because a state list uses the first entry that matches
        // and a pressed view is also enabled; in the other order the pressed colour would never
        // show.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                gradientDrawableEvent);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
                gradientDrawable);
        mRoot.setBackgroundDrawable(stateListDrawable);

        trip_tv_title.setTextColor(convertColorToInt(convertColorToNative(title_color)));
        trip_tv_title.setText(title);

        // Remote URLs are first looked up in the resource mapping so that a bundled copy can
        // replace the download; any other value is used as a drawable name.
        if(img.startsWith("http")){
            String drawableResource = HomeResourceMapping.getResource(img);
            if(!TextUtils.isEmpty(drawableResource) && getDrawableByName(drawableResource) != null){
                trip_iv_icon.setImageDrawable(getDrawableByName(drawableResource));
            }else {
                Phenix.instance().load(img).into(trip_iv_icon);
            }
        }else{
            trip_iv_icon.setImageDrawable(getDrawableByName(img));
        }


        return true;
    }
    
    /**
     * Scales the layout from design units: with factor 1.5 the bar gets 15 pixel side margins and
     * a height of 117, the icon is 75 square, and the title has a 9 pixel gap.
     */
    private void justViewBySpecification(double factor){
        RelativeLayout.LayoutParams rootParams  = (RelativeLayout.LayoutParams) mRoot.getLayoutParams();
        int viewMinus = (int) (10*factor);
        int minHeight = (int) (78 * factor);
        // Existing params are changed in place; otherwise new ones are created and set.
        if(rootParams == null){
            rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, minHeight);
            rootParams.leftMargin = viewMinus;
            rootParams.rightMargin = viewMinus;
            mRoot.setLayoutParams(rootParams);
        }else{
            rootParams.leftMargin = viewMinus;
            rootParams.rightMargin = viewMinus;
            rootParams.width = LayoutParams.MATCH_PARENT;
            rootParams.height = minHeight;
        }

        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) trip_iv_icon
                .getLayoutParams();
        int imgHeight = (int) (50 * factor);
        if (ivParams == null) {
            ivParams = new RelativeLayout.LayoutParams(imgHeight,
                    imgHeight);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
            trip_iv_icon.setLayoutParams(ivParams);
        } else {
            ivParams.width = imgHeight;
            ivParams.height = imgHeight;
        }

        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) trip_tv_title
                .getLayoutParams();
        int margin = (int) (6*factor);
        if(tvParams == null){
            tvParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvParams.leftMargin = margin;
            tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Places the title to the right of the icon, and both are centred vertically.
            tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.trip_iv_icon);
            trip_tv_title.setLayoutParams(tvParams);
        }else{
            tvParams.leftMargin = margin;
        }
    }

    @Override
    public int getInitialHeight() {
        return 0;
    }

    @Override
    public int getInitialWidth() {
        return 0;
    }

    @Override
    public String getType() {
        return "7";
    }
}
