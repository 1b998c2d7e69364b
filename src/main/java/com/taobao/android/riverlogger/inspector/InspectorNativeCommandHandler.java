/*
 * Forwards an inspector command to native code, identified by a stored pointer, passing the
 * parameters as a JSON string.
 */
package com.taobao.android.riverlogger.inspector;

import org.json.JSONObject;

class InspectorNativeCommandHandler implements InspectorCommandHandler {
    private final long nativePointer;

    InspectorNativeCommandHandler(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @Override
    public void handle(JSONObject params, InspectorCommandContext ctx) {
        handleNative(nativePointer, ctx.getName(), ctx.getMsgId(), ctx.getSessionId(), params.toString());
        // The native side has received the message id, so releasing stops this context and its
        // finalizer from sending a reply of their own.
        ctx.release();
    }

    private native void handleNative(long pointer, String name, int msgId, String sessionId, String params);

}
