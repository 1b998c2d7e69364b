/*
 * Builds one ad component view from a JSON "desc" array of positioned sub-elements. init registers
 * a renderer class for each element type and must run before renderComponent. renderComponent
 * counts the renderable elements, finds their smallest x and y, and starts one renderer per
 * element, placing each relative to that corner. Each renderer reports back through
 * onRenderComplete. Once every counted element has delivered a view, notifyAssembleDone stacks the
 * views in a FrameLayout placed at the corner and hands it to the OnAssembleListener together with
 * viewIndex.
 */
package com.taobao.alimama.component.item;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.render.AbsComponentRender;
import com.taobao.alimama.component.render.ArcViewRender;
import com.taobao.alimama.component.render.BackgroundViewRender;
import com.taobao.alimama.component.render.BaseImageTagRender;
import com.taobao.alimama.component.render.GifRender;
import com.taobao.alimama.component.render.RichTextRender;
import com.taobao.alimama.component.render.ScrollTextRender;
import com.taobao.alimama.component.render.TextButtonRender;
import com.taobao.alimama.component.render.TimerRender;
import com.taobao.alimama.component.render.TimerV2Render;
import com.taobao.alimama.component.render.TimerV3Render;
import com.taobao.alimama.component.render.TimerV4Render;
import com.taobao.alimama.component.render.VideoRender;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通的cpm组件
 */
public class CommonComponent implements AbsComponentRender.OnRenderListener {

    /**
     * Maps a desc entry's "type" string to the renderer class created for it; entries whose type
     * is not registered are neither counted nor rendered.
     */
    private Map<String, Class<? extends AbsComponentRender>> renderClassMap;
    /**
     * These start at Integer.MAX_VALUE so the first Math.min in renderComponent takes the first
     * entry's coordinate.
     */
    private int xAxis = Integer.MAX_VALUE, yAxis = Integer.MAX_VALUE;
    private OnAssembleListener listener;
    String pid;
    String componentType;
    protected Context mContext;
    private int viewIndex;
    /**
     * Number of views expected before assembly; subclasses set it directly instead of counting
     * entries.
     */
    int subViewCount = 0;
    /**
     * Finished subviews keyed by sub index; its size is compared against subViewCount to decide
     * when to assemble.
     */
    private SparseArray<View> subViews;
    protected String namespace;
    AlimamaCpmAdConfig adConfig;
    private String ifsUrl;
    private long renderStartTime;

    public interface OnAssembleListener {
        void onAssembleDone(final int viewIndex, final View view);
    }

