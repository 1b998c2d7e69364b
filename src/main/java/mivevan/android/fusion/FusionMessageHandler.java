/*
 * Runnable that executes one posted message on a worker thread. It looks up the message's service
 * through the bus's service manager and lets that service, or the message itself when it is a
 * Runnable, do the work. It then walks the sub-messages depth-first. Cancel and failure state is
 * rechecked before start, after start and after each processing step, so cancelling from another
 * thread takes effect at the next check. Only a soft reference to the message is kept, and a
 * message that has been cleared is silently skipped.
 */
package mivevan.android.fusion;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.List;

public class FusionMessageHandler implements Runnable {

    private SoftReference<FusionMessage> msgRef;

    public FusionMessageHandler(FusionMessage message) {
        this.msgRef = new SoftReference<FusionMessage>(message);
    }

    @Override
    public void run() {
        // Null when the garbage collector has cleared the soft reference under memory pressure.
        FusionMessage msg = this.msgRef.get();
        if (msg == null) {
            return;
        }

        // 如果消息被取消或失败，则不进行业务的处理
        if (checkCancelOrFailed(msg)) {
            return;
        }

        // State is checked again because it can change during start or from another thread.
        msg.start();

        // 如果消息被取消或失败，则不进行业务的处理
        if (checkCancelOrFailed(msg)) {

            return;
        }

        try {
            // 处理外部具体业务
            processFusionMessage(msg);
        } catch (Throwable e) {
            // Exceptions from services or message code end here and are only logged.
            UniApi.getLogger().e("FusionMessageHandler", "processFusionMessage", e);
        }

    }

    private boolean processFusionMessage(FusionMessage msg) {
        FusionBus bus = FusionBus.getInstance(null);
        FusionServiceManager sm = bus.getServiceManager();

        FusionService service = sm.getService(msg.getService());

        // 如果消息被取消或失败，则不进行业务的处理
        if (checkCancelOrFailed(msg)) {
            return false;
        }

        if (service != null) {
            service.processFusionMessage(msg);

            // 如果消息被取消或失败，则不进行业务的处理
            if (checkCancelOrFailed(msg)) {
                return false;
            }

            // The parent succeeds only if its whole sub-message tree does. The recursion returns
            // false at the first message that is cancelled, fails or has no handler.
            return processFusionMessage(msg.getSubMessage());
        } else if (msg instanceof Runnable) {
            ((Runnable) msg).run();

            // 如果消息被取消或失败，则不进行业务的处理
            if (checkCancelOrFailed(msg)) {
                return false;
            }

            return processFusionMessage(msg.getSubMessage());
        } else {
            // The message is neither served nor Runnable, so error code 1 is recorded on it and
            // processing ends with false.
            msg.setError(1, "params error", "params error");
        }

        return false;
    }

    private boolean processFusionMessage(List<FusionMessage> msgs) {

        // 没有子消息时视为成功
        if (msgs == null || msgs.isEmpty()) {
            return true;
        }

        // 遍历消息并执行
        for (FusionMessage msg : msgs) {
            // Stops at the first sub-message that returns false, so later siblings are never
            // processed.
            if (!processFusionMessage(msg)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null message counts as neither cancelled nor failed.
     */
    private boolean checkCancelOrFailed(FusionMessage msg) {

        // 如果消息被取消或失败，则不进行业务的处理
        if (msg != null && (msg.isCancel() || msg.isFailed())) {

            return true;
        }
        return false;
    }

    public FusionMessage getFusionMessage(){
        FusionMessage msg = null;
        if(msgRef != null){
            msg = msgRef.get();
        }
        return msg;
    }
}
