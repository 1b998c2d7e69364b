package mivevan.android.userscenes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton that tracks open scenes and notifies listeners on the main thread.
 */
public class TripUserScenesManager {

    private final static TripUserScenesManager userScenesManager = new TripUserScenesManager();

    /**
     * Lock not needed for an eager final field, but harmless.
     */
    public static final synchronized TripUserScenesManager instance() {
        return userScenesManager;
    }

    //监听者列表
    private List<TripUserScenesManagerListener> listners = new CopyOnWriteArrayList<>();
    //行为场景列表
    private List<TripUserScene> sceneItems = new ArrayList<>();
    /**
     * 修改场景列表时需要 lock
     */
    private Lock scenesLock = new ReentrantLock();
    // main thread handler
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private UserScenesLogger logger;
    private EnableUserScene enableUserScene;

    private TripUserScenesManager() {
    }

    /**
     * 是否使能用户场景监控功能
     */
    public boolean enableUserSceneFeature() {
        // Round trip through String ends as enableUserScene.enable(), or false when unset.
        Object enableFeature = enableUserScene != null ? String.valueOf(enableUserScene.enable()) : null;
        if (enableFeature == null) {
            return false;
        }
        return enableFeature instanceof String ? Boolean.valueOf((String) enableFeature) : false;
    }

    /**
     * 注册一个新的监听者，监听场景的变化
     */
    public boolean registerMonitor(TripUserScenesManagerListener listener) {
        // Listeners cannot register while the feature is off, but removal is always allowed.
        if (!enableUserSceneFeature()) {
            return false;
        }
        try {
            // scenesLock guards the listener list; sceneItems is guarded by synchronized(this)
            // instead.
            scenesLock.lock();
            listners.add(listener);
        } finally {
            scenesLock.unlock();
        }

        return true;
    }

    /**
     * 删除一个监听者
     */
    public void unregisterMonitor(TripUserScenesManagerListener listener) {
        try {
            scenesLock.lock();
            listners.remove(listener);
        } finally {
            scenesLock.unlock();
        }
    }

    /**
     * 当前场景列表最上面的 scene，这个 topUserScene 的概念不是 view 的上下图层概念，而是 stack 的栈顶的意思
     */
    public TripUserScene topUserScene() {
        // Last added scene; null when the list is empty.
        synchronized (this) {
            TripUserScene topScene = null;
            if (!sceneItems.isEmpty()) {
                topScene = sceneItems.get(sceneItems.size() - 1);
            }
            return topScene;
        }
    }

