/*
 * Loads images by URL and decides for each URL whether the parent's auto-size handling is skipped:
 * URLs ending in ".gif" skip it, other non-empty URLs use it, and two extra entry points force
 * either choice. Load and layout exceptions are logged instead of thrown, and a fimageUrl XML
 * attribute is loaded during construction.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.btrip.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.uniapi.UniApi;

public class ZenvelixImageView extends TUrlImageView {

    public static final String TAG = "ZenvelixImageView";

    public ZenvelixImageView(Context context, AttributeSet paramAttributeSet,
                           int defStyleAttr) {
        super(context, paramAttributeSet, defStyleAttr);
        initArrts(paramAttributeSet);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrts(attrs);
    }

    public ZenvelixImageView(Context context) {
        super(context);
        initArrts(null);
    }

    /**
     * Only XML inflation passes attrs, so the code-only constructor loads nothing; an empty or
     * missing fimageUrl is ignored, and the TypedArray is recycled after reading.
     */
    private void initArrts(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixImageView);
            String imageUrl = a.getString(R.styleable.ZenvelixImageView_fimageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                setImageUrl(imageUrl);
            }
            a.recycle();
        }
    }

    /**
     * 加载图片，不做autosize
     *
     * @param url 图片地址
     */
    public void setImageUrlSkipAutoSize(String url) {
        // Calls the parent setImageUrl directly, so the ".gif" rule in the override below cannot
        // reset the flag just set.
        try {
            setSkipAutoSize(true);
            super.setImageUrl(url);
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }
    }

    /**
     * 加载图片，强制autosize
     *
     * @param url 图片地址
     */
    public void setImageUrlForceAutoSize(String url) {
        try {
            setSkipAutoSize(false);
            super.setImageUrl(url);
        } catch (Throwable t) {
            UniApi.getLogger().w(TAG, t);
        }
    }

    @Override
    public void setImageUrl(String url) {
        try {
            // Empty or null URLs skip the flag update, so the previous skip choice stays in force.
            if (TextUtils.isEmpty(url)) {
                super.setImageUrl(url);
            } else {
                // Case-sensitive suffix test: "a.gif" skips auto-size, while "a.GIF" or
                // "a.gif?x=1" is auto-sized.
                if (url.endsWith(".gif")) {
                    setSkipAutoSize(true);
                } else {
                    setSkipAutoSize(false);
                }
                UniApi.getLogger().d(TAG, "url="+url);
                super.setImageUrl(url);
            }
        } catch (Exception t) {
            UniApi.getLogger().e(TAG, t);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Exceptions from the parent's layout are logged and swallowed, so this view's layout pass
        // does not throw.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }
}
