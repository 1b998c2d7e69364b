/*
 * FrameLayout base for components that inflates a layout chosen by getLayoutResId into itself from
 * each constructor and then calls onViewCreated. A non-positive id or a failed inflation is
 * replaced by a TextView naming the id, so an inflation error does not escape the constructor.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class GeminiUIBaseComponent extends FrameLayout implements IGeminiComponent {

    public GeminiUIBaseComponent(Context context) {
        super(context);
        init();
    }

    public GeminiUIBaseComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeminiUIBaseComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // These run before a subclass's field initializers and constructor body, so overrides of
        // getLayoutResId and onViewCreated see those fields at default values.
        onCreateView(this);
        onViewCreated(this);
    }

    private void onCreateView(ViewGroup parent) {
        int layoutResId = getLayoutResId();
        try {
            // Zero or a negative id skips inflation; inflate attaches the layout to parent, which
            // is this view.
            if (layoutResId > 0) {
                inflate(getContext(), layoutResId, parent);
            } else {
                showErrorView(layoutResId);
            }
        } catch (Throwable e) {
            showErrorView(layoutResId);
        }
    }

    private void showErrorView(int layoutResId) {
        TextView tv=new TextView(getContext());
        tv.setText(String.format("inflate layout(%s) id failed.",layoutResId));
        addView(tv);
    }

    private void onDestroy(){

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

}
