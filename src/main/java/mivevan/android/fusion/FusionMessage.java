package mivevan.android.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request on the FusionBus: the service and actor that handle it, its parameters, and its answer
 * (response data or an error). Each change of state is reported to the FusionCallBack on the main
 * thread: start, finish (setResponseData), failure (setError) and cancel.
 */
public class FusionMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Error code given to a message that did not finish within its timeouts. */
    public static final int ERROR_CODE_TIMEOUT = 5;

    private static final int STATE_INIT = 0;
    private static final int STATE_START = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_CANCEL = 4;

    private static Handler sMainHandler;

    private String service;
    private String actor;
    protected Map<String, Object> mParams = new HashMap<>();
    private transient Object responseData;
    private Map<String, List<String>> responseHeaders;
    private transient FusionCallBack fusionCallBack;
    private List<FusionMessage> subMessages;
    private volatile int state = STATE_INIT;
    private int errorCode;
    private String errorMsg;
    private String errorDesp;
    private String errorDesc1;
    private String errorDesc2;
    private long timeouts;
    private int requestCode;
    private int[] animations;
    private transient Context context;
    /** The message this one is a sub-message of. */
    private transient FusionMessage parent;
    /** Finished, but its callback waits until the sub-messages have ended. */
    private boolean finishHeld;

    public FusionMessage() {
    }

    public FusionMessage(String service, String actor) {
        this.service = service;
        this.actor = actor;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    /** Where a message from a URL is sent: a page, a native service, or another bridge. */
    public enum SCHEME {
        Page, Native, Bridge, Unknow
    }

    private SCHEME scheme = SCHEME.Unknow;
    private String callback;
    private boolean supportJson = true;

    public SCHEME getScheme() {
        return scheme;
    }

    public void setScheme(SCHEME scheme) {
        this.scheme = scheme;
    }

    /** Takes the scheme by name, in any case ("native" is Native); an unknown name is Unknow. */
    public void setScheme(String scheme) {
        this.scheme = SCHEME.Unknow;
        for (SCHEME s : SCHEME.values()) {
            if (s.name().equalsIgnoreCase(scheme)) {
                this.scheme = s;
            }
        }
    }

    /** Name of the page callback that the answer goes back to. */
    public void setCallback(String callback) {
        this.callback = callback;
    }

    /** Whether the answer may be handed back as parsed JSON rather than as it came. */
    public void setSupportJson(boolean supportJson) {
        this.supportJson = supportJson;
    }

    public void setParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }

    public boolean containParam(String key) {
        return mParams.containsKey(key);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void setParams(Map<String, Object> params) {
        mParams = params != null ? new HashMap<>(params) : new HashMap<String, Object>();
    }

    /** Adds each entry of a JSON object string to the parameters; other entries stay. */
    public void setParams(String json) {
        Map<String, Object> params = JSON.parseObject(json);
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public void addParams(String key, String value) {
        setParam(key, value);
    }

    public String getParamsForJsonString() {
        try {
            return JSON.toJSONString(mParams);
        } catch (RuntimeException e) {
            return String.valueOf(mParams);
        }
    }

    public FusionCallBack getFusionCallBack() {
        return fusionCallBack;
    }

    public void setFusionCallBack(FusionCallBack fusionCallBack) {
        this.fusionCallBack = fusionCallBack;
    }

    public List<FusionMessage> getSubMessage() {
        return subMessages;
    }

    public void setSubMessage(List<FusionMessage> subMessages) {
        this.subMessages = null;
        if (subMessages != null) {
            for (FusionMessage subMessage : subMessages) {
                addSubMessage(subMessage);
            }
        }
    }

    /** Adds one more sub-message; they run in the order they were added, after this one. */
    public void setSubMessage(FusionMessage subMessage) {
        addSubMessage(subMessage);
    }

    public void addSubMessage(FusionMessage subMessage) {
        if (subMessages == null) {
            subMessages = new ArrayList<>();
        }
        subMessage.parent = this;
        subMessages.add(subMessage);
    }

    /** Tags the message, so that a parent's callback can read its answer by getResponseData(code). */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Enter, exit, pop-enter and pop-exit animations of the page this message opens. */
    public void setAnimations(int enter, int exit, int popEnter, int popExit) {
        this.animations = new int[]{enter, exit, popEnter, popExit};
    }

    /** The four page animations, or null when none was set. */
    public int[] getAnimations() {
        return animations;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The page that sent the message, from its "pageName" param (for logs). */
    public String getPageName() {
        Object pageName = mParams.get("pageName");
        return pageName != null ? pageName.toString() : null;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public long getTimeouts() {
        return timeouts;
    }

    /** A positive value fails the message with ERROR_CODE_TIMEOUT if it has not ended that many ms after sending. */
    public void setTimeouts(long timeouts) {
        this.timeouts = timeouts;
    }

    public Object getResponseData() {
        return responseData;
    }

    /** The answer of this message or of its first sub-message (at any depth) with that request code. */
    public Object getResponseData(int requestCode) {
        if (this.requestCode == requestCode) {
            return responseData;
        }
        if (subMessages != null) {
            for (FusionMessage subMessage : subMessages) {
                if (subMessage.requestCode == requestCode) {
                    return subMessage.responseData;
                }
            }
            for (FusionMessage subMessage : subMessages) {
                Object data = subMessage.getResponseData(requestCode);
                if (data != null) {
                    return data;
                }
            }
        }
        return null;
    }

    /** Stores the answer and finishes the message; the callback's onFinish follows on the main thread. */
    public void setResponseData(Object responseData) {
        this.responseData = responseData;
        synchronized (this) {
            if (state == STATE_CANCEL || state == STATE_FAILED) {
                return;
            }
            state = STATE_FINISH;
            finishHeld = hasOpenSubMessage();
        }
        if (!finishHeld) {
            notifyCallback(STATE_FINISH);
            notifyParent();
        }
    }

    private synchronized boolean hasOpenSubMessage() {
        if (subMessages != null) {
            for (FusionMessage subMessage : subMessages) {
                if (!subMessage.isSettled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Ended, and told its callback so (a finish waiting for sub-messages is not settled yet). */
    private synchronized boolean isSettled() {
        return isEnded() && !finishHeld;
    }

    private void notifyParent() {
        if (parent != null) {
            parent.onSubMessageEnded(this);
        }
    }

    /**
     * A held finish is told once every sub-message has ended; a sub-message that failed or was
     * cancelled stops the chain, and this message ends the same way.
     */
    private void onSubMessageEnded(FusionMessage subMessage) {
        synchronized (this) {
            if (!finishHeld) {
                return;
            }
            if (subMessage.isFinish() && hasOpenSubMessage()) {
                return;
            }
            finishHeld = false;
        }
        if (subMessage.isFailed()) {
            errorCode = subMessage.errorCode;
            errorMsg = subMessage.errorMsg;
            errorDesp = subMessage.errorDesp;
            state = STATE_FAILED;
            notifyCallback(STATE_FAILED);
        } else if (subMessage.isCancel()) {
            state = STATE_CANCEL;
            notifyCallback(STATE_CANCEL);
        } else {
            notifyCallback(STATE_FINISH);
        }
        notifyParent();
    }

    public void setError(int errorCode, String errorMsg, String errorDesp) {
        if (!fail(errorCode, errorMsg, errorDesp)) {
            return;
        }
        notifyCallback(STATE_FAILED);
        notifyParent();
    }

    /** Fails the message like setError but tells no callback. */
    public void setErrorWithoutNotify(int errorCode, String errorMsg, String errorDesp) {
        fail(errorCode, errorMsg, errorDesp);
    }

    private synchronized boolean fail(int code, String msg, String desp) {
        if (state == STATE_CANCEL || state == STATE_FINISH) {
            return false;
        }
        this.errorCode = code;
        this.errorMsg = FusionBusGlobals.sErrorParser.parseErrorMsg(msg);
        this.errorDesp = desp;
        state = STATE_FAILED;
        return true;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorDesp() {
        return errorDesp;
    }

    public String getErrorDesc1() {
        return errorDesc1;
    }

    public void setErrorDesc1(String errorDesc1) {
        this.errorDesc1 = errorDesc1;
    }

    public String getErrorDesc2() {
        return errorDesc2;
    }

    public void setErrorDesc2(String errorDesc2) {
        this.errorDesc2 = errorDesc2;
    }

    /** Back to the state before sending, so a message can be sent again. */
    public void setOriginState() {
        state = STATE_INIT;
        finishHeld = false;
        errorCode = 0;
        errorMsg = null;
        errorDesp = null;
    }

    public void start() {
        if (state != STATE_INIT) {
            return;
        }
        state = STATE_START;
        notifyCallback(STATE_START);
    }

    public void cancel() {
        if (state == STATE_FINISH || state == STATE_FAILED || state == STATE_CANCEL) {
            return;
        }
        state = STATE_CANCEL;
        notifyCallback(STATE_CANCEL);
        notifyParent();
    }

    public boolean isCancel() {
        return state == STATE_CANCEL;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    public boolean isFinish() {
        return state == STATE_FINISH;
    }

    private boolean isEnded() {
        return state == STATE_FINISH || state == STATE_FAILED || state == STATE_CANCEL;
    }

    /** Arms the message's timeout: if it has not ended when the timeouts pass, it fails. */
    public static void waitingMessageTimeouts(final FusionMessage msg) {
        if (msg == null || msg.timeouts <= 0) {
            return;
        }
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!msg.isEnded()) {
                    msg.setError(ERROR_CODE_TIMEOUT, "timeout", "timeout");
                }
            }
        }, msg.timeouts);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private void notifyCallback(final int newState) {
        final FusionCallBack callBack = fusionCallBack;
        if (callBack == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                    case STATE_START:
                        callBack.onStart();
                        break;
                    case STATE_FINISH:
                        callBack.onFinish(FusionMessage.this);
                        break;
                    case STATE_FAILED:
                        callBack.onFailed(FusionMessage.this);
                        break;
                    case STATE_CANCEL:
                        callBack.onCancel();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
