/*
 * Drives a calendar header with a previous-day side, a next-day side and a middle title area, all
 * children looked up by ID in an already inflated layout. Every public setter first calls init,
 * which binds the child views once and paints them for the current STYLE. Clicks on the three
 * areas go to one onLeftRightClickListener. When a side callback returns true, the middle
 * ViewFlipper flips with a downward or upward animation. The Available setters also recolor a side
 * for the WHITE and THEME styles, so the style has to be chosen before the first setter call.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvelix.thememanager.ThemeManager;
import com.taobao.btrip.R;

public class CalendarNavBarView extends RelativeLayout implements View.OnClickListener {
   
    private RelativeLayout leftLayout;
    
    private RelativeLayout rightLayout;
    
    private TextView preDayText;
    
    private TextView leftText;
    
    private TextView nextDayText;
    
    private TextView rightText;
    
    private String leftTextString;
    
    private String rightTextString;
    
    private TextView middleTitleFirst;
    
    private TextView middleTitleSecond;
    
    private ViewFlipper middleFlipper;
    
    private TextView middleTitleFirstDown;
    
    private TextView middleTitleSecondDown;
    
    private onLeftRightClickListener onLeftClickListener;
    
    private StateRelativeLayout mStateRelativeLayout;
    
    private IconFontTextView leftArrowImage;
    
    private IconFontTextView rightArrowImage;
    
    private View mCalendarNavigationBackground;
    
    /**
     * Set on the first init call so later calls return at once; as a result, the style colors are
     * painted only once.
     */
    private boolean mIsInit;
    
    /**
     * Selects the color scheme that init applies; BLUE is the default and is handled by init's
     * final branch.
     */
    public static enum STYLE{
        WHITE,BLUE,ZENVELIX,THEME
    }
    private STYLE currentStyle = STYLE.BLUE;
    
    /**
     * Only calls the superclass; child lookup is left to init because the children are attached
     * after the constructor runs during inflation.
     */
    public CalendarNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds every child view and applies the style. It must run after the layout's children are
     * attached, otherwise findViewById returns null and the setOnClickListener calls below throw.
     */
    public void init(){
        
        if(mIsInit){
            return;
        }
        
        mIsInit = true;
        
        // The IDs are searched within this view's own subtree, so the layout must contain every
        // one of them.
        mCalendarNavigationBackground = findViewById(R.id.calendar_navigation_background);
        
        leftLayout = (RelativeLayout)findViewById(R.id.layout_calendarnav_left);
        
        rightLayout = (RelativeLayout)findViewById(R.id.layout_calendarnav_right);
           
        preDayText = (TextView)findViewById(R.id.text_calendarnav_left_1);
        
        leftText = (TextView)findViewById(R.id.text_calendarnav_left_2);
        
        nextDayText = (TextView)findViewById(R.id.text_calendarnav_right_1);
        
        rightText = (TextView)findViewById(R.id.text_calendarnav_right_2);
        
        middleFlipper = (ViewFlipper)findViewById(R.id.flipper_calendarnav_title);
        
        middleTitleFirst = (TextView)findViewById(R.id.text_calendarnav_title_1_1);
        
        middleTitleSecond = (TextView)findViewById(R.id.text_calendarnav_title_2_1);
        
        mStateRelativeLayout = (StateRelativeLayout)findViewById(R.id.calendarnavbar_state);
          
        middleTitleFirstDown = (TextView)findViewById(R.id.text_calendarnav_title_1_2);
        
        middleTitleSecondDown = (TextView)findViewById(R.id.text_calendarnav_title_2_2);
        
        leftArrowImage = (IconFontTextView)findViewById(R.id.iconfont_calendarnav_left_arrow);
        
        rightArrowImage = (IconFontTextView)findViewById(R.id.iconfont_calendarnav_right_arrow);
        
        // One listener serves all three clickable areas; onClick tells them apart by view ID.
        mStateRelativeLayout.setOnClickListener(this);
        
        leftLayout.setOnClickListener(this);
        
        rightLayout.setOnClickListener(this);
        
        // WHITE turns the background white and every side label, middle title and arrow the same
        // grey.
        if(currentStyle == STYLE.WHITE){
            mCalendarNavigationBackground.setBackgroundColor(Color.WHITE);
            String styleColor = "#666666";
            preDayText.setTextColor(Color.parseColor(styleColor));
            
            nextDayText.setTextColor(Color.parseColor(styleColor));
            
            leftText.setTextColor(Color.parseColor(styleColor));
            
            rightText.setTextColor(Color.parseColor(styleColor));
            
            middleTitleFirst.setTextColor(Color.parseColor(styleColor));
            
            middleTitleSecond.setTextColor(Color.parseColor(styleColor));
            
            middleTitleFirstDown.setTextColor(Color.parseColor(styleColor));
            
            middleTitleSecondDown.setTextColor(Color.parseColor(styleColor));
            
            leftArrowImage.setTextColor(Color.parseColor(styleColor));
            
            rightArrowImage.setTextColor(Color.parseColor(styleColor));
        }else if (currentStyle == STYLE.ZENVELIX) {
            mCalendarNavigationBackground.setBackgroundResource(R.drawable.bg_navbar);
        }else if(currentStyle == STYLE.THEME){
            mStateRelativeLayout.setBackgroundResource(R.drawable.bg_calendar_middle_theme);
            mCalendarNavigationBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            String colorStr = "#3d3d3d";
            preDayText.setTextColor(Color.parseColor(colorStr));
            
            nextDayText.setTextColor(Color.parseColor(colorStr));
            
            leftText.setTextColor(Color.parseColor(colorStr));
            
            rightText.setTextColor(Color.parseColor(colorStr));
            
            leftArrowImage.setTextColor(Color.parseColor(colorStr));
            
            rightArrowImage.setTextColor(Color.parseColor(colorStr));
        }else {
            mCalendarNavigationBackground.setBackgroundColor(Color.parseColor("#ffc900"));
        }
    }    

    
    /**
     * A disabled layout does not perform clicks, so onClick is never reached for that side while
     * it is off.
     */
    public void setPreNavEnabled(boolean preEnabled){
        init();;
        leftLayout.setEnabled(preEnabled);
    }
    
    public void setNextNavEnabled(boolean nextEnabled){
        init();;
        rightLayout.setEnabled(nextEnabled);
    }
    
    /**
     * Switches the whole previous side on or off: the layout's clickability, the enabled state of
     * its two labels and arrow, and, for WHITE and THEME only, their text colors; other styles
     * change no colors here.
     */
    public void setPreNavAvailable(boolean preAvailable){
        setPreNavEnabled(preAvailable);
        // These three are the same views held in preDayText, leftText and leftArrowImage; enabling
        // them keeps their own enabled state in step with the layout's.
        findViewById(R.id.text_calendarnav_left_1).setEnabled(preAvailable);
        findViewById(R.id.text_calendarnav_left_2).setEnabled(preAvailable);
        findViewById(R.id.iconfont_calendarnav_left_arrow).setEnabled(preAvailable);
        if(currentStyle == STYLE.WHITE){
            String enableStyleColor = "#666666";
            String disableStyleColor = "#999999";
            if(preAvailable){
                preDayText.setTextColor(Color.parseColor(enableStyleColor));
                leftText.setTextColor(Color.parseColor(enableStyleColor));
                leftArrowImage.setTextColor(Color.parseColor(enableStyleColor));
            }else {
                preDayText.setTextColor(Color.parseColor(disableStyleColor));
                leftText.setTextColor(Color.parseColor(disableStyleColor));
                leftArrowImage.setTextColor(Color.parseColor(disableStyleColor));
            }
        }else if(currentStyle == STYLE.THEME){
        	ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            String enableStyleColor = "#3d3d3d";
            // The string is ARGB: the same grey as the enabled color with alpha 0x4c, about 30%
            // opacity, so disabled items fade instead of changing hue.
            String disableStyleColor = "#4c3d3d3d";
            if(preAvailable){
                preDayText.setTextColor(Color.parseColor(enableStyleColor));
                leftText.setTextColor(Color.parseColor(enableStyleColor));
                leftArrowImage.setTextColor(Color.parseColor(enableStyleColor));
            }else {
                preDayText.setTextColor(Color.parseColor(disableStyleColor));
                leftText.setTextColor(Color.parseColor(disableStyleColor));
                leftArrowImage.setTextColor(Color.parseColor(disableStyleColor));
            }
        }
    }
    
    /**
     * Mirror of setPreNavAvailable for the next side, with the same colors for each style.
     */
    public void setNextNavAvailable(boolean nextAvailable){
        setNextNavEnabled(nextAvailable);
        findViewById(R.id.text_calendarnav_right_1).setEnabled(nextAvailable);
        findViewById(R.id.text_calendarnav_right_2).setEnabled(nextAvailable);
        findViewById(R.id.iconfont_calendarnav_right_arrow).setEnabled(nextAvailable);
        if(currentStyle == STYLE.WHITE){
            String enableStyleColor = "#666666";
            String disableStyleColor = "#999999";
            if(nextAvailable){
                nextDayText.setTextColor(Color.parseColor(enableStyleColor));
                rightText.setTextColor(Color.parseColor(enableStyleColor));
                rightArrowImage.setTextColor(Color.parseColor(enableStyleColor));
            }else{
                nextDayText.setTextColor(Color.parseColor(disableStyleColor));
                rightText.setTextColor(Color.parseColor(disableStyleColor));
                rightArrowImage.setTextColor(Color.parseColor(disableStyleColor));
            }
        }else if(currentStyle == STYLE.THEME){
        	ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            String enableStyleColor = "#3d3d3d";
            String disableStyleColor = "#4c3d3d3d";
            if(nextAvailable){
                nextDayText.setTextColor(Color.parseColor(enableStyleColor));
                rightText.setTextColor(Color.parseColor(enableStyleColor));
                rightArrowImage.setTextColor(Color.parseColor(enableStyleColor));
            }else{
                nextDayText.setTextColor(Color.parseColor(disableStyleColor));
                rightText.setTextColor(Color.parseColor(disableStyleColor));
                rightArrowImage.setTextColor(Color.parseColor(disableStyleColor));
            }
        }
    }

    /**
     * The side callbacks return whether the title should flip; returning false leaves the middle
     * flipper where it is, and the middle callback never flips it.
     */
    public static interface onLeftRightClickListener{
        boolean onLeftClick();
        boolean onRightClick();
        void onMiddleClick();
    }
    
    
    /**
     * The left area flips with isPrevious true and the right one with false; while no listener is
     * set, every click does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.layout_calendarnav_left){
            if(onLeftClickListener!=null &&onLeftClickListener.onLeftClick()){
                setFillperAnimation(true);
            }
        }else if(v.getId()==R.id.layout_calendarnav_right){
            if(onLeftClickListener!=null &&onLeftClickListener.onRightClick()){
                setFillperAnimation(false);
            }
        }else if(v.getId() == R.id.calendarnavbar_state){
            if(onLeftClickListener != null ){
                onLeftClickListener.onMiddleClick();
            }
        }
    }

    /**
     * Makes the label visible in case the layout hides it, and also keeps the text in
     * leftTextString.
     */
    public void setLeftText(String textString) {
        init();;
        leftTextString = textString;
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(leftTextString);

    }

    /**
     * Same as setLeftText for the next-day side.
     */
    public void setRightText(String textString) {
        init();;
        rightTextString = textString;
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextString);
    }

    
    /**
     * Text longer than 10 characters is shrunk: an 11-character title gets 12dip, a 10-character
     * one 15dip. The length is read back from the TextView, so a null argument counts as empty and
     * gets 15dip.
     */
    public void setMiddleFirstText(String text) {
        init();;
        middleTitleFirst.setVisibility(View.VISIBLE);
        middleTitleFirst.setText(text);
        if(middleTitleFirst.getText().length()> 10){
            middleTitleFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else{
            middleTitleFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Sets both the upper and lower first titles to 13dip; a later setMiddleFirstText call would
     * reset the upper one to 12 or 15dip, so this call has to come after it.
     */
    public void setMiddleFirstDownText(String text) {
        init();;
        middleTitleFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleTitleFirstDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleTitleFirstDown.setVisibility(View.VISIBLE);
        middleTitleFirstDown.setText(text);
    }
    
    

    /**
     * Same length rule as setMiddleFirstText, applied to the second title pair.
     */
    public void setMiddleSecondText(String text) {
        init();;
        middleTitleSecond.setVisibility(View.VISIBLE);
        middleTitleSecond.setText(text);
        if(middleTitleSecond.getText().length()> 10){
            middleTitleSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else{
            middleTitleSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

    }
    
    /**
     * Same as setMiddleFirstDownText for the second pair; it also has to follow
     * setMiddleSecondText to keep the 13dip size.
     */
    public void setMiddleSecondDownText(String text) {
        init();;
        middleTitleSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleTitleSecondDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleTitleSecondDown.setVisibility(View.VISIBLE);
        middleTitleSecondDown.setText(text);
    }


    /**
     * Clears the flipper's own running animation and picks push-down animations for a previous-day
     * flip or push-up ones for a next-day flip. Both are forced to 400 ms, overriding their
     * resource durations. The flipper then advances to its next child, wrapping after the last.
     */
    private void setFillperAnimation(boolean isPrevious) {
        middleFlipper.clearAnimation();
        Animation animationLeftIn;
        Animation animationLeftOut;
        if (isPrevious) {
            animationLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
            animationLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
        } else {
            animationLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
            animationLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
        }
        animationLeftIn.setDuration(400);
        animationLeftOut.setDuration(400);
        middleFlipper.setInAnimation(animationLeftIn);
        middleFlipper.setOutAnimation(animationLeftOut);
        middleFlipper.showNext();
    }

    /**
     * Holds one listener at a time; passing null turns every click into a no-op.
     */
    public void setLeftRightClickListener(onLeftRightClickListener listener) {
        this.onLeftClickListener = listener;
    }

    /**
     * Takes effect only before the first init. Once mIsInit is set, init returns early, so this
     * changes currentStyle without repainting anything.
     */
    public void setStyle(STYLE style){
        this.currentStyle = style;
        init();
    }
   
}
