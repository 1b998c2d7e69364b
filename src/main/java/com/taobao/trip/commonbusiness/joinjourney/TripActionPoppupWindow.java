/*
 * Shows a content view as a focusable, wrap-content popup placed next to an anchor view, with its
 * position chosen by a stored vertical and horizontal type. The types must be set through
 * setArrowPopupWindowType before showing, because the inner show method switches on both of them.
 * Each show measures the content, works out x and y offsets from the anchor size, the content size
 * and the arrow constants, and passes them to showAsDropDown.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zenvelix.commonui.utils.ScreenSizeUtils;

import mivevan.android.context.StaticContext;

public class TripActionPoppupWindow extends PopupWindow {

	public enum VerticalType {
		TYPE_UP,TYPE_DOWN
	}
	
	public enum HorizontalType {
		TYPE_LEFT,TYPE_CENTER,TYPE_RIGHT
	}
	
	private VerticalType mVerticalType;
	private HorizontalType mHorizontalType;
	
	public TripActionPoppupWindow(View contentView) {
		// Both sizes wrap the content, and the final true makes the window focusable while it is
		// shown.
		super(contentView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
		initPoppupWindow();
	}

	private void initPoppupWindow() {
		setOutsideTouchable(true);//触摸外部消失
	}

	public void setArrowPopupWindowType(VerticalType verticalType,HorizontalType horizontalType) {
		this.mVerticalType = verticalType;
		this.mHorizontalType = horizontalType;
	}
	
	/**
	 * 基于锚点控件显示浮窗
	 * @param anchorView
	 * @param contentView
	 */
	public void showWindowBaseAnchorView(View anchorView,View contentView,int parentWidth,int offsetY) {
		// A window that is already showing is dismissed first, so it is shown again at the newly
		// computed offsets.
		if (isShowing()) {
			dismiss();
			showWindowBaseAnchorViewInner(anchorView,contentView,parentWidth,offsetY);
			
		}else {
			showWindowBaseAnchorViewInner(anchorView,contentView,parentWidth,offsetY);
		}
	}

	//parentWidth = 0 时使用内容view的测量宽度
	private void showWindowBaseAnchorViewInner(View anchorView, View contentView,int parentWidth,int offsetY) {
		// measure(0,0) passes unspecified specs, so the measured size is the content's natural
		// size; the height is always taken from it, and the width only when parentWidth is 0.
		contentView.measure(0,0);
		int parentViewWidth = 0;//框体的总宽度
		if (parentWidth == 0) {
			parentViewWidth = contentView.getMeasuredWidth();
		}else {
			parentViewWidth = parentWidth;
		}
		
		int contentViewHeight = contentView.getMeasuredHeight();//框体的总高度
		
		int offX = 0;
		int offY = 0;
		
		//设置off_x
		switch (mHorizontalType) {
		case TYPE_LEFT:
			// The popup's left edge moves so that a point PADDING_X plus half the arrow width in
			// from that edge lines up with the anchor's horizontal centre.
			offX = (anchorView.getWidth()/2 - JoinJourneyView.PADDING_X - ArrowView.DEFAULT_WIDTH/2);
			break;
		case TYPE_CENTER:
			// Centres the popup on the anchor: with content 300 px wide and an anchor 100 px wide,
			// offX = -(150 - 50) = -100.
			offX = -(parentViewWidth/2 - anchorView.getWidth()/2);
			break;
		case TYPE_RIGHT:
			// Mirrors TYPE_LEFT, so the point PADDING_X plus half the arrow width in from the
			// right edge lines up with the anchor's centre.
			offX = -(parentViewWidth - JoinJourneyView.PADDING_X - anchorView.getWidth()/2 - ArrowView.DEFAULT_WIDTH/2);
			break;
		}
		
		//设置offy
		switch (mVerticalType) {
		case TYPE_UP:
			// showAsDropDown places the window below the anchor, so putting it above subtracts the
			// anchor height, the 12-unit gap and the content height.
			offY = - (anchorView.getHeight() + ScreenSizeUtils.pxToIosUipxHeight(StaticContext.context(), 12) + contentViewHeight);
			offY += offsetY;
			break;
		case TYPE_DOWN:
			// Below the anchor, only the converted 12-unit gap plus the caller's offsetY is
			// applied.
			offY = ScreenSizeUtils.pxToIosUipxHeight(StaticContext.context(), 12);
			offY += offsetY;
			break;
		}
		
		showAsDropDown(anchorView, offX, offY);
	}
	
}
