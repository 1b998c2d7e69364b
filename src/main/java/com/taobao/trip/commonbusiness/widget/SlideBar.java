/*
 * Draws a vertical column of short index labels in equal slots and turns touches on it into
 * index-change callbacks. setLetterList fills the labels, and onDraw and dispatchTouchEvent both
 * size each slot as the height minus 30px divided by the label count. mChoose holds the last
 * reported index, so a drag reports each slot once, and any action other than down or move clears
 * it. Static dp/px helpers are also included.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideBar extends View {
	private OnTouchLetterChangeListenner listenner;//对外访问接口
	
	private Paint mPaint=new Paint();//画笔
	
	private int mChoose=-1;//选中索引
	
	private List<String> mLetterList=new ArrayList<>();//字母索引字符
	
	private int mTextColor =Color.parseColor("#99202325");//默认字符颜色
	/**
	 * Default size is 12dp in pixels plus 0.5, so at density 2 it is 24.5px.
	 */
	private float mItemTextSize=12*getResources().getDisplayMetrics().density
			+ 0.5f;//默认Item字体大小

	public SlideBar(Context context) {
		super(context);
	}
	
	public SlideBar(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    } 
	
	public SlideBar(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }
	
	/**
	 * description: 设置字母
	 * @param letterList
	 */
	public void setLetterList(List<String> letterList) {
		// Old labels are cleared even when the new list is null or empty; in that case no redraw
		// is requested here.
		mLetterList.clear();
		if (letterList == null || letterList.isEmpty()) {
			return;
		}

		mLetterList.addAll(letterList);
		invalidate();
	}

	/**
	 * description: 设置字母Item字体大小
	 * @param px
	 */
	public void setItemTextSize(float px) {
		this.mItemTextSize = px;
	}

	/**
	 * description: 设置字母Item字体颜色
	 * @param color
	 */
	public void setTextColor(int color) {
		this.mTextColor = color;
	}

	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
          
        int height=getHeight();//获取对应高度
        int width=getWidth();//获取对应宽度
		if (mLetterList.isEmpty()) {
			return;
		}
        // Integer division: a 630px-high bar with 26 labels gives (630 - 30) / 26 = 23px per slot.
        int singleHeight=(height - 30)/mLetterList.size();//获取每一个字母的高度
        for(int i=0;i<mLetterList.size();i++){  
            String label=mLetterList.get(i);
            mPaint.setColor(mTextColor);
            mPaint.setAntiAlias(true);
            // Labels longer than two characters are cut to their first two, and touch reports use
            // the same cut.
            if (label.length() > 2) {
            	label = label.substring(0,2);
            	mPaint.setTextSize(mItemTextSize);
            } else {
            	mPaint.setTextSize(mItemTextSize);
            }
            // xPos centers the label; yPos is the baseline at the bottom of slot i, so with 23px
            // slots label 0 sits at 23 and label 3 at 92.
            float xPos=width/2-mPaint.measureText(label)/2;   
            float yPos=singleHeight*i+singleHeight;    
            canvas.drawText(label, xPos, yPos, mPaint);  
            // reset clears color, anti-aliasing and size, which is why all three are set again for
            // each label.
            mPaint.reset();  
        }  
    }  
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
        //点击y坐标除以每个字母所占的高度即为点击的索引
        float y=event.getY();  
        // The index uses the same 30px-shortened slots as onDraw, so it matches the drawn
        // letters; y above or below them gives indexes the bounds checks reject.
        int singleHeight = mLetterList.isEmpty() ? 0 : (getHeight() - 30) / mLetterList.size();
        int c=(int) (y / singleHeight);
        
        int oldChoose=mChoose;//上次选按中的索引
        
        switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                // The callback fires only when the slot changes and lies inside the list; with
                // 23px slots a touch at y=100 gives index 4.
                if(oldChoose!=c && listenner!=null && c>=0 && c < mLetterList.size()){
                	mChoose=c;
                	String strLetter = mLetterList.get(c);
                	if (strLetter.length() > 2) {
                		strLetter = strLetter.substring(0,2);
                    } 
                    listenner.onTouchLetterChange(event,c,strLetter);  
                    invalidate();  
                }  
                break;  
            // Up, cancel and any other action clear the selection and report index -1 with an
            // empty label.
            default:  
                mChoose=-1;
                if(listenner!=null){
                    listenner.onTouchLetterChange(event,-1,"");  
                }  
                invalidate();  
                break;  
            case MotionEvent.ACTION_MOVE:  
                if(oldChoose!=c && listenner!=null && c>=0 && c < mLetterList.size()){  
                	mChoose=c;
                	String strLetter = mLetterList.get(c);
                	if (strLetter.length() > 2) {
                		strLetter = strLetter.substring(0,2);
                    } 
                    listenner.onTouchLetterChange(event,c,strLetter);  
                    invalidate();  
                }  
                break;  
        }  
        return true;  
    }  
      
    /**
     * description: 设置滚动监听接口
     * @param onTouchLetterChangeListenner
     */
    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner onTouchLetterChangeListenner){  
        this.listenner=onTouchLetterChangeListenner;  
    }  
      
    // 向外公开的接口  
    public interface OnTouchLetterChangeListenner{  
        public void onTouchLetterChange(MotionEvent event, int chooseIndex, String letter);  
    }


	/** 根据手机的分辨率从 dp 的单位 转成为 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to nearest: 7dp at density 1.5 is
		// 10.5, plus 0.5 gives 11px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 根据手机的分辨率从 px 的单位 转成为 dp */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 45px at density 2 is 22.5, plus 0.5 gives 23dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
