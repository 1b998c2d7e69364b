/*
 * Lays out banners from JSON on a grid canvas and then spreads spare horizontal space within each
 * grid row. drawContent builds a FlowCanvas from the cell sizes, and layoutWidget passes each
 * banner to addItem. addItem asks the canvas for a free cell area, turns the cells into pixel
 * margins and sizes, and records the widget in mHeightTable under every grid row it covers,
 * ordered by x. justifyWidget then prunes rows through removeInvalidWidgets and repositions the
 * non-fixed widgets between the fixed ones on either side. Measuring without an exact height reads
 * mCanvas, so drawContent has to run before that measure.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.tms.algorithm.FlowCanvas;
import com.taobao.trip.commonui.tms.algorithm.SpaceAverate;
import com.taobao.trip.commonui.tms.type.TmsFlowBaseWidget;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流式栅格布局控件
 */
public class TmsFlowWidget extends TmsWidget {

    /**
     * Grid allocator created by initGridCanvas; addItem, caculateHeight and removeInvalidWidgets
     * read its cell sizes and row count from it.
     */
    private FlowCanvas mCanvas;

    /**
     * Written only in onMeasure, so addItem adds whatever the latest measure stored (0 before any
     * measure) to each topMargin.
     */
    private float paddingTop;
    private float paddingBottom;

    /**
     * 为了避免在计算个体合对齐时多次遍历数据；
     * 这里用高度做key存储每一个blank到 blank+height的块里所有的元素；
     * 避免重复的遍历；
     */
    private HashMap<Integer, LinkedList<TmsFlowBaseWidget>> mHeightTable = new HashMap<Integer, LinkedList<TmsFlowBaseWidget>>();

    public TmsFlowWidget(Context context) {
        super(context);
    }

    public TmsFlowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmsFlowWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is the content height plus both paddings, e.g. 300 + 10 + 20 = 330.
        // Children are measured with an exact width and the height without padding.
        int width = caculateWidth(widthMeasureSpec);
        int height = caculateHeight(heightMeasureSpec);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        float totleHeight = height + paddingBottom + paddingTop;
        setMeasuredDimension(width, (int) totleHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * EXACTLY keeps the spec size; AT_MOST and UNSPECIFIED ignore it and use the screen width, so
     * a wrap_content parent still gets the full screen width.
     */
    private int caculateWidth(int widthMeasureSpec) {
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                width = (int) UIUtils.getScreenWidth(mContext);
                break;
            default:
                width = 0;
                break;
        }
        return width;
    }

