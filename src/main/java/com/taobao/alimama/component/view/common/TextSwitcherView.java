/*
 * Cycles a list of strings in a TextSwitcher on a HandlerTimer. Each change slides the new text
 * down from a full row above and fades it in while the old text slides down and fades out. The
 * timer starts on attach and when the window becomes visible, and stops on detach, when the window
 * is hidden and on screen-off. Each restart resets to the first string. Call init first, for the
 * list, timer and animations, and then initTextView, which installs the view factory before the
 * first setText.
 */
package com.taobao.alimama.component.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taobao.alimama.component.view.util.HandlerTimer;

import java.util.List;

public class TextSwitcherView extends TextSwitcher {

    private static final String TAG = "TextSwitcherView";

    private List<String> textContent;
    /**
     * Grows on every tick and is reduced modulo the list size when read.
     */
    private int currentIndex = 0;
    private Context mContext;
    private HandlerTimer mTimer;
    /**
     * Ticks do nothing unless this is true, so a timer left running does not change text while
     * detached.
     */
    private boolean isAttached;
    public TextSwitcherView(Context context) {
        super(context);
        mContext = context;
    }

    public void init(FrameLayout.LayoutParams params,List<String> textContent) {
        setLayoutParams(params);
        this.textContent = textContent;
        mTimer = new HandlerTimer(1500, new Runnable() {
            @Override
            public void run() {
                if(isAttached)
                    updateText();
            }
        });

        // The slide distance equals the layout height, so text moves exactly one row.
        setTextAnimation(params.height);
    }

    /**
     * 初始化背景的边框和背景颜色
     */
    public void setBackgroundColor(String backgroundColor,String borderColor,int radius){
        // An unparsable fill or border color is ignored, leaving that part of the drawable at its
        // default.
        GradientDrawable gd = new GradientDrawable();
        try {
            gd.setColor(Color.parseColor(backgroundColor));
        }catch(Exception e){}

        try{
            gd.setStroke(2, Color.parseColor(borderColor));
        }catch (Exception e){}
        gd.setCornerRadius(radius);
        this.setBackgroundDrawable(gd);
    }

    public void initTextView(String textColor,final int textSize,final String gravity){
        // Used when textColor cannot be parsed.
        int finalColor2 = Color.parseColor("#FEF9DE");
        try {
            finalColor2 = Color.parseColor(textColor);
        }catch (Exception e){}
        final int finalColor = finalColor2;
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(new TextSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setTextColor(finalColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                // "top" and "bottom" keep horizontal centering; any other value, including null,
                // centers both ways.
                if("top".equals(gravity))
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                else if("bottom".equals(gravity))
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                else
                    textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        // Shows the first string at once and leaves currentIndex at 1.
        updateText();
    }

    private void setTextAnimation(int translationDistance){
        // Incoming text moves from -height to 0, and outgoing text from 0 to +height, so both move
        // downward.
        final TranslateAnimation rowUpIn = new TranslateAnimation(0,0,-translationDistance,0);

        final TranslateAnimation rowUpOut = new TranslateAnimation(0,0,0,translationDistance);

        final AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);

        final AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);

        final AnimationSet animationIn = new AnimationSet(true);
        animationIn.addAnimation(rowUpIn);
        animationIn.addAnimation(alphaIn);
        // The 300 ms duration set on the set applies to both child animations.
        animationIn.setDuration(300);

        final AnimationSet animationOut = new AnimationSet(true);
        animationOut.addAnimation(rowUpOut);
        animationOut.addAnimation(alphaOut);
        animationOut.setDuration(300);

        setInAnimation(animationIn);
        setOutAnimation(animationOut);
    }

    private void updateText(){
        if(textContent == null || textContent.size() == 0)
            return;
        // With 3 strings and currentIndex 4, this shows the string at index 1.
        setText(textContent.get(currentIndex % textContent.size()));
        currentIndex ++;
    }

    private void resetText(){
        if(textContent == null || textContent.size() == 0)
            return;
        currentIndex = 0;
        updateText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if(mTimer != null){
            mTimer.start();
            // Restarting also shows the first string immediately instead of waiting for the next
            // tick.
            resetText();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on every attach and paired with the unregister in onDetachedFromWindow.
        getContext().registerReceiver(mReceiver,filter);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if(mTimer != null){
            mTimer.stop();
        }
        try{
            // Caught because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            getContext().unregisterReceiver(mReceiver);
        }catch(Exception e){
            Log.e(TAG, "unregister receiver error="+e);
        }
    }
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mTimer == null){
                return;
            }
            String action = intent.getAction();
            // Screen-off always stops the timer. After unlock it resumes only if the view is
            // currently shown.
            if(Intent.ACTION_SCREEN_OFF.equals(action)){
                mTimer.stop();
            }else if(Intent.ACTION_USER_PRESENT.equals(action)){
                if(TextSwitcherView.this.isShown()){
                    mTimer.start();
                    resetText();
                }else {
                    mTimer.stop();
                }
            }
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(mTimer == null){
            return;
        }
        // Any visibility other than VISIBLE, including INVISIBLE, stops the timer.
        if(visibility == VISIBLE){
            mTimer.start();
            resetText();
        }else{
            mTimer.stop();
        }
    }
}
