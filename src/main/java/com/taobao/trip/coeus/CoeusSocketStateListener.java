/*
 * Callback contract for a WebSocket connection's lifecycle: open, close with code and reason,
 * errors, and incoming messages as plain text, a parsed fastjson JSONObject, or binary ByteBuffer.
 */
package com.taobao.trip.coeus;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public interface CoeusSocketStateListener {
    void onOpen(WebSocket conn, Handshakedata handshakedata);

    void onClose(WebSocket conn, int code, String reason, boolean remote);

    void onError(WebSocket conn, Exception ex);

    void onMessage(WebSocket conn, String message);

    void onMessage(WebSocket conn, JSONObject json);

    void onMessage(WebSocket conn, ByteBuffer message);
}
