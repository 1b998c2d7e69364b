/*
 * A vertical LinearLayout that inflates a layout holding two stacked TextViews, a main title and a
 * subtitle, and makes the whole view clickable. The constructor runs initView first to capture
 * both views, then init reads the TwoLayerButton styled attributes and applies text, color and
 * background to them. The public setters later change the text, color, background or size of
 * either layer by writing to those same two views.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class TwoLayersButton extends LinearLayout{
    private TextView mMainTitle;
    private TextView mSubTitle;
    /**
     * Default passed to getColor so that a color attribute that was not given can be told apart
     * from one that was.
     */
    private static final int IllegalColorRes=-1;
    public TwoLayersButton(Context context) {
        // Passes a null attribute set, so init still inflates and finds both views.
        this(context, null);
    }

    public TwoLayersButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }




    public void setMainTitle(int id) {
        mMainTitle.setText(id);
    }

    public void setMainTitle(String msg) {
        mMainTitle.setText(msg);
    }

    public void setSubTitle(int id) {
        mSubTitle.setText(id);
    }

    public void setSubTitle(String msg) {
        mSubTitle.setText(msg);
    }

    public void setMainTitleColor(int color) {
        mMainTitle.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitle.setTextColor(color);
    }

    /**
     * Sets the background on the main TextView only, not on this container.
     */
    public void setMainLayerBg(int resId) {
        mMainTitle.setBackgroundResource(resId);
    }

    public void setSubLayerBg(int resId) {
        mSubTitle.setBackgroundResource(resId);
    }
    /**
     * Both fields are assigned during construction, so these guards only matter if findViewById
     * found no view with that id.
     */
    public void setMainTitleSize( int size){
    	if(mMainTitle != null){
    		// The one-argument setTextSize takes the size in scaled pixels; the two-argument
    		// overloads take a TypedValue unit.
    		mMainTitle.setTextSize(size);  		
    	}
    }
    public void setMainTitleSize(int unit, int size){
    	if(mMainTitle != null){
    		mMainTitle.setTextSize(unit, size);  		
    	}
    }
    
    public void setSubTitleSize(int size){
    	if(mSubTitle != null){
    		mSubTitle.setTextSize(size);  		
    	}
    }
    
    public void setSubTitleSize(int unit, int size){
    	if(mSubTitle != null){
    		mSubTitle.setTextSize(unit, size);  		
    	}
    }
    private void init(final Context context, AttributeSet attrs) {
        // Must run before any attribute is read, because every step below writes to mMainTitle and
        // mSubTitle.
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoLayerButton);
        String maintitle = a.getString(R.styleable.TwoLayerButton_tlayer_main_title);
        String subtitle = a.getString(R.styleable.TwoLayerButton_tlayer_sub_title);
        int mainLayerBg = a.getResourceId(R.styleable.TwoLayerButton_tlayer_main_bg, 0);
        int subLayerBg = a.getResourceId(R.styleable.TwoLayerButton_tlayer_sub_bg, 0);
        ColorStateList mainTextColorList = null;
        ColorStateList subTextColorList = null;
        // Use a plain color if given, otherwise fall back to a color state list
        int mainTextColor = a.getColor(R.styleable.TwoLayerButton_tlayer_main_text_color, IllegalColorRes);
        if (mainTextColor != IllegalColorRes) {
            mMainTitle.setTextColor(mainTextColor);
        } else {
            // Reached when getColor gave the sentinel; the same attribute is retried as a
            // ColorStateList, and a null result leaves the layout's own color.
            mainTextColorList = a.getColorStateList(R.styleable.TwoLayerButton_tlayer_main_text_color);
            if (mainTextColorList != null) {
                mMainTitle.setTextColor(mainTextColorList);
            }
        }

        int subTextColor = a.getColor(R.styleable.TwoLayerButton_tlayer_sub_text_color, IllegalColorRes);
        if (subTextColor != IllegalColorRes) {
            mSubTitle.setTextColor(subTextColor);
        } else {
            subTextColorList = a.getColorStateList(R.styleable.TwoLayerButton_tlayer_sub_text_color);
            if (subTextColorList != null) {
                mSubTitle.setTextColor(subTextColorList);
            }
        }
        if (maintitle != null) mMainTitle.setText(maintitle);
        if (subtitle != null) mSubTitle.setText(subtitle);
        // getResourceId returns 0 when the attribute is absent, so only a real resource id
        // replaces the layout's background.
        if (mainLayerBg > 0) {
            mMainTitle.setBackgroundResource(mainLayerBg);
        }
        if (subLayerBg > 0) {
            mSubTitle.setBackgroundResource(subLayerBg);
        }

        // Called only after every read; the TypedArray must not be used after recycle.
        a.recycle();
    }


    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.two_layers_button, this);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        mMainTitle = (TextView) findViewById(R.id.two_layers_main);
        mSubTitle = (TextView) findViewById(R.id.two_layers_sub);
    }
}
