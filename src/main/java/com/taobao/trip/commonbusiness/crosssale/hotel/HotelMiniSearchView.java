/*
 * A LinearLayout that inflates the mini hotel search layout and hands that view to its own
 * MiniSearchControlImpl. It forwards hide, visibility and click settings to that controller.
 * Callers drive dates, city and rendering through getControl().
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.btrip.R;

public class HotelMiniSearchView extends LinearLayout {

    /**
     * Created with the field, so it exists before init runs in any constructor.
     */
    private MiniSearchControlImpl mMiniSearchControl = new MiniSearchControlImpl();

    public HotelMiniSearchView(Context context) {
        super(context);
        init(context);
    }

    public HotelMiniSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelMiniSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the controller binds the view before addView
        // attaches it.
        View view = inflater.inflate(R.layout.commbiz_cross_hotel_mini_search_view, this, false);
        mMiniSearchControl.initView(view);
        addView(view);
    }

    public void setForceHideView(boolean forceHideView) {
        mMiniSearchControl.setForceHideView(forceHideView);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener visibilityChangeListener) {
        mMiniSearchControl.setVisibilityChangeListener(visibilityChangeListener);
    }

    public void setClickCallback(IMiniSearchClickCallback clickCallback) {
        mMiniSearchControl.setClickCallback(clickCallback);
    }

    /**
     * Returns the same controller that the setters above configure.
     */
    public IMiniSearchControl getControl() {
        return mMiniSearchControl;
    }
}
