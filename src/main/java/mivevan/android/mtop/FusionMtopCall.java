/*
 * Runs one request through the fusion bus asynchronously. enqueue finds the callback's declared
 * response type by reflection, converts the Request into a net message, attaches a bus callback
 * that maps finish, failure and cancel onto Callback, and then sends the message. The message
 * field is shared by enqueue, cancel and isCanceled, and the executed flag is written from the bus
 * callbacks.
 */
package mivevan.android.mtop;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class FusionMtopCall<T> implements MtopCall<T> {
    /**
     * Set only when the bus reports finish, failure or cancel, so a second enqueue is ignored only
     * once the first one has completed.
     */
    private volatile boolean executed = false;
    private final Request request;
    private MTopNetTaskMessage<MtopRequestConvert.MtopInputDo> msg;

    public FusionMtopCall(Request request) {
        this.request = request;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        if (executed) {
            return;
        }
        // If the callback does not declare its type argument, resCls may be null; the answer then
        // cannot be converted and the response is null.
        Class<T> resCls = (Class<T>) ReflectionUtils.findGenericInterfaceParameterType(callback, Callback.class, 0);
        try {
            msg = MtopRequestConvert.requestToNetMessage(request, resCls);
        } catch (Throwable e) {
            // Conversion errors, such as reflection failures while reading the parameter object,
            // reach onFailure with code -1 and the exception text, and nothing is sent.
            callback.onFailure(Response.<T>error(-1, e.toString()));
            return;
        }
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                executed = true;
                // The data is whatever convertToNeedObject produced; it can be null after a parse
                // error and is still delivered as a success.
                T resData = (T) fusionMessage.getResponseData();
                callback.onResponse(Response.success(resData));
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                executed = true;
                // The bus error code and text pass through unchanged, for example code 2 when the
                // device is offline.
                callback.onFailure(Response.<T>error(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg()));
            }

            @Override
            public void onCancel() {
                super.onCancel();
                executed = true;
                callback.onFailure(Response.<T>error(-1, "cancel"));
            }
        });
        // The message is assigned only here, so cancel before enqueue acts on a null message.
        FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
    }

    @Override
    public void cancel() {
        FusionBus.getInstance(StaticContext.context()).cancelMessage(msg);
    }

    @Override
    public boolean isCanceled() {
        // False until enqueue has built the message.
        return msg != null && msg.isCancel();
    }

    @Override
    public boolean executed() {
        return executed;
    }

    @Override
    public Response<T> execute() {
        return null;
    }
}
