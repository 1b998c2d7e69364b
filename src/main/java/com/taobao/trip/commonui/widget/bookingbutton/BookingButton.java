/*
 * Draws a fixed-size square booking button with a rounded background and text colors taken from
 * one of three color schemes. It shows a bold title on top and an optional small tips label below
 * it. XML attributes pick the scheme and the first texts during construction, and setType,
 * setTitleViewString and setTipsViewString change them later. The child TextViews are created the
 * first time non-empty text arrives and are reused after that. mType is read whenever a view is
 * created or restyled, so it must be set before the first text is applied. Each construction
 * outside the layout preview also sends a user-tracking event.
 */
package com.taobao.trip.commonui.widget.bookingbutton;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class BookingButton extends LinearLayout {

    private TextView mTipsView;
    private TextView mTitleView;
    /**
     * Holds the chosen scheme, which the color switches in initTitleView, initTipsView, setShape
     * and initType all read.
     */
    private Config.TYPE mType;

    public BookingButton(Context context) {
        this(context, null);
    }

    public BookingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout preview skips both tracking and attribute parsing, so it shows only a bare
        // layout.
        if (!isInEditMode()) {
            trackCommit();
            setOrientation(LinearLayout.VERTICAL);
            initAttrs(context, attrs);
        }
    }

    /**
     * Both specs are rebuilt from Config.WIDTH and Config.HEIGHT in dp, so layout_width and
     * layout_height from XML have no effect on the measured size.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
            //宽高固定，不受父布局约束
            View.MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), Config.WIDTH), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), Config.HEIGHT), View.MeasureSpec.EXACTLY));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 从 xml 读取属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attrs, as when the button is built from code, nothing is created here and mType
        // stays null until setType is called.
        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.BookingButton);
            String mTitleText = tArray.getString(R.styleable.BookingButton_title_text);
            String tipsText = tArray.getString(R.styleable.BookingButton_tips_text);
            // book_type is used as an index into TYPE's declaration order: 0 is ORANGE, which is
            // also the default when the attribute is unset; 1 is YELLOW; 2 is GRAY.
            mType = Config.TYPE.values()[tArray.getInt(R.styleable.BookingButton_book_type,0)];
            tArray.recycle();
            // mType is already assigned at this point, and the background and both text views need
            // it to pick their colors.
            initBackGround();
            initTitleView(context, mTitleText);
            initTipsView(context, tipsText);
        }
    }

    public void setTitleViewString(String title){
        initTitleView(getContext(),title);
    }

    public void setTipsViewString(String title){
        initTipsView(getContext(),title);
    }

    /**
     * Restyles the background and any existing text views immediately, through initType.
     */
    public void setType(Config.TYPE type){
        mType = type;
        initType();
    }

    private void initTitleView(Context context, String title) {
        // An empty or null title leaves any existing title unchanged.
        if (!TextUtils.isEmpty(title)) {
            if (mTitleView == null) {
                mTitleView = new TextView(context);
                mTitleView.setGravity(Gravity.CENTER);
                TextPaint paint = mTitleView.getPaint();
                paint.setFakeBoldText(true);
                // The text color is picked only when the view is first created; later scheme
                // changes reach it through initType.
                switch (mType){
                    case GRAY:
                        if(mTitleView != null){
                            mTitleView.setTextColor(Config.GrayConfig.TITLE_VIEW_COLOR);
                        }
                        break;
                    case ORANGE:
                        if(mTitleView != null){
                            mTitleView.setTextColor(Config.OrangeConfig.TITLE_VIEW_COLOR);
                        }
                        break;
                    case YELLOW:
                        if(mTitleView != null){
                            mTitleView.setTextColor(Config.YellowConfig.TITLE_VIEW_COLOR);
                        }
                        break;
                    default:
                        break;
                }
                // Weight 1 with MATCH_PARENT height lets the title fill the vertical space the
                // tips label does not use. Index 0 keeps the title above the tips even when the
                // title is created after them.
                LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1);
                layoutParams.gravity = Gravity.CENTER;
                addView(mTitleView, 0, layoutParams);
            }
            mTitleView.setText(title);
            // The size depends on length: a one-character title gets 18 dip, and a two-character
            // title gets 13 dip.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleViewSize(title));
        }
    }

    private void initTipsView(Context context, String tips) {
        // An empty or null tips string hides an existing label with GONE instead of removing it.
        // The label can then be shown again later without being recreated.
        if (!TextUtils.isEmpty(tips)) {
            if (mTipsView == null) {
                mTipsView = new TextView(context);
                mTipsView.setGravity(Gravity.CENTER);
                mTipsView.setBackgroundResource(R.drawable.bookingbutton_tips_shape);
                switch (mType){
                    case GRAY:
                        if(mTipsView != null){
                            mTipsView.setTextColor(Config.GrayConfig.TIPS_VIEW_COLOR);
                        }
                        break;
                    case ORANGE:
                        if(mTipsView != null){
                            mTipsView.setTextColor(Config.OrangeConfig.TIPS_VIEW_COLOR);
                        }
                        break;
                    case YELLOW:
                        if(mTipsView != null){
                            mTipsView.setTextColor(Config.YellowConfig.TIPS_VIEW_COLOR);
                        }
                        break;
                    default:
                        break;
                }
                // The label is appended after the title at a fixed 40 by 13 dp, centered
                // horizontally, with a 1 dp bottom margin.
                LayoutParams layoutParams = new LayoutParams(
                    UIUtils.dip2px(getContext(), Config.TIPS_VIEW_WIDTH),
                    UIUtils.dip2px(getContext(), Config.TIPS_VIEW_HEIGHT));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.bottomMargin = UIUtils.dip2px(getContext(), 1);
                addView(mTipsView, layoutParams);
            }
            mTipsView.setVisibility(VISIBLE);
            mTipsView.setText(tips);
            mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.TIPS_VIEW_SIZE);
        } else {
            if (mTipsView != null) {
                mTipsView.setVisibility(GONE);
            }
        }
    }

    private void initBackGround() {
        setShape();
    }

    /**
     * Builds a fresh drawable with a 6 dp corner radius, filled with the scheme's background
     * color. Unlike initType, it leaves the text colors alone.
     */
    private void setShape(){
        GradientDrawable mShape = new GradientDrawable();
        mShape.setCornerRadius(UIUtils.dip2px(Config.BACK_GROUND_RADIUS));
        switch (mType){
            case GRAY:
                    mShape.setColor(Config.GrayConfig.BACK_GROUND_COLOR);
                break;
            case ORANGE:
                    mShape.setColor(Config.OrangeConfig.BACK_GROUND_COLOR);
                break;
            case YELLOW:
                    mShape.setColor(Config.YellowConfig.BACK_GROUND_COLOR);
                break;
            default:
                break;
        }
        this.setBackground(mShape);
    }

    /**
     * Applies the current scheme to the background and to whichever text views already exist.
     * Views created afterwards pick their own colors in initTitleView or initTipsView.
     */
    private void initType(){
        GradientDrawable mShape = new GradientDrawable();
        mShape.setCornerRadius(UIUtils.dip2px(Config.BACK_GROUND_RADIUS));
        switch (mType){
            case GRAY:
                mShape.setColor(Config.GrayConfig.BACK_GROUND_COLOR);
                this.setBackground(mShape);
                if(mTipsView != null){
                    mTipsView.setTextColor(Config.GrayConfig.TIPS_VIEW_COLOR);
                }
                if(mTitleView != null){
                    mTitleView.setTextColor(Config.GrayConfig.TITLE_VIEW_COLOR);
                }
                break;
            case ORANGE:
                mShape.setColor(Config.OrangeConfig.BACK_GROUND_COLOR);
                this.setBackground(mShape);
                if(mTipsView != null){
                    mTipsView.setTextColor(Config.OrangeConfig.TIPS_VIEW_COLOR);
                }
                if(mTitleView != null){
                    mTitleView.setTextColor(Config.OrangeConfig.TITLE_VIEW_COLOR);
                }
                break;
            case YELLOW:
                mShape.setColor(Config.YellowConfig.BACK_GROUND_COLOR);
                this.setBackground(mShape);
                if(mTipsView != null){
                    mTipsView.setTextColor(Config.YellowConfig.TIPS_VIEW_COLOR);
                }
                if(mTitleView != null){
                    mTitleView.setTextColor(Config.YellowConfig.TITLE_VIEW_COLOR);
                }
                break;
            default:
                break;
        }
    }

    private int getTitleViewSize(String title) {
        // Null, empty or one-character titles use TITLE_VIEW_SIZE (18); anything longer uses
        // TITLE_VIEW_SIZES (13).
        return TextUtils.isEmpty(title) || title.length() == 1 ? Config.TITLE_VIEW_SIZE
            : Config.TITLE_VIEW_SIZES;
    }

    /**
     * Runs once per constructed button. The from parameter gets the Activity's local class name
     * only when the context is an Activity; otherwise the event carries an empty map.
     */
    private void trackCommit(){
        Map<String, String> params = new HashMap<>();
        Context context = getContext();
        if (context instanceof Activity){
            params.put("from", ((Activity)context).getLocalClassName());
        }
        UniApi.getUserTracker().trackCommitEvent("BookingButton", null, params);
    }
}
