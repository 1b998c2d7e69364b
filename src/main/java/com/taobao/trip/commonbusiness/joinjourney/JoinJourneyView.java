/*
 * Stacks a content view and an ArrowView vertically: the arrow goes above the content for DOWN
 * types and below it for UP types, at the left, center or right. onMeasure takes the widest
 * visible child and adds up their heights; onLayout places the children from top to bottom in the
 * order they were added.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.trip.commonbusiness.joinjourney.ArrowView.ArrowDirection;
import com.taobao.trip.commonbusiness.joinjourney.JoinJourneyComponent.ArrowType;

import mivevan.android.context.StaticContext;

public class JoinJourneyView extends ViewGroup {

    /**
     * Static inset used for left and right arrows, converted from 24 through ScreenSizeUtils.
     */
    public static int PADDING_X = ScreenSizeUtils.pxToIosUipxWidth(StaticContext.context(), 24); // 图片到边缘的距离

    private View contentView;

    private Context mContext;

    private ArrowType mType;

    public JoinJourneyView(Context context) {
        super(context);
    }

    /**
     * Only this constructor adds children; the one-argument form leaves mType null and the view
     * empty.
     */
    public JoinJourneyView(Context context, View contentView, ArrowType arrowType) {
        this(context);
        mType = arrowType;
        mContext = context;
        this.contentView = contentView;
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int top = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ArrowView) {
                if (mType == ArrowType.LEFT_UP || mType == ArrowType.LEFT_DOWN) {// 箭头位置左边
                    // A left arrow starts PADDING_X from the left edge.
                    child.layout(PADDING_X, top, PADDING_X + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                } else if (mType == ArrowType.CENTER_UP || mType == ArrowType.CENTER_DOWN) {//箭头位置中间，横向居中
                    // The center is relative to this view's own width. For a 300-pixel view and a
                    // 24-pixel arrow, the arrow spans 138 to 162.
                    int centreX = (r - l) / 2;
                    child.layout(centreX - ArrowView.DEFAULT_WIDTH / 2, top, centreX - ArrowView.DEFAULT_WIDTH / 2 + ArrowView.DEFAULT_WIDTH, top + child.getMeasuredHeight());
                } else if (mType == ArrowType.RIGHT_UP || mType == ArrowType.RIGHT_DOWN) {//箭头位置右边，横向居右
                    // Puts the arrow's right edge PADDING_X in from the view's right edge.
                    child.layout((r - l) - PADDING_X - ArrowView.DEFAULT_WIDTH, top, (r - l) - PADDING_X - ArrowView.DEFAULT_WIDTH + ArrowView.DEFAULT_WIDTH,
                            top + child.getMeasuredHeight());
                }
            } else {
                // Content is laid out from x 0 at its measured width.
                child.layout(0, top, child.getMeasuredWidth(), top
                        + child.getMeasuredHeight());
            }
            // Each child starts where the previous one ended, so the order from initView decides
            // whether the arrow sits above or below.
            top += child.getMeasuredHeight();
        }
    }

    private void initView() {
        ArrowView arrowView = new ArrowView(mContext);
        // DOWN types get an upward arrow placed first, above the content. Every other case,
        // including a null type, gets a downward arrow placed after the content.
        if (mType == ArrowType.LEFT_DOWN || mType == ArrowType.CENTER_DOWN || mType == ArrowType.RIGHT_DOWN) {
            arrowView.setDirection(ArrowDirection.ARROW_UP);
        } else {
            arrowView.setDirection(ArrowDirection.ARROW_DOWN);
        }

        if (mType == ArrowType.LEFT_DOWN || mType == ArrowType.CENTER_DOWN || mType == ArrowType.RIGHT_DOWN) {// 箭头在内容上方
            addView(arrowView);
            addView(contentView);
        } else {
            addView(contentView);
            addView(arrowView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount(); // 得到childCount
        int width = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // 通知子view进行计算
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(child.getMeasuredWidth(), width);
            height += child.getMeasuredHeight();
        }
        // No padding is added, so the size is exactly the widest child by the total height.
        setMeasuredDimension(width, height);
    }

}