    private int caculateHeight(int heightMeasureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Content height is rows times cell height, e.g. 4 rows of 100px give 400.
                height = mCanvas.getGridHeight() * mCanvas.getRow();
                break;
            default:
                height = 0;
                break;
        }
        return height;
    }

    /**
     * Missing keys read as 0 through optInt; any exception from the FlowCanvas constructor becomes
     * false, which drawContent returns as failure.
     */
    private boolean initGridCanvas(JSONObject meta) {
        int baseGridSize = meta.optInt("base_width");
        int gridWidth = meta.optInt("cell_width");
        int gridHeight = meta.optInt("cell_height");

        try {
            mCanvas = new FlowCanvas(mContext, baseGridSize, gridWidth, gridHeight);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 添加单个banner到grid上
     *
     * @param data
     */
    private void addItem(JSONObject data) {
        // w and h count grid cells, not pixels; they are scaled by the cell size further down.
        final int w = data.optInt("width");
        final int h = data.optInt("height");
        if (w <= 0 || h <= 0) return;

        TmsFlowBaseWidget child = null;
        try {
            // A view of another type or a null view skips the banner before any canvas area is
            // taken.
            child = (TmsFlowBaseWidget) getBannerView(data);
            if (child == null) return;
        } catch (ClassCastException e) {
            return;
        }
        // Gives the top-left cell of the area reserved for w by h cells, or null when nothing
        // could be placed.
        Point point = mCanvas.occupyArea(w, h);
        if (point == null) return; // 失败了
        child.setPointX(point.x);
        child.setPointY(point.y);
        // 向高度表中插入此banner
        for (int i = point.y, end = point.y + h; i < end; i++) {
            LinkedList<TmsFlowBaseWidget> lineList;
            if (mHeightTable.containsKey(i)) {
                lineList = mHeightTable.get(i);
            } else {
                lineList = new LinkedList<TmsFlowBaseWidget>();
                mHeightTable.put(i, lineList);
            }
            addWidgetIntoList(lineList, child);
        }
        int realWidth = w * mCanvas.getGridWidth();
        int realHeight = h * mCanvas.getGridHeight();
        // 如果初始高度大于0 则尝试进行闲置格高的上下拆分
        int usedTopPadding = 0, usedBottomPadding = 0;
        int initialHeight = child.getInitialHeight();
        if (initialHeight > 0) {
            int spaceHeight = realHeight - initialHeight;
            if (spaceHeight % 2 == 0) {
                usedTopPadding = usedBottomPadding = spaceHeight / 2;
            } else {
            	usedTopPadding = (spaceHeight + 1) / 2; //上面多一份
            	usedBottomPadding = spaceHeight - usedTopPadding;
            }
            realHeight = initialHeight;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
            child.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = realWidth;
            layoutParams.height = realHeight;
        }
        layoutParams.leftMargin = point.x * mCanvas.getGridWidth();
        // Pixel position is cell row times cell height, plus the top split, plus paddingTop.
        layoutParams.topMargin = (int) (mCanvas.getGridHeight() * point.y + usedTopPadding + paddingTop);
        // Uses +=, so a bottomMargin already on reused params is kept and added to.
        layoutParams.bottomMargin += usedBottomPadding;
        child.setGravity(Gravity.CENTER);
        addView(child);
    }

    /**
     * 将单个widget添加到hashList里
     *
     * @param list
     * @param widget
     */
    private void addWidgetIntoList(LinkedList<TmsFlowBaseWidget> list, TmsFlowBaseWidget widget) {
        // Inserts before the first entry with a larger x, so equal x values keep their insertion
        // order. Each row list stays ordered left to right, which the fixed-edge scans in
        // justifyWidget rely on.
        int i = 0;
        int size = list.size();
        for (; i < list.size(); i++) {
            if (list.get(i).getPointX() > widget.getPointX()) {
                size = i;
                break;
            }
        }
        list.add(size, widget);
    }

    @Override
    protected boolean drawContent(JSONObject data) {
        // The canvas is created before banners are checked, and an empty or missing "banner" array
        // still makes the call fail.
        super.drawContent(data);
        // 初始化画布
        if (!initGridCanvas(data)) return false;
        //把banner放入画布
        JSONArray dataList = data.optJSONArray("banner");
        if (dataList == null || dataList.length() == 0) {
            return false;
        }
        layoutWidget(dataList);
        justifyWidget();
        return true;
    }

    protected void layoutWidget(JSONArray dataList) {
        JSONObject banner;
        for (int i = 0, imax = dataList.length(); i < imax; i++) {
            banner = dataList.optJSONObject(i);
            if (banner == null) continue;
            try {
                // The banner JSON carries the canvas factor when addItem passes it on to
                // getBannerView.
                banner.put("factor", mCanvas.getFactor());
            } catch (JSONException e) {
                continue;
            }
            addItem(banner);
        }
    }


    /**
     * 单行进不能填充满；
     * 则会填充每一个可自适应的个体，让剩余的空白在每一个个体左右均匀分布
     */
    private void justifyWidget() {
 
        // Rows left in mHeightTable after pruning are the only ones justified.
        removeInvalidWidgets();

        if (mHeightTable.size() <= 0) return;

        ArrayList<Integer> spaceList = new ArrayList<Integer>();

        for (Integer key : mHeightTable.keySet()) {

            spaceList.clear();
            LinkedList<TmsFlowBaseWidget> list = mHeightTable.get(key);
            int leftAdaptiveWidgetIndex = 0, rightAdaptiveWidgetIndex = list.size() - 1;
            // The right edge starts at the screen width, not the measured width.
            int leftFixEnd = 0, rightFixEnd = (int) UIUtils.getScreenWidth(mContext);

            // 计算左侧固定宽度
            for (int i = 0, imax = list.size() - 1; i < imax; i++) {
                TmsFlowBaseWidget w = list.get(i);
                if (!w.isFixed()) {
                    break;
                }

                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) w.getLayoutParams();
                leftFixEnd = llp.leftMargin + llp.width;
                leftAdaptiveWidgetIndex = i + 1;
            }

            // 计算右侧固定宽度
            for (int i = list.size() - 1; i > leftAdaptiveWidgetIndex; i--) {
                TmsFlowBaseWidget w = list.get(i);
                if (!w.isFixed()) {
                    break;
                }
                rightFixEnd = ((RelativeLayout.LayoutParams) w.getLayoutParams()).leftMargin;
                rightAdaptiveWidgetIndex = i - 1;
            }

            // 所有的元素均不符合对齐条件
            if (leftAdaptiveWidgetIndex > rightAdaptiveWidgetIndex) continue;

            // 计算left固定宽度结束到right固定起始的距离
            int spaceBetweenFixedLeftAndRight = rightFixEnd - leftFixEnd;
            for (int i = leftAdaptiveWidgetIndex; i <= rightAdaptiveWidgetIndex; i++) {
                TmsFlowBaseWidget widget = list.get(i);
                spaceBetweenFixedLeftAndRight -= widget.getInitialWidth();
            }
            // 此行没有剩余空间 或者全部为固定元素或行内只有一个元素
            if (spaceBetweenFixedLeftAndRight <= 0) continue;

            // 给每一个元素计算剩余宽度；
            int spaceCount = rightAdaptiveWidgetIndex - leftAdaptiveWidgetIndex + 2;
            int avg = spaceBetweenFixedLeftAndRight / spaceCount;

            for (int i = leftAdaptiveWidgetIndex; i <= rightAdaptiveWidgetIndex + 1; i++) {
                spaceList.add(avg);
            }
            // When the division leaves a remainder, SpaceAverate.averateTail adjusts the gap list
            // with the value passed here.
            int last = spaceBetweenFixedLeftAndRight % spaceCount;
            if (last > 0) {
                SpaceAverate.averateTail(spaceList, 0, spaceCount, spaceBetweenFixedLeftAndRight % last);
            }
            for (int i = leftAdaptiveWidgetIndex; i <= rightAdaptiveWidgetIndex; i++) {
                TmsFlowBaseWidget widget = list.get(i);
                // Marks the widget fixed, so later rows it also spans treat it as a fixed edge.
                // Which row is processed first depends on HashMap iteration order.
                widget.setFixed(true); // 固定住元素
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) widget.getLayoutParams();
                // Each widget is placed at its gap plus the previous list entry's right edge,
                // chaining left to right. A gap of 25 after a widget at 100 with width 80 gives
                // 205. The final gap is never applied and stays as space before rightFixEnd.
                llp.leftMargin = spaceList.get(i - leftAdaptiveWidgetIndex);
                llp.width = widget.getInitialWidth();
                if (i > 0) {
                    RelativeLayout.LayoutParams preLp = (RelativeLayout.LayoutParams) list.get(i - 1).getLayoutParams();
                    llp.leftMargin += preLp.width;
                    llp.leftMargin += preLp.leftMargin;
                }
            }
        }
    }

    /**
     * 过滤掉单元素行和过大行高度
     */
    protected void removeInvalidWidgets() {
        // Drops rows with at most one widget, rows where a widget after the first has an initial
        // width of 0 or less, and rows marked in removedSet. A marked row is removed only if the
        // iterator reaches it after it was marked.
        Iterator<Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>>> entrys = mHeightTable.entrySet().iterator();
        Set<Integer> removedSet = new HashSet<Integer>();
        while (entrys.hasNext()) {
            Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>> entry = entrys.next();
            if (removedSet.contains(entry.getKey())) {
                entrys.remove();
                continue;
            }
            LinkedList<TmsFlowBaseWidget> list = entry.getValue();
            if (list.size() <= 1) {
                entrys.remove(); // 单行元素去掉
                removedSet.add(entry.getKey());
            } else {

                int minTop = -1, maxTop = -1, minHeight = -1, maxHeight = -1;

                boolean eq = false;
                Iterator<TmsFlowBaseWidget> it = list.iterator();

                while (it.hasNext()) {
                    TmsFlowBaseWidget w = it.next();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) w.getLayoutParams();

                    maxTop = lp.topMargin;
                    maxHeight = lp.height;

                    // The first widget only seeds the values; the initial-width test applies from
                    // the second widget on.
                    if (minTop == -1 && minHeight == -1) {
                        minTop = maxTop;
                        minHeight = maxHeight;
                        continue;
                    } else {
                        // 遇到初始宽度不大于0的元素即停止比较，此行整体移除
                        if (w.getInitialWidth() <= 0) {
                            eq = true;
                            break;
                        }
                    }
                }

                // Rows covered by the last widget visited are marked for removal. With topMargin
                // 200, height 150 and cell height 100, row 2 is marked (from 2 up to 1 + 2).
                // Integer division floors any padding inside topMargin.
                int fromLine = maxTop / mCanvas.getGridHeight();
                int lineCount = maxHeight / mCanvas.getGridHeight() + fromLine;

                for (int i = fromLine; i < lineCount; i++) {
                    removedSet.add(i);
                }

                if (eq) {
                    entrys.remove();
                }
            }
        }
    }

    @Override
    public String getType() {
        return "0";
    }
}
