/*
 * Admits tasks per tag up to a concurrency limit, queues the rest, and relays each task's result
 * to listeners registered by id. execute filters a task, then executeReal either admits it into
 * the tag's run list or appends it to the tag's waiting list. A finishing task leaves its run list
 * and pulls the next waiting task of the same tag. The run lists and the running total change only
 * under a lock on the executor object. The limit follows network state pushed to onEnterState, and
 * MobileStateManager is told when the running total leaves zero and when it returns to it.
 */
package com.zenvelix.android.performancev2.execute;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.IState;
import com.zenvelix.android.performancev2.pstate.MobileState;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

/**
 * 控制任务执行通道，并发个数
 */
public class ExecuteCenter implements IExecuteListener, IState {

    // 单个任务运行的运行队列
    private final Map<String, List<IExecute>> mRunMap = new ConcurrentHashMap<>();
    // 单个任务等待的任务队列
    private final Map<String, List<IExecute>> mPaddingMap = new ConcurrentHashMap<>();
    // 全局，私有。相同的任务执行ID [用于拦截相同的任务执行]
    private final Set<String> mRunningTasks = new CopyOnWriteArraySet<>();

    // 单个任务并行任务最大数量
    private int mMaxRunningTask = 5;
    // 总共正在执行的任务
    private int mTotalRunningTask = 0;

    /**
     * Runs async tasks and also serves as the lock object for all queue and counter updates.
     */
    private Executor mExecutor;

    private Map<String, RequestListener> mRequestListeners = new ConcurrentHashMap<>(); // 上层请求监听
    private Map<String, Set<IRequestResultListener>> mResponseListener = new ConcurrentHashMap<>(); // JS回调响应监听

    /**
     * A null executor falls back to the AsyncTask shared thread pool, which is also handed to
     * PExecutorService; registering as the state listener lets onEnterState change the limit.
     */
    public ExecuteCenter(Executor executor) {
        mExecutor = executor;
        if(executor == null) mExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        PExecutorService.getInstance().setExecutor(mExecutor);
        MobileStateManager.getInstance().setStateListener(this);
    }

    /**
     * Drops the task when preExecute returns false, or, when its Option enables requestCheck,
     * while a task with the same task id has not finished. The id is recorded even without
     * requestCheck and is cleared only in onExecuteFinish, so isTaskRunning reports it until then.
     */
    public void execute(IExecute item) {

        // 任务执行前
        if (!item.preExecute()) return;

        Option option = item.getContext().getOption();
        if (option != null && option.requestCheck) {
            // 检测是否请求相同的链接
            if (mRunningTasks.contains(item.getTaskId())) {
                LogCenter.logForUt("blockRequestCheck", item.getContext());
                return;
            }
        }

        mRunningTasks.add(item.getTaskId());
        executeReal(item);
    }

