/*
 * A two-tab switch on a LinearLayout: init looks up the two child TextViews by id once and makes
 * this view their click listener. A tap, or setSelection, swaps the two colors between the tabs so
 * that the chosen tab gets the background the other one had. It then tells the listener whether
 * the left tab is now selected. The text setters call init first, so they work before init has
 * been called anywhere else.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class DoubleTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Guards init so the child lookup and listener binding happen once, however many setters call
     * it.
     */
    private boolean mIsInit;
    private TextView leftTab;
    private TextView rightTab;
    private onTabChangeListener mOnChangeListener;

    public DoubleTabView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the two child views to already be in this layout, because findViewById searches only
     * this view's hierarchy.
     */
    public void init() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        leftTab = (TextView) findViewById(R.id.text_doubletab_tab_left);
        rightTab = (TextView)findViewById(R.id.text_doubletab_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both branches set all four colors, so repeated taps on the same tab leave the state
        // unchanged but still notify the listener.
        if (view.getId() == R.id.text_doubletab_tab_left) {
            leftTab.setBackgroundColor(Color.parseColor("#ffffff"));
            leftTab.setTextColor(Color.parseColor("#009ff0"));
            rightTab.setBackgroundColor(Color.parseColor("#009ff0"));
            rightTab.setTextColor(Color.parseColor("#ffffff"));
            mOnChangeListener.onTabChangeListener(true);
        } else if (view.getId() == R.id.text_doubletab_tab_right) {
            leftTab.setBackgroundColor(Color.parseColor("#009ff0"));
            leftTab.setTextColor(Color.parseColor("#ffffff"));
            rightTab.setBackgroundColor(Color.parseColor("#ffffff"));
            rightTab.setTextColor(Color.parseColor("#009ff0"));
            mOnChangeListener.onTabChangeListener(false);
        }
    }

    public void setLeftText(String left) {
        init();
        leftTab.setText(left);
    }

    public void setRightText(String left) {
        init();
        rightTab.setText(left);
    }

    public void setTabChangeListener(onTabChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public static interface onTabChangeListener {
        public void onTabChangeListener(boolean isLeft);
    }

    /**
     * Goes through onClick so a code selection recolors and notifies the same way a tap does;
     * values other than 0 and 1 are ignored.
     */
    public void setSelection(int selection) {
        if (selection == 0) {
            onClick(leftTab);
        } else if(selection==1){
            onClick(rightTab);
        }
    }
}
