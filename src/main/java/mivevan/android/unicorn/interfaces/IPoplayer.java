/*
 * Contract for a pop-up layer web view. It extends IWebView with stored info and resource strings,
 * and drag settings for the move area, the whole layer and each axis. It also loads HTML against a
 * base URL, keeps a reload flag, and takes hooks for load state, errors, tracking and request
 * interception, plus a touch pass-through height. Instances come from the nested Builder, given a
 * Context.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;

public interface IPoplayer extends IWebView {

    /**
     * Factory, so callers can create a pop-up layer from a Context without naming the implementing
     * class.
     */
    interface Builder {
        IPoplayer build(Context context);
    }

    /**
     * 设置弹层的info信息
     * @param content
     */
    public void setPopInfoContent(String content);

    /**
     * 获取弹层的info信息
     * @return
     */
    public String getPopInfoContent();


    /**
     * 设置弹层的resource信息
     * @param content
     */
    public void setPopResourceContent(String content);

    /**
     * 获取弹层的resource信息
     * @return
     */
    public String getPopResourceContent();

    /**
     * 设置移动区域
     * @param moveArea
     */
    public void setMoveArea(int[] moveArea);

    /**
     * 允许整体移动，可以在屏幕区域中移动弹层
     * @param movePoplayer
     */
    public void setMovePoplayer(boolean movePoplayer);

    /**
     * 弹层是否允许在水平方向移动
     * @param moveX
     */
    public void setMoveX(boolean moveX);

    /**
     * 弹层是否允许在垂直方向移动
     * @param moveY
     */
    public void setMoveY(boolean moveY);

    public void loadDataWithBaseURL(String baseUrl,
                                       String data, String mimeType, String encoding, String failingUrl);

    /**
     * Only stores a flag that callers read back through isNeedReload.
     */
    public void setNeedReload(boolean b);

    public boolean isNeedReload();

    public void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter);

    public void setErrorAdapter(IErrorAdapter errorAdapter);

    /**
     * 设置弹层穿透的透明层高度
     * @param penetrateAlpha
     */
    public void setPenetrateAlpha(int penetrateAlpha);

    /**
     * Performance data is typed as Object, so callers must cast what getPoplayerPerformance
     * returns.
     */
    public void setPoplayerPerformance(Object performance);

    public Object getPoplayerPerformance();

    public void setTrackAdapter(ITrackAdapter trackAdapter);

    //设置请求拦截
    public void setRequestIntercept(IRequestIntercept requestIntercept);

}
