/*
 * A ScrollView whose height can be capped by the maxHeight attribute or by setMaxHeight. A
 * positive cap replaces the parent's height constraint with an AT_MOST bound at the cap during
 * measurement, and a cap of zero or less leaves measurement unchanged.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

public class ZenvelixMaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public ZenvelixMaxHeightScrollView(Context context) {
        super(context);
        readStyleParameters(context, null);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleParameters(context, attrs);
    }

    private void readStyleParameters(Context context, AttributeSet attrs) {
        // A missing maxHeight, including when the code-only constructor passes null attrs,
        // defaults to 0, which means no cap; the TypedArray is recycled in every case.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixMaxHeightScrollView);
        try {
            mMaxHeight = a.getDimensionPixelSize(R.styleable.ZenvelixMaxHeightScrollView_maxHeight, 0);
        } catch (Exception e) {
            UniApi.getLogger().e("zenvelixMaxHeightScrollView",e.toString());
        }
            finally {
            a.recycle();
        }
    }

    /**
     * Takes effect on the next measure pass, because no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalHeightSpec = heightMeasureSpec;
        if (mMaxHeight > 0) {
            try {
                // The parent's spec is discarded, not narrowed: an exact 500px spec with a 300px
                // cap measures to at most 300px, and an 800px cap under a 500px parent limit still
                // allows up to 800px.
                finalHeightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }catch (Exception e){
                UniApi.getLogger().e("zenvelixMaxHeightScrollView",e.toString());
            }
        }
        super.onMeasure(widthMeasureSpec, finalHeightSpec);
    }
}
