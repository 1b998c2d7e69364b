/*
 * Lays children out in lines along one axis, as rows for HORIZONTAL and columns for VERTICAL,
 * starting a new line when the next child would pass the available size. onMeasure does all the
 * work: it measures each visible child, stores its position in the child's LayoutParams and sizes
 * the group. onLayout then only places children at those stored positions. A maxLine above -1 caps
 * the number of lines, and children that fall beyond it are set GONE. When unfoldViewWidth is set,
 * the last allowed line keeps room for an expand view, the CallBack reports the index of the last
 * tag that still fits, and the recorded line counters drive isFolded.
 */
package mivevan.android.navbar.search.uikit.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

public class FilggyFlowLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final String TAG = "FilggyFlowLayout";
    /**
     * -1 means no line limit; every check treats a maxLine at or below -1 as unlimited.
     */
    private static final int DEFAULT_MAX_SIZE = -1;

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    // 展望最大行
    private int maxLine = DEFAULT_MAX_SIZE;
    // 当前行
    private int mCurLineNum = 0;
    //应该有多少行
    private int mShouldLineNum = 0;
    /**
     * Height plus vertical spacing of the last child that was not GONE when the latest onMeasure
     * began.
     */
    private int mMeasureLineHeight = 0;
    /**
     * Children placed within maxLine in the latest measure; isFolded compares it with the child
     * count.
     */
    private int mVisibleChildCount;

    private int unfoldViewWidth = 0; //“展开/更多”视图的宽度
    private int lastVisibleTagIndex = 0; //折叠时，最后一个显示标签的索引
    private int lastLineWidthWithSpacing = 0; //最后一行视图的总宽度（带间距）
    private FilggyFlowLayout.CallBack callBack;

    public void setCallBack(FilggyFlowLayout.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * lastTag receives the index of the last tag that fits and, as its second argument, this
     * layout itself.
     */
    public interface CallBack {
        void lastTag(int index, View tag);
    }

    /**
     * 使用代码创建FlowLayout布局
     *
     * @param context Application context
     */
    public FilggyFlowLayout(Context context) {
        super(context);
        readStyleParameters(context, null);
    }

    public FilggyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }


    public FilggyFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleParameters(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int targetSize = 0; //实际用作布局的宽度或高度
        boolean vertical = orientation != HORIZONTAL;
        // For VERTICAL the main axis is height, so its size and mode take the place of width's in
        // the wrap test below.
        if (vertical) {
            targetSize = heightSize;
            widthMode = heightMode;
        } else {
            targetSize = widthSize;
        }

        int viewCount = getChildCount();
        mVisibleChildCount = 0;
        int itemSize = 0;        //已占用的次方向总空间

        int lineSize = 0;        //当前行已用的占用主方向空间（带间距）
        int lineCount = 1;       //行数
        int lineThickness = 0;   //当前行已占用次方向空间（带间距）
        int maxChildThickness = 0; //当前行标签的最大次方向空间（不带间距）
        int groupThickness = 0;  //已完成的行占用的次方向空间
        int maxSize = 0;         //最长行的主方向空间

        for (int i = 0; i < viewCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

            //标签间距
            int currentHorizontalSpacing = getHorizontalSpacing(lp);
            int currentVerticalSpacing = getVerticalSpacing(lp);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            mMeasureLineHeight = childHeight + currentVerticalSpacing;
            int childThickness = 0; //标签次方向空间，水平时是高度，垂直时是宽度
            int childMainSize = 0;  //标签主方向空间，水平时是宽度，垂直时是高度
            if (orientation == HORIZONTAL) {
                childThickness = childHeight;
                childMainSize = childWidth;
            } else {
                childThickness = childWidth;
                childMainSize = childHeight;
                // After the swap, currentHorizontalSpacing is the spacing along the main axis and
                // currentVerticalSpacing the spacing between lines, whatever the orientation.
                int temp = currentHorizontalSpacing;
                currentHorizontalSpacing = currentVerticalSpacing;
                currentVerticalSpacing = temp;
            }

            //加入当前标签后行末位置（不带间距）
            int lineEnd = lineSize + childMainSize;
            // lineSize includes the trailing spacing for the next child and lineEnd does not, so
            // the wrap test ignores spacing after the last tag. Example: width 300, spacing 10 and
            // three tags of 100 give lineEnd values of 100, 210 and 320, so the third tag wraps.
            lineSize = lastLineWidthWithSpacing = lineEnd + currentHorizontalSpacing;

            //空间已用完，换列
            boolean needNextLine = (widthMode != MeasureSpec.UNSPECIFIED) && (lineEnd > targetSize);
            //“展开”时，当前视图前一个标签
            if (unfoldViewWidth > 0 && orientation == HORIZONTAL && maxLine > -1 && lineCount == maxLine) {
                needNextLine = (widthMode != MeasureSpec.UNSPECIFIED) && (lineEnd > targetSize - unfoldViewWidth - currentHorizontalSpacing);
            }
            // lineCount here is still the line before any wrap, so a tag that fits on line maxLine
            // counts as visible.
            if (!needNextLine && (maxLine <= -1 || lineCount <= maxLine)) {
                lastVisibleTagIndex = i;
            }

            // The callback fires on every wrap and again at the last child if it fits, so it may
            // run several times in one measure, each time with the latest visible index.
            if (callBack != null) {
                if (needNextLine) {
                    callBack.lastTag(lastVisibleTagIndex, this);
                } else {
                    if (i == viewCount - 1) {
                        callBack.lastTag(lastVisibleTagIndex, this);
                    }
                }
            }

            // A wrapping child starts the new line: the finished line's thickness is added to
            // groupThickness, and the line totals restart from this child alone.
            if (needNextLine) {
                lineCount++;
                groupThickness += lineThickness;
                lineThickness = childThickness + currentVerticalSpacing;
                lineSize = childMainSize + currentHorizontalSpacing;
                lastLineWidthWithSpacing = lineSize;
                maxChildThickness = childThickness;
                lineEnd = childMainSize;
            }

            // lineCount never decreases, so once one child passes maxLine every later child is
            // hidden too.
            if (maxLine > -1 && lineCount > maxLine) {
                // more than max line Visibility gone
                child.setVisibility(GONE);
            } else {
                mVisibleChildCount++;
                mCurLineNum = lineCount;
                lineThickness = Math.max(lineThickness, currentVerticalSpacing + childThickness);
                maxChildThickness = Math.max(maxChildThickness, childThickness);
                int x = 0;
                int y = 0;
                // The stored position is the child's start on its line (lineEnd minus its own
                // size), offset by the thickness of all finished lines.
                if (this.orientation == HORIZONTAL) {
                    x = getPaddingLeft() + lineEnd - childWidth;
                    y = getPaddingTop() + groupThickness;
                } else {
                    x = getPaddingLeft() + groupThickness;
                    y = getPaddingTop() + lineEnd - childHeight;
                }
                //保存子视图位置
                lp.setPosition(x, y);
                //最大值
                maxSize = Math.max(maxSize, lineEnd);
                //次方向空间
                itemSize = groupThickness + maxChildThickness;
            }
        }


        // Counts every line the children need, including lines hidden by maxLine; mCurLineNum
        // holds the last line that has a visible child, so the two differ when tags were hidden.
        mShouldLineNum = lineCount;
        int width = 0;
        int height = 0;

        if (orientation == HORIZONTAL) {
            width = maxSize + getPaddingLeft() + getPaddingRight();
            itemSize += getPaddingBottom() + getPaddingTop();
            height = itemSize;
        } else {
            // For VERTICAL, width holds the main-axis (height) extent and height the cross-axis
            // extent, which is why they are swapped in setMeasuredDimension.
            width = maxSize + getPaddingBottom() + getPaddingTop();
            itemSize += getPaddingLeft() + getPaddingRight();
            height = itemSize;
        }

        if (orientation == HORIZONTAL) {
            // resolveSize fits the wanted size to each spec: an EXACTLY spec overrides it and an
            // AT_MOST spec caps it.
            setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(height, widthMeasureSpec),
                    resolveSize(width, heightMeasureSpec));
        }
    }

    private int getVerticalSpacing(LayoutParams lp) {
        return lp.verticalSpacingSpecified() ? lp.verticalSpacing : verticalSpacing;
    }

    private int getHorizontalSpacing(LayoutParams lp) {
        return lp.horizontalSpacingSpecified() ? lp.horizontalSpacing : horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the positions stored by onMeasure, so it depends on onMeasure having run for the
        // current children.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams, which
        // keeps the casts in onMeasure and onLayout valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected FilggyFlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FilggyFlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FilggyFlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public int getMaxLine() {
        return maxLine;
    }

    /**
     * Only stores the value; FilggyAutoTagView's override also rebuilds its children.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * With an expand view set, folded means some child was not placed; otherwise it means fewer
     * lines were shown than needed. Both tests read the results of the latest measure.
     */
    public boolean isFolded() {
        if (unfoldViewWidth > 0) {
            return getChildCount() != mVisibleChildCount;
        } else {
            return mCurLineNum != mShouldLineNum;
        }
    }

    public int getMeasureLineHeight() {
        return mMeasureLineHeight;
    }

    public int getCurLineNum() {
        return mCurLineNum;
    }

    public int getShouldLineNum() {
        return mShouldLineNum;
    }

    /**
     * Zeroes both counters, so the line test in isFolded reports false until the next measure.
     */
    protected void resetLineNum() {
        this.mCurLineNum = mShouldLineNum = 0;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 marks a spacing not set for this child, in which case the layout's own spacing is
         * used.
         */
        private static int NO_SPACING = -1;
        /**
         * Top-left position inside the layout, written by onMeasure and read by onLayout.
         */
        private int x;
        private int y;
        private int horizontalSpacing = NO_SPACING;
        private int verticalSpacing = NO_SPACING;
        /**
         * Key under which FilggyAutoTagView's recycler stores this view.
         */
        private int viewType;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public boolean horizontalSpacingSpecified() {
            return horizontalSpacing != NO_SPACING;
        }

        public boolean verticalSpacingSpecified() {
            return verticalSpacing != NO_SPACING;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        // Each attribute falls back to a default: spacing 0, HORIZONTAL, and no line limit. If
        // reading fails, the failure is only logged, and the TypedArray is still recycled in
        // finally.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
            maxLine = a.getInteger(R.styleable.FlowLayout_maxLine, DEFAULT_MAX_SIZE);
             } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        } finally {
            a.recycle();
        }
    }

    public int getUnfoldViewWidth() {
        return unfoldViewWidth;
    }

    /**
     * Set before measuring; 0 turns off the reserved space and makes isFolded use the line counts.
     */
    public void setUnfoldViewWidth(int unfoldViewWidth) {
        this.unfoldViewWidth = unfoldViewWidth;
    }

    /**
     * Main-axis extent, including trailing spacing, of the line reached by the last child
     * measured; it is only meaningful after onMeasure.
     */
    public int getLastLineWidthWithSpacing() {
        return lastLineWidthWithSpacing;
    }

    public void setLastLineWidthWithSpacing(int lastLineWidthWithSpacing) {
        this.lastLineWidthWithSpacing = lastLineWidthWithSpacing;
    }
}
