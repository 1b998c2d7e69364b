/*
 * Base class for the flow widgets: it adds a fixed flag and a placement point to the shared
 * widget, reads the scale factor from the item JSON and leaves the initial size to subclasses.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONObject;

public abstract class TmsFlowBaseWidget extends TmsWidget{

    private boolean mFixed;
    private int mPointX,mPointY;
    
    public TmsFlowBaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TmsFlowBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsFlowBaseWidget(Context context) {
        super(context);
    }

    /**
     * 计算瀑布流系数: 屏幕宽度/器具原始宽度
     */
    protected double caculateFactor(JSONObject jsonObj){
        // optDouble returns NaN when "factor" is missing.
        double factor = jsonObj.optDouble("factor");

        return factor;
    }

    public boolean isFixed(){
        return mFixed;
    }

    public void setFixed(boolean fixed){
        mFixed = fixed;
    }

    public int getPointX(){
        return mPointX;
    }

    public int getPointY(){
        return mPointY;
    }

    public void setPointX(int pointX){
        mPointX = pointX;
    }

    public void setPointY(int pointY){
        mPointY = pointY;
    }

    /**
     * Always returns null here, so the local-image branches in subclasses set no drawable unless a
     * subclass overrides this.
     */
    public Drawable getDrawableByName(String aName){
    	return null;
    }
    
    public abstract int getInitialHeight();

    public abstract int getInitialWidth();
}
