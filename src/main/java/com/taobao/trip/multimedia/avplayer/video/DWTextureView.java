/*
 * A TextureView whose measured size comes from a MeasureHelper instead of TextureView's own
 * measurement, with the resulting sizes logged in debuggable builds.
 */
package com.taobao.trip.multimedia.avplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.MeasureHelper;

import mivevan.android.uniapi.UniApi;

class DWTextureView extends TextureView {

    private MeasureHelper mMeasureHelper;
    private String mTag = "DWTextureView";

    public DWTextureView(Context context, MeasureHelper measureHelper) {
        super(context);
        init(measureHelper);
    }

    public DWTextureView(Context context, AttributeSet attrs, MeasureHelper measureHelper) {
        super(context, attrs);
        init(measureHelper);
    }

    public DWTextureView(Context context, AttributeSet attrs, int defStyleAttr, MeasureHelper measureHelper) {
        super(context, attrs, defStyleAttr);
        init(measureHelper);
    }

    /**
     * Every constructor routes here. The helper is held by reference, so changes the caller makes
     * to it affect the next measure pass.
     */
    public void init(MeasureHelper measureHelper) {
        mMeasureHelper = measureHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // doMeasure must run before the getters so that they report sizes for these specs.
        // super.onMeasure is not called in this branch.
        if (mMeasureHelper != null) {
            mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mMeasureHelper.getMeasuredWidth(),
                    mMeasureHelper.getMeasuredHeight());
        }
        // The log line is built and written only when the app is debuggable.
        if (DWSystemUtils.isApkDebuggable()) {
            UniApi.getLogger().i(mTag, "onMeasure " + ">>> mMeasureHelper.getMeasuredWidth() : "
                    + mMeasureHelper.getMeasuredWidth() + ", mMeasureHelper.getMeasuredHeight(): "
                    + mMeasureHelper.getMeasuredHeight());
        }
    }
}
