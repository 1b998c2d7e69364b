/*
 * Shows a horizontal strip of text labels, one for each named entry of an OcrScanBean's typeArray,
 * and shifts the strip's left margin so that a chosen label sits at the horizontal middle of the
 * screen. setDatas builds the labels and, 300 ms later, centers the default type's label. Taps on
 * labels, smoothNext and smoothPre all go through smoothToCenter, which recolors the labels and
 * reports start and end through onCenterLis. Two SparseArrays keyed by label position supply each
 * label's type and title. The view must be built with an Activity context, because init casts the
 * context to one.
 */
package com.taobao.trip.commonbusiness.ui.ocr.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;
import com.taobao.trip.commonbusiness.ui.ocr.helper.OcrScanSwipeHelper;

import java.util.ArrayList;
import java.util.List;

public class CommbizOcrDesView extends LinearLayout{
    private int mCenterIndex = 0;
    private int mOriginLeft = 0;
    /**
     * Static, so every new instance rewrites it with 20dp converted to pixels for its own context.
     */
    private static int EXTRA_SPACE;
    private int mScreenWidth;
    /**
     * Parallel to mDatas: label i shows mDatas.get(i), and both use the same keys as the two
     * SparseArrays.
     */
    private List<TextView> mTextViews = new ArrayList<>();
    private List<String> mDatas = new ArrayList<>();
    private onCenterLis mCenterLis;
    /**
     * setDatas overwrites this only when an entry's type equals defaultType, so otherwise a value
     * from an earlier call carries over.
     */
    private String mDefaultType = "0";
    private SparseArray<String> mIndexToType=new SparseArray<>() ;
    private SparseArray<String> mIndexToTitle=new SparseArray<>();
    private OcrScanBean mOcrScanBean;




    public CommbizOcrDesView(Context context) {
        super(context);
        init(context);
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        EXTRA_SPACE = Utils.dip2px(context,20f);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        setOrientation(HORIZONTAL);
        // Padding of half the screen minus 20dp makes the first label start just left of the
        // screen's middle before any margin shift.
        setPadding(mScreenWidth/2-EXTRA_SPACE,0,0,0);
    }

