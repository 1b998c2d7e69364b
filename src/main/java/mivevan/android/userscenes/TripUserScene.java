/*
 * A mutable record of one navigation scene: its URLs, spm values, params, container, navigation
 * and finishing types, an attached object and timestamps. It holds no logic: each getter returns
 * its field and each setter overwrites it without checks. Rules such as setting spm only once
 * therefore depend on callers reading spmSetted before they write.
 */
package mivevan.android.userscenes;

import android.os.Bundle;

public class TripUserScene {
    //当前页面的 SPM
    private String spm;
    //触发本次跳转的 button 的 spm，
    private String clickSpm;
    //页面的 URL
    private String pageUrl;
    //scheme 协议或者是 PageProxy 的协议
    private String enterPageUrl;
    //页面跳转的参数 parameters
    private Bundle pageParams;
    //标记这个这个 scene 的唯一 id，为了让多个页面打开相同的 pageUrl 的正确性，
    //就是每一次成功触发 enterPage 之后，自动产生一个唯一的标记，这个参数会贯穿整个页面查询
    private String pageUniqueId;
    //跳转的方式：Background Foreground Back Enter
    private TripUserSceneNavType navType;
    // 容器的类型，主要是：Native、Flutter、H5、Unknown
    private TripUserScenePageContainerType containerType;
    // 页面结束跳转的方式，或者页面失去生命周期的原因，比如：页面打开失败 Failed，超时打开 Timeout，页面正常打开 Normal
    private TripUserScenePageFinishingType finishingType;
    // 外部传来的任意参数，可以根据这个参数去做一些特殊处理，但是注意的是不要在 triggerPageXXXXXX 的回调里面做任何堵塞操作
    private Object obj;
    // 触发跳转开始时间戳
    private double startedTs;
    // 页面对象创建的时间戳，就是页面实体对象的时间
    private double createdTs;
    // 页面 Finished 时间戳，表示页面创建完毕，这里会有页面打开失败，超时导致 Finished，或者页面正常显示 crete & did Appear
    private double finishedTs;
    // 当前页面的跳转链接是否已经失效，页面失效，有可能是 urlNotSupport 等原因，或者超时
    private boolean invalid = false;
    // 当前页面的 SPM 是否已经设置过，主要用来控制 spm 只设置一次
    private boolean spmSetted = false;

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getClickSpm() {
        return clickSpm;
    }

    public void setClickSpm(String clickSpm) {
        this.clickSpm = clickSpm;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getEnterPageUrl() {
        return enterPageUrl;
    }

    public void setEnterPageUrl(String enterPageUrl) {
        this.enterPageUrl = enterPageUrl;
    }

    public Bundle getPageParams() {
        return pageParams;
    }

    public void setPageParams(Bundle pageParams) {
        this.pageParams = pageParams;
    }

    public String getPageUniqueId() {
        return pageUniqueId;
    }

    /**
     * Any string is accepted, so uniqueness is up to the caller.
     */
    public void setPageUniqueId(String pageUniqueId) {
        this.pageUniqueId = pageUniqueId;
    }

    public TripUserSceneNavType getNavType() {
        return navType;
    }

    public void setNavType(TripUserSceneNavType navType) {
        this.navType = navType;
    }

    public TripUserScenePageContainerType getContainerType() {
        return containerType;
    }

    public void setContainerType(TripUserScenePageContainerType containerType) {
        this.containerType = containerType;
    }

    public TripUserScenePageFinishingType getFinishingType() {
        return finishingType;
    }

    public void setFinishingType(TripUserScenePageFinishingType finishingType) {
        this.finishingType = finishingType;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Holds the reference as given, and the manager matches scenes against it by identity (==),
     * not equals.
     */
    public void setObj(Object obj) {
        this.obj = obj;
    }

    public double getStartedTs() {
        return startedTs;
    }

    /**
     * Takes a double, while the created and finished setters take long.
     */
    public void setStartedTs(double startedTs) {
        this.startedTs = startedTs;
    }

    public double getCreatedTs() {
        return createdTs;
    }

    /**
     * The long milliseconds are widened to double, and current epoch values are far below 2^53, so
     * they convert exactly.
     */
    public void setCreatedTs(long createdTs) {
        this.createdTs = createdTs;
    }

    /**
     * Stays 0.0 until set, so a zero reading means the scene has not finished yet, which is how
     * the manager refuses a second finish.
     */
    public double getFinishedTs() {
        return finishedTs;
    }

    public void setFinishedTs(long finishedTs) {
        this.finishedTs = finishedTs;
    }

    /**
     * Starts false, and the manager sets it true when it drops the scene on destroy.
     */
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isSpmSetted() {
        return spmSetted;
    }

    /**
     * Only a flag: setSpm does not change it, so callers set both, and the manager resets it to
     * false on disappear so the spm can be set again.
     */
    public void setSpmSetted(boolean spmSetted) {
        this.spmSetted = spmSetted;
    }
}
