/*
 * Turns on the Paint's fake bold rendering when the textBoldStyle XML attribute equals 1, giving
 * thicker strokes without a bold typeface; setTextBold lets code change it at any time.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.btrip.R;

/**
 *
 * 简单字体加粗
 */
public class CommonFakeBoldTextView extends TextView {
    /**
     * This constructor reads no attributes, so the text stays regular until setTextBold(1) is
     * called.
     */
    public CommonFakeBoldTextView(Context context) {
        super(context);
    }

    public CommonFakeBoldTextView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet);
    }

    public CommonFakeBoldTextView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init(context,attributeSet);
    }

    private void init(Context context,AttributeSet attributeSet){
        if(context!=null &&attributeSet!=null){
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CommonFakeBoldTextView);
            // A missing attribute reads as 0 and leaves the text regular.
            int  fakeBoldStyle = a.getInteger(R.styleable.CommonFakeBoldTextView_textBoldStyle,0);
            setTextBold(fakeBoldStyle);
        }
    }
    /**
     * Only 1 turns fake bold on; any other value, such as 0 or 2, turns it off.
     */
    public void setTextBold(int index){
        if(getPaint() !=null){
            //1 表示加粗
            getPaint().setFakeBoldText(index == 1);
        }
    }
}
