/*
 * Base for component renderers that each build one Android view from a JSON config and return it
 * through OnRenderListener. A caller first calls initParam to store the index, context, namespace,
 * ad config, pid and container type. It then calls initLayoutParam, which reads the stored ad
 * config. Last comes renderView, which subclasses implement and which may report synchronously or
 * after a download.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;

/**
 * 组件render基类
 */

public abstract class AbsComponentRender {
    /**
     * Receives the finished view along with the index stored by initParam and the value of the
     * renderer's getViewId.
     */
    public interface OnRenderListener {
        void onRenderComplete(int index, View renderView, int id);
    }

    int viewIndex;
    FrameLayout.LayoutParams layoutParams;
    protected AlimamaCpmAdConfig adConfig;
    protected String namespace;
    protected Context mContext;
    String containerType;
    String pid;

    /**
     * 初始化render参数
     *
     * @param index
     * @param context   Context
     * @param namespace 用于网络请求
     * @param config
     * @param pid
     * @param type
     */
    public void initParam(int index, Context context, String namespace, AlimamaCpmAdConfig config, String pid, String type) {
        this.viewIndex = index;
        this.namespace = namespace;
        this.adConfig = config;
        this.mContext = context;
        this.pid = pid;
        this.containerType = type;
    }

    /**
     * 根据传入的绝对位置初始化Margin信息
     *
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public void initLayoutParam(int x, int y, int w, int h) {
        // Each of the four inputs goes through ComponentUtils.transformAxis against
        // adConfig.bitmapTargetWidth, so initParam must have run first or adConfig is null here.
        int layoutY = ComponentUtils.transformAxis(y, adConfig.bitmapTargetWidth);
        int layoutX = ComponentUtils.transformAxis(x, adConfig.bitmapTargetWidth);
        int width = ComponentUtils.transformAxis(w, adConfig.bitmapTargetWidth);
        int height = ComponentUtils.transformAxis(h, adConfig.bitmapTargetWidth);
        layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = layoutX;
        layoutParams.topMargin = layoutY;
    }

    /**
     * 具体render实现
     *
     * @param context
     * @param config         组件对应配置信息
     * @param renderListener
     */
    public abstract void renderView(Context context, JSONObject config, OnRenderListener renderListener);

    /**
     * Default id passed to onRenderComplete; subclasses may override it, as TimerRender does.
     */
    protected int getViewId() {
        return -1;
    }
}
