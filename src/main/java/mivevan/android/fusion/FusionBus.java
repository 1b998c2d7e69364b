/*
 * Process-wide singleton that dispatches messages asynchronously and cancels them. The Context
 * passed to getInstance is ignored; the single instance is built lazily from StaticContext the
 * first time Holder is touched. Each sent message is wrapped in a FusionMessageHandler and run on
 * the global executor, or on a new thread if the executor rejects it.
 */
package mivevan.android.fusion;

import android.content.Context;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 消息总线
 *
 */
public class FusionBus {

    private static final String TAG = "FusionBus";

    /**
     * 初始化
     */
    private FusionBus(Context context) {
        if (context == null) {
            UniApi.getLogger().d(TAG, "context is null");
        }
    }

    public void shutDown() {
    }

    /**
     * 获取消息总线单例
     */
    public static FusionBus getInstance(Context context) {
        // Returns the same instance on every call, whatever context is passed, including null.
        return Holder.instance;
    }

    /**
     * 获取服务管理器
     */
    public synchronized FusionServiceManager getServiceManager() {
        return FusionServiceManager.getInstance();
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(FusionMessage msg) {
        try {
            msg.setOriginState();

            FusionMessage.waitingMessageTimeouts(msg);

            // The handler keeps only a soft reference, so the caller must keep msg reachable or
            // the handler may find it cleared and do nothing.
            GlobalExecutorService.getInstance().execute(new FusionMessageHandler(msg));
        } catch (RejectedExecutionException e) {
            // A rejecting executor, for example one that is shut down or saturated, still gets the
            // message run, on a dedicated thread.
            new Thread(new FusionMessageHandler(msg)).start();
        } catch (Throwable e) {
            // Any other failure, including a null msg, is only logged, and the message is not
            // dispatched.
            UniApi.getLogger().e(TAG, "Throwable e" + e.toString());
        }
    }

    /**
     * 批量发送消息
     *
     * @param msgs
     */
    public void sendMessageArray(List<FusionMessage> msgs) {
        if (msgs != null) {
            for (FusionMessage one : msgs) {
                sendMessage(one);
            }
        }
    }

    /**
     * 取消消息
     *
     * @param msg
     */
    public void cancelMessage(FusionMessage msg) {
        if (msg != null) {
            msg.cancel();
        }
    }

    /**
     * 批量取消消息
     *
     * @param msg
     */
    public void cancelMessageArray(List<FusionMessage> msg) {
        // Unlike sendMessageArray, this method needs a non-null list; only its null entries are
        // skipped.
        for (FusionMessage one : msg) {
            if (one != null) {
                one.cancel();
            }

        }
    }


    /**
     * 用于保证单例
     *
     */
    private static class Holder {
        static FusionBus instance = new FusionBus(StaticContext.context());
    }
}
