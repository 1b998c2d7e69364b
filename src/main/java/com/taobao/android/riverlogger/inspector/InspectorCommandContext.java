/*
 * Carries one inspector command (name, message id, session id and parameters) and sends at most
 * one reply for it through the remote channel: a result, an error, or a reply with no payload.
 * Setting the message id to -1 marks the command as answered or handed off, so later callbacks and
 * the finalizer send nothing.
 */
package com.taobao.android.riverlogger.inspector;

import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectorCommandContext {
    private final String _sessionId;
    private final String _name;
    private final JSONObject _params;
    /**
     * A negative value means no reply may be sent from this object any more.
     */
    private int _msgId;

    InspectorCommandContext(String name, int msgId, String sessionId, JSONObject params){
        _name = name;
        _msgId = msgId;
        _sessionId = sessionId;
        _params = params;
    }

    public String getName() {
        return _name;
    }

    int getMsgId() {
        return _msgId;
    }

    void release(){
        _msgId = -1;
    }

    private JSONObject getParams(){
        return  _params;
    }

    public String getSessionId() {
        return _sessionId;
    }

    @Override
    protected void finalize() throws Throwable {
        // An unanswered command still gets a reply with no payload when the object is
        // garbage-collected.
        if (_msgId >= 0) {
            RemoteChannel channel = Remote.getChannel();
            if (channel != null)
                channel.callbackMethod(_msgId, _sessionId, null);
        }
        super.finalize();
    }

    public void callbackSuccess(JSONObject result){
        if (_msgId < 0) {
            return;
        }

        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            // A null result sends the same empty reply as the finalizer; otherwise the result is
            // wrapped as {"result": result}.
            if (result == null) {
                channel.callbackMethod(_msgId, _sessionId, null);
            } else {
                try {
                    JSONObject response = new JSONObject();
                    response.put("result", result);
                    channel.callbackMethod(_msgId, _sessionId, response);
                } catch (JSONException e) {

                }
            }
        }
        // Cleared even when no channel exists, so the reply is dropped and later callbacks return
        // at once.
        _msgId = -1;
        return;
    }

    public void callbackFailed(int code, String msg){
        if (_msgId < 0) {
            return;
        }

        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            try {
                JSONObject response = new JSONObject();
                JSONObject error = new JSONObject();
                error.put("code", code);
                // putOpt leaves out "message" when msg is null, giving {"error": {"code": code}}.
                error.putOpt("message", msg);
                response.put("error", error);
                channel.callbackMethod(_msgId, _sessionId, response);
            } catch (JSONException e) {

            }
        }
        _msgId = -1;

    }
}