    /**
     * 将要触发一个页面的跳转，预期跳转到某个地方，3 秒内未结束的场景会被自动标记为 Timeout
     * <pre>
     * 进入场景的类型 enterPageUrl、clickSpm 不能同时为空<br/>
     * 生成一个新的 scene，用来跟踪跳转的页面有效性，在 view 生成的时候，有效的 url 将被附加到 UserScene 里面<br/>
     * </pre>
     *
     * @param enterPageUrl 链接，进入我们管线的地址，值必须与我们管线的地址绑定，否则跳转参数传不过来<br/>
     * @param clickSpm     点击 SPM，就是触发点击跳转的 button 的 spm<br/>
     * @param pageUrl      页面 Url，这个参数需要我们管线返回才会有，因为有可能页面跳转时候重定向<br/>
     * @return pageUniqueId
     */
    public String triggerNavStart(String enterPageUrl, String pageUrl, String clickSpm) {
        if (!enableUserSceneFeature()) {
            return null;
        }
        // 参数不对
        if (enterPageUrl == null && clickSpm == null) {
            return null;
        }

        //返回一个新的 scene 实体
        log("[UserScene-SELF] ===  triggerNavStart === " + enterPageUrl + " " + clickSpm);
        final TripUserScene scene = new TripUserScene();
        if (enterPageUrl != null) {
            scene.setEnterPageUrl(enterPageUrl);
        }
        if (pageUrl != null) {
            scene.setPageUrl(pageUrl);
        }
        if (clickSpm != null) {
            scene.setClickSpm(clickSpm);
        }
        //以时间作为 uniqueId
        long triggerTs = System.currentTimeMillis();
        scene.setPageUniqueId("trip_user_scenes_" + triggerTs);
        scene.setStartedTs(triggerTs);
        //添加到列表的顶部，这个队列会影响 topUserScene 的返回值
        synchronized (this) {
            sceneItems.add(scene);
        }
        //回调监听者有新的跳转 scene 产生了，肯定是某个地方触发跳转了
        if (isMainThread()) {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnNavStarted(listener)) {
                        listener.onNavStarted(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        } else {
            //回调的时候 view 不一定出来，这个时候也肯定没有 view 的信息，回调到跳转的信息，
            postOnMainThread(() -> {
                try {
                    scenesLock.lock();
                    for (TripUserScenesManagerListener listener : listners) {
                        if (canHandleOnNavStarted(listener)) {
                            listener.onNavStarted(scene);
                        }
                    }
                } finally {
                    scenesLock.unlock();
                }
            });
        }
        final String pageUniqueId = scene.getPageUniqueId();
        final String finalPageUrl = pageUrl;
        //为了可以在以下 3 秒的时候可以释放处理未处理的场景，达到自动失效超时页面的功能
        mainThreadHandler.postDelayed(new Runnable() {
            final String pageUniqueId = scene.getPageUniqueId();
            final String pageUrl = finalPageUrl;

            @Override
            public void run() {
                //超时时间自动释放跳转页面信息
                TripUserScene delayScene = querySceneItem(null, pageUniqueId, null);
                if (delayScene != null) {
                    triggerPageFinished(pageUrl, pageUniqueId, delayScene.getObj(), TripUserScenePageFinishingType.Timeout);
                }
            }
        }, 3000L);

        return pageUniqueId;
    }

    /**
     * 判断传来的参数是否能跟某一个 scene 匹配
     * <pre>
     * 查询一个列表的 scene，这个 query 的特点就是参数多，目的就是尽可能快的找到并绑定当前创建的 view <br/>
     * </pre>
     *
     * @param pageUrl       页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url，能找到 scene 的几率比较多<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj           页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     */
    public TripUserScene querySceneItem(String pageUrl, String pageUniqueId, Object obj) {
        // An id match wins; otherwise the first match in insertion order, so the oldest matching
        // scene wins.
        if (!enableUserSceneFeature()) {
            return null;
        }
        //查询的参数必须不为空，否则不知道如何查询
        if (pageUrl == null && pageUniqueId == null && obj == null) {
            return null;
        }
        TripUserScene scene = null;
        synchronized (this) {
            for (TripUserScene scene1 : sceneItems) {
                // An id match wins; otherwise pageUrl or object identity is enough to match.
                if (pageUniqueId != null && pageUniqueId.equals(scene1.getPageUniqueId())) {
                    scene = scene1;
                    break;
                }
                if (scene == null && ((pageUrl != null && pageUrl.equals(scene1.getPageUrl())) ||
                        (obj != null && obj == scene1.getObj()))) {
                    scene = scene1;
                }
            }
            //给 scene 设置 obj，方便后续到使用中如果发现有页面跳转开始时候没有 obj，后面就可以到这个 scene 上面去寻找对应到 pageUrl 和 obj
            if (scene != null) {
                // The query also writes back pageUrl and obj, so later lookups by either can find
                // this scene; every trigger call below mutates through here.
                if (pageUrl != null) {
                    scene.setPageUrl(pageUrl);
                }
                if (obj != null) {
                    scene.setObj(obj);
                }
            }
            return scene;
        }
    }

    /**
     * 给指定到 scene 打上 create 的标记，也就是查询到 scene 的时候，给这个 scene 设定预估到页面的 view<br/>
     *
     * @param pageUrl      页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj          页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     * @param pageParams   页面跳转的参数
     * @param containerType 容器的类型
     */
    public void triggerPageCreated(String pageUrl, String pageUniqueId, Object obj, Bundle pageParams, TripUserScenePageContainerType containerType) {
        if (!enableUserSceneFeature()) {
            return;
        }
        //查询必须要有恢复标记，否则没有办法绑定
        if (pageUniqueId == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        scene.setContainerType(containerType);
        if (pageParams != null) {
            scene.setPageParams(pageParams);
        }
        // Scene fields are written outside any lock, before listeners are posted.
        scene.setCreatedTs(System.currentTimeMillis());
        log("[UserScene-SELF] ===  triggerPageCreated === " + pageUrl + " " + pageUniqueId + " " + obj + " " + containerType);
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageCreated(listener)) {
                        listener.onPageCreated(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
    }

    /**
     * 给指定到 scene 打上 finished 标记，如果跳转失败，或者 pageUrl 不支持跳转等，都需要给打 finished 标记
     *
     * @param pageUrl        页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId   页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj            页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     * @param finishingType 页面结束 finishingType。比如：页面超时 Timeout，页面正常显示退出 Normal，页面显示失败 Failed
     */
    public void triggerPageFinished(String pageUrl, String pageUniqueId, Object obj, TripUserScenePageFinishingType finishingType) {
        if (!enableUserSceneFeature()) {
            return;
        }
        if (pageUrl == null &&
                obj == null &&
                pageUniqueId == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        //如果已经设置了，不再设置第二次
        if (scene.getFinishedTs() != 0 || scene.isInvalid()) {
            return;
        }
        scene.setFinishingType(finishingType);
        scene.setFinishedTs(System.currentTimeMillis());
        log("[UserScene-SELF] ===  triggerPageFinished === " + pageUrl + " " + pageUniqueId + " " + obj + " " + finishingType);
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageFinished(listener)) {
                        listener.onPageFinished(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
    }

    /**
     * 给指定到 scene 打上 appear 标记
     *
     * @param pageUrl      页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj          页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     * @param navType      页面跳转导航类型
     */
    public void triggerPageAppear(String pageUrl, String pageUniqueId, Object obj, TripUserSceneNavType navType) {
        if (!enableUserSceneFeature()) {
            return;
        }
        if (pageUrl == null &&
                obj == null &&
                pageUniqueId == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        scene.setNavType(navType);
        log("[UserScene-SELF] === triggerPageAppear === " + pageUrl + " " + pageUniqueId + " " + navType);
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageAppear(listener)) {
                        listener.onPageAppear(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
    }

    /**
     * 给指定到 scene 打上 spm 标记
     *
     * @param pageUrl      页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj          页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     * @param spm          页面回调的 spm 参数
     */
    public void triggerPageSpmSet(String pageUrl, String pageUniqueId, Object obj, String spm) {
        if (!enableUserSceneFeature()) {
            return;
        }
        if (pageUrl == null &&
                obj == null &&
                pageUniqueId == null) {
            return;
        }
        // A null spm is ignored and does not consume the one-time spm slot.
        if (spm == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        //如果已经设置了，不再设置第二次
        if (scene.isSpmSetted()) {
            return;
        }
        scene.setSpm(spm);
        scene.setSpmSetted(true);
        log("[UserScene-SELF] === triggerPageSpmSet === " + pageUrl + " " + pageUniqueId + " " + spm);
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageSpmSet(listener)) {
                        listener.onPageSpmSet(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
    }

    /**
     * 给指定到 scene 打上 disappear 标记
     *
     * @param pageUrl      页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj          页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     * @param navType      页面跳转的类型,主要是退出场景 Back、回到后台 Background、到下个页面或场景的 Enter
     */
    public void triggerPageDisappear(String pageUrl, String pageUniqueId, Object obj, TripUserSceneNavType navType) {
        if (!enableUserSceneFeature()) {
            return;
        }
        if (pageUrl == null &&
                obj == null &&
                pageUniqueId == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        scene.setNavType(navType);
        //支持多次设置 disappear 跳转类型，为了应对多次 enter 之类的页面链式跳转
        //当页面出现的时候，spm 就要再次被设置
        scene.setSpmSetted(false);
        log("[UserScene-SELF] === triggerPageDisappear === " + pageUrl + " " + pageUniqueId + " " + obj + " " + navType);
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageDisappear(listener)) {
                        listener.onPageDisappear(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
    }

    /**
     * Description      当前页面打上销毁标记，收不到任何事件
     *
     * @param pageUrl      页面链接，就是打开的页面的链接，这个 url 是要找到能跟 scene 绑定的 url<br/>
     * @param pageUniqueId 页面关系链 ID，每次 triggerNavStart 都会返回一个关系链 ID<br/>
     * @param obj          页面的实体对象。最终跟这个 view 有关系的标记，这个 view 就是要找到能跟 scene 绑定的 view<br/>
     */
    public void triggerPageDestroyed(String pageUrl, String pageUniqueId, Object obj) {
        if (!enableUserSceneFeature()) {
            return;
        }
        if (pageUrl == null &&
                obj == null &&
                pageUniqueId == null) {
            return;
        }
        //查询到已经注册的 scene
        final TripUserScene scene = querySceneItem(pageUrl, pageUniqueId, obj);
        if (scene == null) {
            return;
        }
        log("[UserScene-SELF] === triggerPageDestroyed === " + pageUrl + " " + pageUniqueId + " " + obj);
        // Listeners run later on the main thread, so they see the scene already marked invalid and
        // removed.
        postOnMainThread(() -> {
            try {
                scenesLock.lock();
                for (TripUserScenesManagerListener listener : listners) {
                    if (canHandleOnPageDestroyed(listener)) {
                        listener.onPageDestroyed(scene);
                    }
                }
            } finally {
                scenesLock.unlock();
            }
        });
        // After removal the scene can no longer be found, so its pending timeout does nothing.
        synchronized (this) {
            //给上一个页面的状态设置成 invalid
            scene.setInvalid(true);
            //从场景队列里面删除这个 scene
            sceneItems.remove(scene);
        }
    }

    /**
     * Description      利用 handler 切到 main 线程
     */
    private void postOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so these callbacks arrive after the current
        // call returns.
        mainThreadHandler.post(runnable);
    }

    /**
     * Description      当前是否是在 main 线程
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public UserScenesLogger getLogger() {
        return logger;
    }

    public void setLogger(UserScenesLogger logger) {
        this.logger = logger;
    }

    private void log(String info) {
        if (logger != null) {
            logger.log(info);
        }
    }

    public EnableUserScene getEnableUserScene() {
        return enableUserScene;
    }

    public void setEnableUserScene(EnableUserScene enableUserScene) {
        this.enableUserScene = enableUserScene;
    }

    /**
     * Always true; every listener gets every event.
     */
    private boolean canHandleOnNavStarted(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageCreated(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageAppear(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageFinished(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageSpmSet(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageDisappear(TripUserScenesManagerListener listener) {
        return true;
    }

    private boolean canHandleOnPageDestroyed(TripUserScenesManagerListener listener) {
        return true;
    }
}
