package mivevan.android.poplayer;

import android.app.Activity;
import android.view.View;

import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;

import java.util.List;

/**
 * description：Poplayer 展示层的驱动
 */

public interface IPoplayerPresentation {
    /**
     * 创建页面逻辑
     *
     * @param activity
     * @param result
     * @param poplayerPerformance
     */
    void create(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result,
                PoplayerPerformance poplayerPerformance);

    /**
     * 判断我是不是接管这个View
     *
     * @param view 接管View
     * @return 真的接管了
     */
    boolean isHosting(View view);

    /**
     * 销毁接管View
     *
     * @param view 接管View
     */
    void destroy(Activity activity,View view);

    /**
     * 销毁该页面上所有接管的View
     * @param activity
     */
    void destroyAll(final Activity activity);

    /**
     * Poplayer 透传生命周期
     */
    void pause(final Activity activity);

    /**
     * Poplayer 透传生命周期
     */
    void resume(final Activity activity);

    /**
     * 弹层的类型（区分自己H5 还是 客户端原生等）
     *
     * @return 一般写在PopResourceConfigNet.PopResult中的这个字段
     */
    String supportType();

}