    public void setDatas(OcrScanBean ocrScanBean){
        // Clears the old labels and the center position so a repeat call starts from an empty
        // strip.
        removeAllViews();
        mTextViews.clear();
        mCenterIndex = 0;
        mDatas.clear();
        this.mOcrScanBean=ocrScanBean;
        try {
            if(mOcrScanBean!=null){
                mIndexToType.clear();
                mIndexToTitle.clear();
                if(mOcrScanBean.typeArray!=null&&mOcrScanBean.typeArray.size()>0){
                    for (OcrScanBean.TypeBean name:mOcrScanBean.typeArray) {
                        // Null entries and entries with an empty name get no label and no map
                        // keys, so later entries take their positions.
                        if(name!=null&&!TextUtils.isEmpty(name.name)){
                            if(mOcrScanBean.defaultType!=null&&mOcrScanBean.defaultType.equals(name.type)){
                                mDefaultType=name.type;
                            }
                            mDatas.add(name.name);
                            // Keys are label indexes, counting only the entries that get a label.
                            mIndexToType.put(mDatas.size()-1,name.type);
                            mIndexToTitle.put(mDatas.size()-1,name.title);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any labels collected before the exception are still built below.
            Log.d("commbiz_ocr_view",e.toString());
        }
        if (mDatas != null && mDatas.size() > 0){
            for (String string:mDatas){
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20f);
                // This is the unselected color; smoothToCenter puts it back on the label that
                // loses the center.
                textView.setTextColor(0x87FFFFFF);
                textView.setSingleLine();
                textView.setText(string);
                textView.setPadding(Utils.dip2px(getContext(),20f),0,Utils.dip2px(getContext(),20f),0);
                textView.setText(string);
                mTextViews.add(textView);
                addView(textView);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view's position in mTextViews is its label index.
                        smoothToCenter(mTextViews.indexOf(v));
                    }
                });
            }
            // The delay gives the new labels time to be laid out, because smoothToCenter reads
            // their width and on-screen position.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // SparseArray.indexOfValue compares with == rather than equals. It still finds
                    // the entry because mDefaultType was assigned the very string stored for it.
                    // keyAt then turns that position into the label index.
                    int index=mIndexToType.indexOfValue(mDefaultType);
                    if(index>=0){
                        smoothToCenter(mIndexToType.keyAt(index));
                    }else{
                        smoothToCenter(0);
                    }
                }
            },300);
        }
    }

    /**
     * 使得document可以平滑移动至中心scrollview的中心
     */
    public void smoothToCenter(int index) {
        // Captured before mCenterIndex changes, so the start listener can recolor the label that
        // is losing the center.
        final int oldIndex = mCenterIndex;
        // Out-of-range indexes are ignored, so smoothNext on the last label and smoothPre on the
        // first do nothing.
        if(index >= 0 && index < mTextViews.size()){
            mCenterIndex = index;
            TextView textView = mTextViews.get(index);
            int startX = textView.getWidth()/2;
            int endX = 0;
            final int[] location = new int[2];
            textView.getLocationOnScreen(location);
            // Example: screen 1080 px, label width 200 (startX 100), label's left edge at 700 on
            // screen gives endX = 540 - 100 - 700 = -260. Shifting the margin by -260 moves the
            // label's center to x 540.
            endX = mScreenWidth/2-startX - location[0];
            ValueAnimator valueAni = ValueAnimator.ofInt(0,endX);
            valueAni.setDuration(500);
            valueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The strip moves because its leftMargin is animated from mOriginLeft to
                    // mOriginLeft + endX. The parent must supply MarginLayoutParams, or the cast
                    // fails.
                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                    if(layoutParams != null){
                        layoutParams.leftMargin = mOriginLeft + (int) valueAnimator.getAnimatedValue();
                        setLayoutParams(layoutParams);
                    }
                }
            });
            valueAni.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mTextViews.get(oldIndex).setTextColor(0x87FFFFFF);
                    mTextViews.get(mCenterIndex).setTextColor(0xFFFFC900);
                    if(mCenterLis != null){
                        // Both lookups use the label index as the key, so the listener gets the
                        // centered entry's type and title.
                        mCenterLis.onCenterStart(mIndexToType.get(mCenterIndex),mIndexToTitle.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(mCenterLis != null){
                        mCenterLis.onCenterEnd(mIndexToType.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A cancel also reports the end, so the listener receives onCenterEnd whether
                    // or not the animation finishes.
                    if(mCenterLis != null){
                        mCenterLis.onCenterEnd(mIndexToType.get(mCenterIndex));
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The current margin is recorded before the start, so endX is applied as an offset
            // from where the strip is now.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            if(layoutParams != null)
                mOriginLeft = layoutParams.leftMargin;
            valueAni.start();
        }
    }

    public void smoothNext(){
        smoothToCenter(mCenterIndex + 1);
    }

    public void smoothPre(){
        smoothToCenter(mCenterIndex - 1);
    }

    public int getCenterIndex(){
        return mCenterIndex;
    }

    public String getCenterType(){
       // mCenterIndex is used as a position into the key list. It matches the label index because
       // setDatas stores keys 0, 1, 2… with no gaps.
       return mIndexToType.get(mIndexToType.keyAt(mCenterIndex));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //防止页面退出后动画还在执行
        ValueAnimator.clearAllAnimations();
    }

    /**
     * 处理点击事件问题
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees every event passing through, and the super result is returned so the
        // labels still receive their own taps.
        OcrScanSwipeHelper.onTouch(ev,this);
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * onCenterStart fires when the recentering begins; onCenterEnd fires when it ends or is
     * cancelled.
     */
    public interface onCenterLis{
        void onCenterStart(String type, String title);
        void onCenterEnd(String type);
    }

    public void setCenterLis(onCenterLis centerLis){
        mCenterLis = centerLis;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width spec of 0 means UNSPECIFIED, so the strip measures at the full width of all its
        // labels even when that is wider than its parent.
        super.onMeasure(0,heightMeasureSpec);
    }
}
