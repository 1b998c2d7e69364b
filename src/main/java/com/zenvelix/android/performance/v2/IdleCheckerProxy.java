/*
 * Implements IPerformance by forwarding every call to the PagePerformanceKit singleton along one
 * of two paths. Calls that return a value, plus callback registration, run synchronously on the
 * caller's thread. Void calls that change state go through checkIdle. It waits for a Choreographer
 * frame callback, then on the smooth signal from FrameCallback posts the work through
 * ThreadManager and runs it only if MemoryMonitor allows; otherwise it calls the kit's onLowMemory
 * and drops the work. Writes therefore land after the call returns, with no ordering relative to
 * the synchronous reads.
 */
package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.Choreographer;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.monitor.FrameCallback;
import com.zenvelix.android.performance.v2.monitor.MemoryMonitor;
import com.zenvelix.android.performance.v2.monitor.ThreadManager;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

public class IdleCheckerProxy implements IPerformance {

    /**
     * Even this goes through checkIdle: if the memory check then fails, the guard itself calls the
     * kit's onLowMemory, so the kit gets the call either way.
     */
    @Override
    public void onLowMemory() {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().onLowMemory();
            }
        });
    }

    /**
     * Read-only lookups like this one bypass checkIdle and return on the caller's thread.
     */
    @Override
    public ConfigCenter getConfigCenter() {
        return PagePerformanceKit.getInstance().getConfigCenter();
    }

    @Override
    public Object getPreRenderData(Context context, String url, IPreViewHelper callback) {
        return PagePerformanceKit.getInstance().getPreRenderData(context, url, callback);
    }

    @Override
    public HashMap<String, Object> getCacheData(String biz, String url, String scene) {
        return PagePerformanceKit.getInstance().getCacheData(biz, url, scene);
    }

    @Override
    public HashMap<String, Object> getCacheData(String biz, String url, String scene, Option option) {
        return PagePerformanceKit.getInstance().getCacheData(biz, url, scene, option);
    }

    /**
     * Deferred: the entry is still present when this returns, and the clear is skipped entirely if
     * MemoryMonitor reports the task cannot run.
     */
    @Override
    public void cleanCacheData(final String cacheSource, final String cacheKey, final String datakey) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().cleanCacheData(cacheSource, cacheKey, datakey);
            }
        });
    }

    /**
     * Deferred while getCacheData is synchronous, so a read right after this call can still miss
     * the value; on low memory the write is dropped.
     */
    @Override
    public void setCacheData(final String biz, final String url, final Option option, final String scene, final Object inputData) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(biz, url, option, scene, inputData);
            }
        });
    }

    /**
     * Same deferral as the overload above, with an explicit dataKey.
     */
    @Override
    public void setCacheData(String biz, String url, Option option, String scene, String dataKey, Object inputData) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(biz, url, option, scene, dataKey, inputData);
            }
        });
    }

    @Override
    public void setPreRenderData(final Context context, final Object data) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setPreRenderData(context, data);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final IPreViewHelper callback, final Object saveData) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, callback, saveData);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final String url, final IPreViewHelper callback, final Object saveData) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, url, callback, saveData);
            }
        });
    }

    @Override
    public Object getPreRenderDataWeb(String url, String id, String sourceSpm) {
        return PagePerformanceKit.getInstance().getPreRenderDataWeb(url, id, sourceSpm);
    }

    @Override
    public void updateTemplateInfoForWeb(final String url, final String id, final String sourceSpm, final Object saveData) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfoForWeb(url, id, sourceSpm, saveData);
            }
        });
    }

    @Override
    public String getBizByUrl(String reqUrl) {
        return PagePerformanceKit.getInstance().getBizByUrl(reqUrl);
    }

    @Override
    public boolean isPreReqEnable(String key, boolean usePreRs) {
        return PagePerformanceKit.getInstance().isPreReqEnable(key, usePreRs);
    }

    /**
     * Deprecated overload, deferred the same way as the Option form below.
     */
    @Override
    public void sendPreRequest(final Bundle bundle, final String biz) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().sendPreRequest(bundle, biz);
            }
        });
    }

    /**
     * The third argument, named path in the interface, is passed through unchanged.
     */
    @Override
    public void sendPreRequest(final Bundle bundle, final String apiName, final String ignore, final Option option) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().sendPreRequest(bundle, apiName, ignore, option);
            }
        });
    }

    /**
     * Registration is synchronous but unregistering is deferred, so an unregister followed at once
     * by a register on the same key executes in the reverse order.
     */
    @Override
    public boolean registerPreRequestCallback(String requestKey, RequestListener callback) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(requestKey, callback);
    }

    @Override
    public boolean registerPreRequestCallback(String biz, String module, String api, Option option, RequestListener callback) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(biz, module, api, option, callback);
    }

    @Override
    public void unregisterPreRequestCallback(final String requestKey) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(requestKey);
            }
        });
    }

    @Override
    public void unregisterPreRequestCallback(final String biz, final String module, final String api) {
        checkIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(biz, module, api);
            }
        });
    }

    @Override
    public boolean isTaskRunning(String requestKey) {
        return PagePerformanceKit.getInstance().isTaskRunning(requestKey);
    }

    @Override
    public boolean isTaskRunning(String biz, String module, String api) {
        return PagePerformanceKit.getInstance().isTaskRunning(biz,module,api);
    }

    @Override
    public boolean hasValidCache(String biz, String api, Option option, String param) {
        return PagePerformanceKit.getInstance().hasValidCache( biz,api,option,param);
    }

    @Override
    public boolean hasValidCache(String api, Option option) {
        return PagePerformanceKit.getInstance().hasValidCache(api,option);
    }

    /**
     * Wraps the work in a chain: frame callback, smooth signal, async post, memory gate.
     * Choreographer.getInstance() is per-thread and throws if the calling thread has no Looper, so
     * every deferred method must be called from a Looper thread such as the main thread.
     */
    private void checkIdle(final IdleChecked idleChecked) {
        // A new FrameCallback per call, so concurrent deferred calls each wait on their own
        // callback.
        FrameCallback callback = new FrameCallback();
        callback.setSmoothListener(new FrameCallback.SmoothListener() {
            @Override
            public void onSmoothChecked() {
                ThreadManager.getInstance().postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at run time on the posted thread, not when the call was made; a
                        // refused task is lost here, not retried.
                        if(!MemoryMonitor.getInstance().isTaskCanPerform()){
                            PagePerformanceKit.getInstance().onLowMemory();
                            return;
                        }
                        idleChecked.checked();
                    }
                });
            }
        });
        // Schedules the callback for the next frame on the calling thread's Choreographer.
        Choreographer.getInstance().postFrameCallback(callback);
    }

    /**
     * Carries one deferred kit call; checked() runs only after the memory gate passes.
     */
    public interface IdleChecked{
        void checked();
    }
}
