package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * Per-business hooks for the animated jump into a detail page. N2DAnimFactory returns a no-op
 * version for any other business.
 */
public interface IDetailAnimProxy {
    /**
     * route nav 设置透明样式
     */
    void enableTranslucentTheme(Activity activity, Bundle extras);


    void startExitAnim(Activity activity, DetailExitAnimCallBack callBack);
    /**
     * Copies animation arguments from the DX runtime context into the bundle used for navigation.
     */
    void fillAnimArgsDx(Bundle bundle, DXRuntimeContext context);
    /**
     *
     * @param activity 页面的 activity
     * @param extras   Intent 中解析的 Bundle 数据
     * @param callBack 回调函数，需要实现两个接口回调给框架进行动画的更新
     */
    void init(Activity activity, Bundle extras, DetailEnterAnimCallBack callBack);

    /**
     * 详情的页面渲染完成，可以移除 imageView
     * 或者占位等
     */
    void setDetailLoadStatus(int status);

}
