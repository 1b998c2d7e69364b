/*
 * Wraps the older-style mini search control in a LinearLayout so it can be placed from XML or
 * code. Each constructor inflates the layout and hands it to the control before adding it as a
 * child, so the control's views are bound before any setter runs. The remaining methods only
 * forward to that control.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchClickCallback;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchControl;
import com.taobao.trip.commonbusiness.crosssale.hotel.IVisibilityChangeListener;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;

public class Hotel4OrderMiniSearchView extends LinearLayout {

    /**
     * Field initializers run before each constructor body, so init can already use this control.
     */
    private MiniSearchControlImpl mMiniSearchControl = new MiniSearchOlderControlImpl();

    public Hotel4OrderMiniSearchView(Context context) {
        super(context);
        init(context);
    }

    public Hotel4OrderMiniSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Hotel4OrderMiniSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot false, inflate returns the layout's own root, which initView binds
        // before addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.commbiz_cross_hotel_mini_search_4_order_view, this, false);
        mMiniSearchControl.initView(view);
        addView(view);
    }

    public void setForceHideView(boolean forceHide){
        mMiniSearchControl.setForceHideView(forceHide);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener changeListener){
        mMiniSearchControl.setVisibilityChangeListener(changeListener);
    }

    public void setClickCallback(IMiniSearchClickCallback callback){
        mMiniSearchControl.setClickCallback(callback);
    }

    /**
     * Gives callers the full control interface beyond the three forwarded setters.
     */
    public IMiniSearchControl getControl(){
        return mMiniSearchControl;
    }
}