    private void executeReal(final IExecute executeItem) {
        // A true result means checkCanExecute has already put the task in its tag's run list.
        if (checkCanExecute(executeItem)) {
            // Only the first task admitted while none run signals the start; onExecuteFinish
            // signals the stop when the count falls back to zero.
            if (mTotalRunningTask == 0) {
                // 第一次通知开始
                MobileStateManager.getInstance().onRequestStart();
            }

            synchronized (mExecutor) {
                mTotalRunningTask++;
            }

            // 异步执行，加速任务添加
            if (executeItem.isExecuteAsync()) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        executeItem.execute();
                    }
                });
            } else {
                executeItem.execute();
            }
        } else {
            paddingExecute(executeItem);
            // 入队后再次检查，期间可能已有任务结束并空出位置
            synchronized (mExecutor) {
                List<IExecute> running = mRunMap.get(executeItem.getTag());
                // If a slot is free, the head of the waiting list is started, which may be an
                // earlier task rather than the one just queued.
                if (running == null || running.size() < mMaxRunningTask) {
                    executeNext(executeItem.getTag());
                }
            }
        }
    }

    public boolean isTaskRunning(String id) {
        return mRunningTasks.contains(id);
    }

    /**
     * Appends to the tag's waiting list, creating it on first use, so waiting tasks start in
     * arrival order.
     */
    private void paddingExecute(IExecute item) {
        if (item == null) return;
        synchronized (mExecutor) {
            List<IExecute> items;
            if (mPaddingMap.get(item.getTag()) == null) {
                items = new CopyOnWriteArrayList<>();
            } else {
                items = mPaddingMap.get(item.getTag());
            }
            items.add(item);
            mPaddingMap.put(item.getTag(), items);
        }

    }

    // 检查是否可以执行任务，线程同步检测
    private boolean checkCanExecute(IExecute item) {
        // A null task is refused; otherwise the task is first taken off its tag's waiting list, so
        // once admitted it cannot be started again from the queue.
        if (item == null) return false;
        // 判断可以执行
        // 动态调整控制数量
        synchronized (mExecutor) {
            // 从等待队列中移除
            if (mPaddingMap.get(item.getTag()) != null) mPaddingMap.get(item.getTag()).remove(item);

            // A tag seen for the first time gets a new run list holding this task.
            if (mRunMap.get(item.getTag()) == null) {
                List<IExecute> items = new LinkedList<>();
                items.add(item);
                mRunMap.put(item.getTag(), items);
                return true;
            }
            // Admits while the tag has fewer than mMaxRunningTask running: with limit 5 and 5
            // running, a sixth returns false and the caller queues it.
            if (mRunMap.get(item.getTag()).size() < mMaxRunningTask) {
                mRunMap.get(item.getTag()).add(item);
                return true;
            }
        }
        return false;
    }

    /**
     * 等待队列执行下一个任务
     *
     * @param tag   任务执行的标签
     */
    private void executeNext(String tag) {
        // Takes the oldest waiting task and passes it to executeReal, which either admits it or
        // queues it again at the tail.
        if(mPaddingMap.get(tag) != null && mPaddingMap.get(tag).size() > 0) {
            IExecute item = mPaddingMap.get(tag).remove(0);
            executeReal(item);
        }
    }

    /**
     * Clears the task id first so the same task can be submitted again, then under the lock
     * decrements the total, frees the run slot and starts the next waiting task of the tag;
     * destroy runs last, after any follow-on task has started.
     */
    private void onExecuteFinish(IExecute item) {
        mRunningTasks.remove(item.getTaskId());
        synchronized (mExecutor) {
            mTotalRunningTask--;
            if (mRunMap.get(item.getTag()) != null) {
                mRunMap.get(item.getTag()).remove(item);
            }
            if (mTotalRunningTask == 0) {
                // 所有任务结束，通知结束
                MobileStateManager.getInstance().onRequestStop();
            }
            executeNext(item.getTag());
        }

        item.destroy();
    }

    /**
     * One listener per id: a later registration replaces the earlier one, and it stays until
     * unregisterRequestListener, receiving every result for that id.
     */
    public void registerRequestListener(String id, RequestListener listener) {
        mRequestListeners.put(id, listener);
    }

    public void unregisterRequestListener(String id) {
        mRequestListeners.remove(id);
    }

    /**
     * Listeners accumulate per response id in a set, so a listener registered twice is called
     * once; the whole set is removed when a result for that id arrives.
     */
    public void registerResponse(String responseId, IRequestResultListener listener) {
        // 注册监听响应
        Set<IRequestResultListener> callbacks = mResponseListener.get(responseId);
        if(callbacks == null) {
            callbacks = new CopyOnWriteArraySet<>();
        }
        callbacks.add(listener);
        mResponseListener.put(responseId, callbacks);
    }

    // 任务执行成功
    @Override
    public void onSuccess(IExecute item, String id, Object data) {
        // Finishing comes before the callbacks, so the slot and task id are already free when
        // listeners run; an empty id skips all callbacks.
        onExecuteFinish(item);
        if (!TextUtils.isEmpty(id)) {
            RequestListener listener = mRequestListeners.get(id);
            if (listener != null) {
                listener.onSuccess(data, id);
            }

            // Removing the set makes response listeners one-shot, unlike request listeners, which
            // stay registered.
            Set<IRequestResultListener> set = mResponseListener.remove(id);
            if(set != null) {
                for(IRequestResultListener l: set) {
                    l.onSuccess(id, data);
                }
            }
        }
    }

    // 任务执行错误
    @Override
    public void onError(IExecute item, String id, Object error) {
        // Mirrors onSuccess: the request listener's onFailure gets only the error, while response
        // listeners also get the id.
        onExecuteFinish(item);
        if (!TextUtils.isEmpty(id)) {
            RequestListener listener = mRequestListeners.get(id);
            if (listener != null) {
                listener.onFailure(error);
            }

            Set<IRequestResultListener> set = mResponseListener.remove(id);
            if(set != null) {
                for(IRequestResultListener l: set) {
                    l.onFailure(id, error);
                }
            }
        }
    }

    /**
     * GOOD and MEDIUM both allow 10 tasks per tag and any other state 5; the new limit only
     * affects later admission checks and stops no running task.
     */
    @Override
    public void onEnterState(MobileState.State state) {
        // 动态调整任务并发数
        if (state == MobileState.State.GOOD) {
            // 状态好的情况下
            mMaxRunningTask = 10;
        } else if(state == MobileState.State.MEDIUM) {
            // 状态一般的情况下
            mMaxRunningTask = 10;
        }else {
            // 其他的情况，则降级
            mMaxRunningTask = 5;
        }
    }

}
