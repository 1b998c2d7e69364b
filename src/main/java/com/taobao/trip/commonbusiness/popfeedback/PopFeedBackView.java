/*
 * A floating feedback pill pinned to the right screen edge, with rounded left corners and a
 * translucent dark background. Its x position is always initX minus its measured width, applied
 * again on every measure. "Tucked" means offsetX pixels sit off screen. When animated, it starts
 * fully visible and slides right by offsetX after three seconds. When not animated, it starts
 * tucked. Only the tucked pill reacts to dragging: vertically within [0, maxY], and horizontally
 * between tucked and fully off screen when closing is allowed. Releasing it snaps it to one of
 * those two places. A tap calls the listener unless a drag happened. The last vertical position is
 * kept in initY.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

public class PopFeedBackView extends LinearLayout {
    private static final String TAG = "PopFeedBackView";

    /**
     * Touch y at ACTION_DOWN, in view coordinates; every move is measured from it.
     */
    private float moveY;
    private float oldX;
    private TextView mContentView;
    /**
     * The 65dp, in pixels, that lies off screen when tucked; also the distance of the three-second
     * slide.
     */
    private int  offsetX;
    private int mScreenHeight;
    private int mScreenWidth;
    private PopFeedbackClickListener mPopFeedbackClickListener;
    private boolean isDrag = false;
    /**
     * Tucked x, equal to screen width plus offsetX minus measured width; also the leftmost x a
     * horizontal drag may reach.
     */
    private int minX;
    /**
     * Lowest allowed y: screen height minus twice the measured height, e.g. 2000 - 2*100 = 1800.
     */
    private int maxY;
    /**
     * Right-edge reference for placement; the view's x is initX minus its width.
     */
    private int initX;
    private int initY;
    private boolean isAllowClose;

    /**
     * Set when a release closes the pill; nothing shown here clears it.
     */
    private boolean userColsed;

    private boolean needAnimate;

    //三秒后自动收缩
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator.ofFloat(PopFeedBackView.this, "translationX", getTranslationX(),
                    getTranslationX()+offsetX).setDuration(200).start();
        }
    };

    /**
     * The XML constructors leave needAnimate and isAllowClose false and initY at 0, so the pill
     * starts tucked at the top.
     */
    public PopFeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView(context);
    }

    public PopFeedBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSubView(context);
    }

    public PopFeedBackView(Context context, boolean needAnimate, int margianTop, boolean isAllowClose) {
        super(context);
        // These fields are assigned before initSubView, which reads needAnimate to choose the
        // start position.
        this.initY = margianTop;
        this.needAnimate = needAnimate;
        this.isAllowClose = isAllowClose;
        initSubView(context);
    }

    private void initSubView(Context context) {
        offsetX = ScreenUtils.dpToPx(context, 65f);
        int radiusDp = PopFeedbackUtil.px2adapterPx(context, 44);
        mScreenWidth = PopFeedbackUtil.getScreenWidth(context);
        mScreenHeight = ScreenUtils.getScreenRealHeight(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.commbiz_popfeedback_view,this,true);
        mContentView = (TextView)view.findViewById(R.id.commbiz_popfeedback_content_tv);
        GradientDrawable gd = new GradientDrawable();
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left; only the
        // two left corners are rounded.
        gd.setCornerRadii(new float[]{radiusDp,radiusDp,0,0,0,0,radiusDp,radiusDp});
        gd.setColor(ContextCompat.getColor(context,R.color.commbiz_color_8C000000));
        this.setBackground(gd);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ends a drag is ignored. The listener must be set before the first
                // tap, because it is called without a null check.
                if(!isDrag){
                    mPopFeedbackClickListener.onClick();
                }
            }
        });

        if(needAnimate){
            this.initX = mScreenWidth;
            // Starts fully visible (x = screen width minus width); the runnable later moves it
            // offsetX to the right, to minX.
            postDelayed(mRunnable,3000);
        }else{
            this.initX = mScreenWidth+offsetX;
        }

    }

    public void setPopFeedbackClickListener(PopFeedbackClickListener listener){
        this.mPopFeedbackClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending slide from running after the view leaves the window.
        this.removeCallbacks(mRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width-based limits depend on the measured size, so they are recomputed here on every
        // measure.
        minX = mScreenWidth +offsetX-getMeasuredWidth();
        maxY = mScreenHeight-getMeasuredHeight()*2;
        initLocation(initX-this.getMeasuredWidth(),initY);
    }

    void initLocation(int x, int y) {

        setX(x);
        setY(y);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        if (!isEnabled()) {
            return false;
        }
        // A pill that is not tucked, such as one still fully shown before the slide, consumes the
        // touch without moving. super.onTouchEvent above still delivers clicks.
        if(getX()<mScreenWidth+offsetX-getWidth()){//处于正常显示区间，禁止拖动
            return  true;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                moveY = ev.getY();
                oldX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetY = ev.getY()-moveY;
                float absoluteY = Math.abs(offsetY);
                if(absoluteY>0){
                    isDrag = true;
                }
                float y = this.getY()+offsetY;
                // Keeps the pill between the top of the screen and maxY.
                if (y<0){
                    y = 0;
                }else if(y>maxY){
                    y = maxY;
                }
                setTranslationY(y);

                if(isAllowClose){
                    float x = this.getX()+ev.getX()-oldX;
                    if(x<minX){
                        x = minX;
                        // Resetting the anchor at a limit makes the pill follow the finger at once
                        // when it turns back.
                        oldX = ev.getX();
                    }else if(x>mScreenWidth){
                        x = mScreenWidth;
                        oldX = ev.getX();
                    }
                    setTranslationX(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The pill's new y after the drag; getYOffset returns it.
                initY = (int)this.getY();
                if(isAllowClose){
                    // Closes if released past the middle of the visible part. For example, screen
                    // 1080, width 300 and offsetX 195 give a threshold of 1080 - 52.5 = 1027.5;
                    // otherwise it snaps back to minX (975).
                    if(this.getX()>mScreenWidth-(getWidth()-offsetX)/2f){//靠右侧
                        userColsed = true;
                        setTranslationX(mScreenWidth);
                    }else{
                        setTranslationX(minX);
                    }
                }
                this.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.setPressed(false);
                break;
        }
        return  true;
    }


    /**
     * 移除view
     */
    public void removeMe() {

        // Hidden at once; the detach is posted so that it runs after the current event or frame.
        setVisibility(INVISIBLE);

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewParent parent = getParent();

                    if (parent instanceof ViewGroup)
                    {
                        ((ViewGroup) parent).removeView(PopFeedBackView.this);
                        PopFeedBackView.this.removeAllViews();
                    }
                }catch (Exception e){
                    UniApi.getLogger().e(TAG, e.getLocalizedMessage());
                }
            }
        });

    }


    public boolean isUserColsed(){
        return userColsed;
    }

    /**
     * 当前的纵向位置
     * @return
     */
    public int getYOffset(){
        // This is the top margin given at construction until the first release updates it.
        return initY;
    }

    public void setContentText(String feedBackTxt) {
        mContentView.setText(feedBackTxt);
    }

    interface PopFeedbackClickListener{
        void onClick();
    }
}
