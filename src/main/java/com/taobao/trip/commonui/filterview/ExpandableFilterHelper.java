/*
 * Shows and hides an ExpandableFilterView with AnimUtils.halfScreenAnim, with a semi-transparent
 * view behind it that closes the panel when touched. The flag mIsShow makes repeated show or
 * dismiss calls no-ops, so each animation runs once per open or close. showFilterView stores the
 * two supporting views so that dismiss can run the reverse animation on the same views and then
 * drop the references.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.trip.commonui.util.AnimUtils;

public class ExpandableFilterHelper {
    private Context mContext;
    private ExpandableFilterView mFilterView;
    private ExpandableFilterAdapter mAdapter;

    private View mBackView;
    private View mAlphaView;
    private boolean mIsShow;

    private ExpandableFilterHelper(Context context, ExpandableFilterView filterView, ExpandableFilterAdapter adapter) {
        mContext = context;
        mFilterView = filterView;
        mAdapter = adapter;
        Log.d("Log", "" + mAdapter);
    }

    /**
     * The helper is created only through this factory; it keeps the context, filter view and
     * adapter for its whole life.
     */
    public static ExpandableFilterHelper newInstance(Context context, ExpandableFilterView filterView, ExpandableFilterAdapter adapter) {
        ExpandableFilterHelper helper = new ExpandableFilterHelper(context, filterView, adapter);
        return helper;
    }

    public void showFilterView(View backView, View alphaView) {
        if (!mIsShow) {
            mIsShow = true;
            mFilterView.setVisibility(View.VISIBLE);
            mBackView = backView;
            mAlphaView = alphaView;
            // The true flag selects the opening animation; dismiss passes false with the stored
            // views to reverse it.
            AnimUtils.halfScreenAnim(mContext, true, null, backView, mFilterView, alphaView);
            // touching the dimmed area closes the filter
            mAlphaView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    // Returning true consumes the touch, so views beneath the dimmed area never
                    // receive it.
                    return true;
                }
            });
            showFilterView();
        }
    }

    private void showFilterView() {
    }

    public void dismiss() {
        if(!mIsShow) {
            return;
        }
        mIsShow = false;
        // The stored views are read here, before being cleared, so the closing animation targets
        // the same views the opening one used.
        AnimUtils.halfScreenAnim(mContext, false, null, mBackView, mFilterView, mAlphaView);
        mBackView = null;
        mAlphaView = null;
    }

}
