/*
 * Builds a map marker from an inflated layout and exposes its title, subtitle and icon, so callers
 * can fill them directly or through setMarkerData. Every constructor runs init, which inflates
 * into this frame and then caches the child views once, so the getters always return those same
 * cached views.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

/**
 * 焦点地点左边标注点
 *
 */
public class MixLeftRightMarkerView extends FrameLayout{

    private View mRootView;
    private Context mContext;
    private TextView textMarkerTitle;
    private TextView textMarkerSubTitle;
    private LinearLayout mixMarkerLayout;
    private ImageView mapMixIcon;

    public MixLeftRightMarkerView(Context context) {
        super(context);
        this.init(context);
    }
    public MixLeftRightMarkerView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.init(context);
    }
    public MixLeftRightMarkerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context){
        mContext = context;
        mRootView = inflate(context, R.layout.common_map_mix_marker_view,this);
        // The lookups must follow inflation because the ids exist only among the children that the
        // inflate call adds.
        initView(mRootView);

    }

    private void initView(View rootView) {
        mapMixIcon = (ImageView)rootView.findViewById(R.id.map_mix_icon);
        textMarkerTitle = (TextView)rootView.findViewById(R.id.text_marker_title);
        mixMarkerLayout = (LinearLayout)rootView.findViewById(R.id.mix_marker_rl_layout);
        textMarkerSubTitle = (TextView)rootView.findViewById(R.id.text_marker_sub_title);
    }

    public TextView getTitle(){
        return textMarkerTitle;
    }
    public TextView getSubTtile(){
        return textMarkerSubTitle;
    }
    public ImageView getMapMixIcon(){
        return mapMixIcon;
    }
    /**
     * Sets both texts in one call. It relies on init having found both text views, which each
     * constructor guarantees.
     */
    public void setMarkerData(String markerTitle, String subTitle){
        textMarkerTitle.setText(markerTitle);
        textMarkerSubTitle.setText(subTitle);
    }
}
