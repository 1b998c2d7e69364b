/*
 * Abstract linear layout that the rate widgets here extend. Subclasses build their views in
 * initView and fill them in bindData, and setCallback stores a cell message callback they can use
 * to report to their owner.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;

public abstract class BaseRateWidget extends LinearLayout {

    protected ICellViewMessageCallback cellMsgCallback;

    public BaseRateWidget(Context context) {
        super(context);
    }

    public BaseRateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(ICellViewMessageCallback callback) {
        cellMsgCallback = callback;
    }

    /**
     * The shown subclasses call this from each constructor, after super, to inflate their layout.
     */
    public abstract void initView(Context context);

    public abstract void bindData(int position, BaseRateWidgetModel model);
}