    /**
     * 实现不同组件类型的渲染
     */
    public void renderComponent(final Context context, final JSONObject componentJson, final String type) {
        // The performance log written at assembly measures its duration from this time.
        renderStartTime = SystemClock.elapsedRealtime();
        mContext = context;
        componentType = type;
        TaoLog.Logd("cpm_component", "cpm start to parse components sub view data");
        JSONArray array = componentJson.getJSONArray("desc");
        if (array == null || array.size() == 0) {
            if (!"ad_gif".equals(componentType)) {
                UserTrackLogs.trackAdLog("cpm_component_data_invalid", "pid=" + pid + ",type=" + componentType);
            }
            // With no entries both counts are zero, so this builds an empty container at margin 0
            // and still notifies the listener.
            notifyAssembleDone();
            return;
        }

        // 遍历所有的组件子view,统计可渲染的子view数
        JSONObject[] componentSubObjects = array.toArray(new JSONObject[0]);
        for (JSONObject subObject : componentSubObjects) {
            if (subObject == null) {
                continue;
            }

            // Only registered types are counted, but every non-null entry, including unknown
            // types, feeds the minimum x and y below; getIntValue yields 0 for a missing
            // coordinate, which pulls the minimum to 0.
            final Class<? extends AbsComponentRender> renderClass = renderClassMap.get(subObject.getString("type"));
            if (renderClass != null) {
                subViewCount++;
            }

            // 遍历取得最小x轴和y轴坐标
            xAxis = Math.min(xAxis, subObject.getIntValue("x"));
            yAxis = Math.min(yAxis, subObject.getIntValue("y"));
        }
        TaoLog.Logd("cpm_component", "component axis is x = " + xAxis + " y = " + yAxis);

        for (int i = 0; i < componentSubObjects.length; i++) {
            JSONObject subObject = componentSubObjects[i];
            if (subObject == null) {
                continue;
            }
            final Class<? extends AbsComponentRender> renderClass = renderClassMap.get(subObject.getString("type"));
            if (renderClass == null) {
                continue;
            }

            try {
                // Reflection needs each registered renderer to have an accessible no-argument
                // constructor; if creation fails the exception is only printed and the entry gets
                // no view.
                AbsComponentRender absComponentRender = renderClass.newInstance();
                // Video renderers take the URL given through setIfsUrl, so that setter has to be
                // called before renderComponent.
                if (absComponentRender instanceof VideoRender) {
                    ((VideoRender) absComponentRender).setIfsUrl(ifsUrl);
                }
                // Offsets are relative to the smallest corner: entries at x 100 and 40 give xAxis
                // 40 and offsets 60 and 0, and the corner itself becomes the container's margin.
                int subViewXAxis = subObject.getIntValue("x") - xAxis;
                int subViewYAxis = subObject.getIntValue("y") - yAxis;
                int viewWidth = subObject.getIntValue("w");
                int viewHeight = subObject.getIntValue("h");
                // 初始化该子view的坐标
                absComponentRender.initParam(i, context, namespace, adConfig, pid, type);
                TaoLog.Logd("cpmComponent", "component sub view axis is x = " + subViewXAxis + " y = " + subViewYAxis);
                TaoLog.Logd("cpmComponent", "cpm component render sub view start");
                absComponentRender.initLayoutParam(subViewXAxis, subViewYAxis, viewWidth, viewHeight);
                // Passes this as the listener; the finished view comes back through
                // onRenderComplete.
                absComponentRender.renderView(context, subObject, this);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Must be called before renderComponent, since it creates the renderer map and the subview
     * array used by renderComponent and onRenderComplete.
     */
    public void init(final int viewIndex, final String namespace, final AlimamaCpmAdConfig config, final OnAssembleListener listener, String pid) {
        this.viewIndex = viewIndex;
        this.namespace = namespace;
        this.adConfig = config;
        this.listener = listener;
        this.pid = pid;
        renderClassMap = new HashMap<>();
        subViews = new SparseArray<>();

        registerRender("image", BaseImageTagRender.class);
        registerRender("timer", TimerRender.class);
        registerRender("timer_v2", TimerV2Render.class);
        registerRender("timer_v3", TimerV3Render.class);
        registerRender("timer_v4", TimerV4Render.class);
        registerRender("richtext", RichTextRender.class);
        registerRender("button", TextButtonRender.class);
        registerRender("view", BackgroundViewRender.class);
        registerRender("video", VideoRender.class);
        registerRender("arc_view", ArcViewRender.class);
        registerRender("gif", GifRender.class);
        registerRender("scrolltext", ScrollTextRender.class);
    }

    /**
     * Empty types and null classes are ignored; registering a type again replaces its class.
     */
    private void registerRender(final String type, final Class<? extends AbsComponentRender> renderClass) {
        if (!TextUtils.isEmpty(type) && renderClass != null) {
            renderClassMap.put(type, renderClass);
        }
    }

    /**
     * Runs after every completed subview and on empty input, and does nothing until the number of
     * stored views equals subViewCount, so the container is built only once all expected views are
     * in.
     */
    private void notifyAssembleDone() {
        // 已渲染的子view数与总子view数不等时直接返回
        if (subViewCount != subViews.size()) {
            return;
        }
        TaoLog.Logd("cpm_component", "assemble_start");

        final FrameLayout componentLayout = new FrameLayout(mContext);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // MAX_VALUE here means no entry coordinate was read, as on the empty-desc path or in
        // subclasses that skip the scan, so the margin falls back to 0.
        xAxis = xAxis == Integer.MAX_VALUE ? 0 : xAxis;
        yAxis = yAxis == Integer.MAX_VALUE ? 0 : yAxis;
        // Both margins are scaled by ComponentUtils.transformAxis using the ad's
        // bitmapTargetWidth, even the vertical one.
        layoutParams.leftMargin = ComponentUtils.transformAxis(xAxis, adConfig.bitmapTargetWidth);
        layoutParams.topMargin = ComponentUtils.transformAxis(yAxis, adConfig.bitmapTargetWidth);
        componentLayout.setLayoutParams(layoutParams);
        // The default of -1 leaves the container without an id; subclasses override getViewId to
        // set one.
        if (getViewId() != -1) {
            componentLayout.setId(getViewId());
        }

        // 加上当前子view
        for (int j = 0; j < subViewCount; j++) {
            // SparseArray keeps its keys sorted, so views are added in ascending sub index and
            // later ones draw on top in the FrameLayout.
            View subView = subViews.valueAt(j);
            if (subView instanceof CountDownTimerView) {
                ((CountDownTimerView) subView).setParentView(componentLayout);
            }
            componentLayout.addView(subView);
        }

        UserTrackLogs.trackAdLog("component_render_performance", "duration=" + (SystemClock.elapsedRealtime() - renderStartTime) + ",component_type=" + componentType + ",pid=" + pid);
        if (listener != null) {
            listener.onAssembleDone(viewIndex, componentLayout);
            TaoLog.Logd("cpm_component", "assemble_done");
        }
    }

    protected int getViewId() {
        return -1;
    }

    @Override
    public void onRenderComplete(final int subIndex, final View view, int id) {
        // A null view is dropped, which leaves the stored count short of subViewCount; a repeated
        // subIndex replaces the earlier view without raising the size.
        if (view != null) {
            // An id of -1 keeps the view's existing id.
            if (id != -1) {
                view.setId(id);
            }
            // 将当前子view放入subViews
            subViews.put(subIndex, view);
            notifyAssembleDone();
        }
    }

    public void setIfsUrl(String ifsUrl) {
        this.ifsUrl = ifsUrl;
    }
}
