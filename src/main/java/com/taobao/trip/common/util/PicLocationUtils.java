/*
 * Computes the pixel layout for a block of up to nine pictures: the size of the container and one
 * Rect per picture, measured from the container's top-left corner. getMobileTimelinePicsViewParams
 * takes the screen width from getScreenWidth and subtracts the side margins. It then sizes a
 * single picture, builds a 2x2 block for four, or takes cells of the three-column grid from
 * getSmallRectArr. The gap is kept per instance, while the screen width, the density and the grid
 * rects are static and shared by every instance.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.Serializable;

public class PicLocationUtils {
	/**
	 * Used only in the single-picture splite path: a picture taller than this and at most 440 wide
	 * gets the fixed cutWidth x cutHeight box.
	 */
	public static final int maxHeight = 1000;
	public static final int cutWidth = 550;
	public static final int cutHeight = 900;
	/**
	 * The nine cells of the three-column grid, built by the first getSmallRectArr call and
	 * returned unchanged to every later call, whatever width and gap that call passes.
	 */
	private static Rect[] small9ggRectArr ;
	private static int screenWidth;
	/**
	 * -1 means unset; the first layout call replaces it with 3sp converted to pixels, unless
	 * setGap was called earlier.
	 */
	private int gap = -1;
	/**
	 * Side margin in dp; it is subtracted twice from the screen width and also set as the
	 * container's left and right margins.
	 */
	public static int PIC_MARGIN_SIDE_DP = 10;
	public static float density;
	
	/**
	 * Result holder: picRects are the per-picture bounds inside a container sized by layoutParams.
	 * As an inner class, each instance needs an enclosing PicLocationUtils.
	 */
	public class PicsViewParams {
		public Rect[] picRects;
		public LinearLayout.LayoutParams layoutParams;
	}	

	
	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}
	
	/**
	 * Counts above nine are cut to nine. With usable width 1060 and gap 9, eigthGg is
	 * round(1042/3) = 347, so 2-3 pictures take one row of 347, 5-6 take 703 and 7-9 take 1059. A
	 * count of zero gives an empty rect array and a height of zero.
	 */
	public PicsViewParams getMobileTimelinePicsViewParams(Context context, boolean splite,PicSize mPicSize, int picCount) {
		int adjustedScreenWidth = getScreenWidth(context) - dip2px(context, 2 * PIC_MARGIN_SIDE_DP);
		int width = splite ? adjustedScreenWidth : adjustedScreenWidth / 2;
		int adjustedHeight;
		int eigthGg = 0;
		adjustedHeight = 0;
		Rect[] picRects;
		LinearLayout.LayoutParams layoutParams;
		if(gap == -1){
			gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, context.getResources().getDisplayMetrics());
		}
		if(picCount > 9){
			picCount = 9;
		}
		eigthGg = Math.round((adjustedScreenWidth - (2*gap)) * (1.0F / 3));
	
		// Four pictures use a 2x2 block in the first two grid columns instead of three cells in
		// the first row.
		if(picCount == 4){
			adjustedHeight = (eigthGg*2 + gap);
			layoutParams = new LinearLayout.LayoutParams(adjustedScreenWidth, adjustedHeight);
			layoutParams.leftMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
			layoutParams.rightMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
			layoutParams.bottomMargin = dip2px(context, 10);
			picRects = new Rect[4];
			Rect small9gg0 = new Rect(0,0,eigthGg,eigthGg);
			picRects[0] = small9gg0;
			Rect small9gg1 = new Rect(eigthGg + gap,0,(eigthGg*2) + gap, eigthGg);
			picRects[1] = small9gg1;
			Rect small9gg2 = new Rect(0,eigthGg + gap, eigthGg, (eigthGg*2) + gap);
			picRects[2] = small9gg2;
			Rect small9gg3 = new Rect(eigthGg + gap, eigthGg + gap,(eigthGg*2) + gap,(eigthGg*2) + gap);
			picRects[3] = small9gg3;
		}else{
			switch (picCount) {
				case 1:
					if(mPicSize == null){
						adjustedHeight = width;
					}else{
						if(splite){
							// Pictures with a width/height ratio of at least 13/16 keep the full
							// width and scale their height: width 1000 with an 800x600 picture
							// gives height 750.
							if(mPicSize.getWidth() *1.0f/mPicSize.getHeight() >= (13f/16)){
								adjustedHeight = Math.round(width * (mPicSize.getHeight() * 1.0f/mPicSize.getWidth()));
							}else{
								//超高 -> 宽
								if(mPicSize.getHeight() > maxHeight && mPicSize.getWidth() <= 440){
									width = cutWidth;
									adjustedHeight = cutHeight;
								}else{
									width = adjustedScreenWidth;
									// Taller pictures take the usable width as their height and a
									// narrower width in proportion: usable width 1000 with a
									// 600x1200 picture gives 500 wide by 1000 high.
									width = Math.round(width /(mPicSize.getHeight() * 1.0f/mPicSize.getWidth()));
									adjustedHeight = adjustedScreenWidth;
								}
							}
						}else{
							// With half the width, a height that exceeds the width is capped at
							// the width and the width shrinks to keep the aspect: width 500 with a
							// 400x800 picture gives 1000 first, then 250 wide by 500 high.
							adjustedHeight = Math.round(width * (mPicSize.getHeight() * 1.0f/mPicSize.getWidth()));
							if(adjustedHeight > width){
								adjustedHeight = width;
								width = Math.round(width /(mPicSize.getHeight() * 1.0f/mPicSize.getWidth()));
							}
						}
					}
					break;
				case 2:
				case 3:
					adjustedHeight = eigthGg;
					break;
				case 5:
				case 6:
					adjustedHeight = (eigthGg * 2 + gap);
					break;
				case 7:
				case 8:
				case 9:
					adjustedHeight = (eigthGg * 3 + (gap*2));
					break;
				default:
					break;
			}
			layoutParams = new LinearLayout.LayoutParams(adjustedScreenWidth, adjustedHeight);
			layoutParams.leftMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
			layoutParams.rightMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
			layoutParams.bottomMargin = dip2px(context, 10);
			if(picCount == 1){
				picRects = new Rect[1];
				Rect picRect = new Rect();
				picRect.left = 0;
				picRect.top = 0 ;
				picRect.right = width;
				picRect.bottom = adjustedHeight;
				picRects[0] = picRect;
			}else{
				picRects = new Rect[picCount];
				for(int i = 0; i <picCount; i++){
					// The elements are the cached Rect instances themselves, so any change to them
					// carries into later calls.
					picRects[i] = getSmallRectArr(adjustedScreenWidth, gap)[i];
				}
			}
		}	
		PicsViewParams picsViewParams = new PicsViewParams();
		picsViewParams.picRects = picRects;
		picsViewParams.layoutParams = layoutParams;
		return picsViewParams;
	}
	
	/**
	 * The third column is anchored to the right edge, so rounding slack lands before it: with
	 * width 1060 and gap 9, the columns span 0-347, 356-703 and 713-1060.
	 */
	private Rect[] getSmallRectArr(int adjustedScreenWidth, int gap){
		if(small9ggRectArr != null){
			return small9ggRectArr;
		}
		int twGap = 2 * gap;
		int eightGg = Math.round((adjustedScreenWidth -twGap) * (1.0F / 3));
		Rect small9gg0 = new Rect(0,0,eightGg,eightGg);
		Rect small9gg1 = new Rect(eightGg + gap,0,(eightGg*2) + gap, eightGg);
		Rect small9gg2 = new Rect(adjustedScreenWidth - eightGg, 0, adjustedScreenWidth,eightGg);
		Rect small9gg3 = new Rect(0,eightGg + gap, eightGg, (eightGg*2) + gap);
		Rect small9gg4 = new Rect(eightGg + gap, eightGg + gap, (eightGg*2) + gap, (eightGg*2) + gap);
		Rect small9gg5 = new Rect(adjustedScreenWidth - eightGg, eightGg + gap, adjustedScreenWidth, (eightGg*2) + gap);
		Rect small9gg6 = new Rect(0, (eightGg*2) + twGap, eightGg , (eightGg*3) + twGap);
		Rect small9gg7 = new Rect(eightGg + gap, (eightGg*2) + twGap, (eightGg*2) + gap, (eightGg*3) + twGap);
		Rect small9gg8 = new Rect(adjustedScreenWidth - eightGg, (eightGg*2) + twGap, adjustedScreenWidth, (eightGg*3) + twGap);
		small9ggRectArr = new Rect[9];
		small9ggRectArr[0] = small9gg0;
		small9ggRectArr[1] = small9gg1;
		small9ggRectArr[2] = small9gg2;
		small9ggRectArr[3] = small9gg3;
		small9ggRectArr[4] = small9gg4;
		small9ggRectArr[5] = small9gg5;
		small9ggRectArr[6] = small9gg6;
		small9ggRectArr[7] = small9gg7;
		small9ggRectArr[8] = small9gg8;
		return small9ggRectArr;
	}
	
	
	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10dp at density 2.75
	 * gives 27.5 + 0.5, which is 28.
	 */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources()
				.getDisplayMetrics().density + 0.5);
	}
	
	@SuppressWarnings("deprecation")
	private static void setScreenInfo(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		density = dm.density;
	}
		
	public static int getScreenWidth(Context context) {
		// Zero means not yet read; after the first call fills the cache, later calls return it
		// without reading the display again.
		if (screenWidth == 0) {
			setScreenInfo(context);
		}

		return screenWidth;
	}
	
	
	/**
	 * Source picture dimensions used only for single-picture sizing, where width and height are
	 * divided by each other.
	 */
	public class PicSize implements Serializable{
		
		private static final long serialVersionUID = 4995624106842812016L;
		private int width;
		
		private int height;
		
		private String key;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

	}
}
