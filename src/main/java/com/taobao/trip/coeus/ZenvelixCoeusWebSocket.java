/*
 * Bridges the Coeus debugging service over WebSocket. The client connects to a configured URL and
 * wraps outgoing data in a typed JSON envelope. Incoming frames and lifecycle events are fanned
 * out to the sandbox, H5 container and app-log handlers; this covers the client, and also the
 * embedded server when one is wired to this object. ZenvelixCoeusWebSocket is itself the listener
 * for both socket kinds, so all traffic passes through its onOpen, onMessage, onClose and onError
 * before reaching the handlers in registration order. openState, set by open() and cleared by
 * close(), gates outbound messages and pings, and messages issued while open but not yet connected
 * wait in messageQueue.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * socket Management
 */
class ZenvelixCoeusWebSocket implements CoeusSocketStateListener {
    private static final String TAG = "ZenvelixCoeusWebSocket";
    CoeusSandboxHandler sandboxHandler;
    CoeusH5ContainerHandler h5ContainerHandler;
    CoeusAppLogHandler appLogHandler;
    /**
     * Connections currently open on either socket kind; each is added in onOpen and removed in
     * onClose.
     */
    ArrayList<WebSocket> webSockets = new ArrayList<WebSocket>();
    CoeusWebSocketClient coeusWebSocketClient;
    /**
     * Holds messages sent while the client is absent or not yet open. It is drained in order
     * when the client connection opens.
     */
    ConcurrentLinkedQueue<String> messageQueue = new ConcurrentLinkedQueue<String>();
    /**
     * Dispatch targets filled in the constructor; every event is forwarded to each one in the
     * order sandbox, H5 container, app log.
     */
    ArrayList<CoeusSocketStateListener> socketStateListeners = new ArrayList<CoeusSocketStateListener>();
    /**
     * Set as soon as open() starts, before any connection exists, and cleared by close(); both the
     * public sendMessage and sendPing check it.
     */
    boolean openState = false;
    public static class CoeusWebSocketClient extends WebSocketClient {

        /**
         * Receives every event with this client passed as the connection argument, which lets the
         * owner tell the outgoing client apart from server-side connections.
         */
        CoeusSocketStateListener receiver;
        public CoeusWebSocketClient(CoeusSocketStateListener receiver, String url) {
            super(URI.create(url));
            this.receiver = receiver;
        }


        @Override
        public void onOpen(ServerHandshake handshakedata) {
            // 建立双向接口记录
            if (receiver != null){
                receiver.onOpen(this, handshakedata);
            }
        }

        @Override
        public void onMessage(String message) {
            if (receiver != null){
                Log.d(TAG, message);
                JSONObject msgObj = null;
                // Text that fastjson cannot parse as a JSON object, such as plain text or a JSON
                // array, throws here; the throw is swallowed and the raw string is delivered
                // instead.
                try{
                    msgObj = JSON.parseObject(message);
                }catch (Throwable t){

                }
                if (msgObj == null){
                    receiver.onMessage(this, message);
                }else{
                    receiver.onMessage(this, msgObj);
                }

            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (receiver != null){
                receiver.onMessage(this, bytes);
            }
        }
        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (receiver != null){
                receiver.onClose(this, code, reason, remote);
            }
            // The codecodes are documented in class org.java_websocket.framing.CloseFrame

        }


        @Override
        public void onError(Exception ex) {
            if (receiver != null){
                receiver.onError(this,ex);
            }
        }

    }

    /**
     * Server for accepting requests from deskPC local web
     */
    class CoeusWebSocketServer extends WebSocketServer {

        /**
         * The server listens on all local interfaces on this fixed port.
         */
        public static final int WEB_SOCKET_SERVER_PORT = 12306;

        CoeusSocketStateListener receiver;
        public CoeusWebSocketServer(CoeusSocketStateListener receiver) {
            super(new InetSocketAddress(WEB_SOCKET_SERVER_PORT));
            this.receiver = receiver;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (receiver != null){
                receiver.onOpen(conn, handshake);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            if (receiver != null){
                receiver.onClose(conn, code, reason, remote);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (receiver != null){
                receiver.onMessage(conn, message);
            }
        }

        @Override
        public void onMessage( WebSocket conn, ByteBuffer bytes ) {
            if (receiver != null){
                receiver.onMessage(conn, bytes);
            }
        }



        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (receiver != null){
                receiver.onError(conn, ex);
            }
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Runs forever with no exit condition. Each ZenvelixCoeusWebSocket starts one of these, so every
     * instance keeps a thread alive for the life of the process.
     */
    class AutoPing implements Runnable{
        long dur = 1000;
        ZenvelixCoeusWebSocket zenvelixCoeusWebSocket;
        /**
         * The duration is in milliseconds, since it is passed straight to Thread.sleep.
         */
        AutoPing(int duration, ZenvelixCoeusWebSocket zenvelixCoeusWebSocket){
            this.dur = duration;
            this.zenvelixCoeusWebSocket = zenvelixCoeusWebSocket;
        }


        @Override
        public void run() {
            while (true){
                try {
                    // An interrupt is swallowed, so the loop just pings and sleeps again on the
                    // next pass.
                    Thread.sleep(dur);
                } catch (Throwable t) {
                }
                if (this.zenvelixCoeusWebSocket != null){
                    this.zenvelixCoeusWebSocket.sendPing();
                }
            }

        }
    }
    ZenvelixCoeusWebSocket(){
        this.sandboxHandler = new CoeusSandboxHandler();
        socketStateListeners.add(this.sandboxHandler);
        this.h5ContainerHandler = new CoeusH5ContainerHandler();
        socketStateListeners.add(this.h5ContainerHandler);
        this.appLogHandler = new CoeusAppLogHandler();
        socketStateListeners.add(this.appLogHandler);
        // Handlers are registered before the ping thread starts, so they exist by the time any
        // event can arrive.
        new Thread(new AutoPing(3000, this)).start();
    }

    /**
     * Drops the message silently when openState is false. Example: appStatusChange(true) produces
     * {"source":1,"type":902,"utdid":...,"data":{"status":1}}, with the numeric code taken from
     * the enum constant.
     */
    public void sendMessage(ZenvelixCoeusMessageType messageType, JSONObject payload){
        if (openState){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", 1);
            jsonObject.put("type", messageType.getType());
            jsonObject.put("utdid", ZenvelixCoeus.getInstance().getUtdid());
            jsonObject.put("data", payload);
            Log.d("sendMessage", jsonObject.toJSONString());
            sendMessage(jsonObject.toJSONString());
        }

    }

    public void log(ZenvelixCoeus.LogLevel logLevel, String message){
       this.appLogHandler.log(logLevel, message);
    }

    private void sendMessage(final String message) {
        // Queues when the client is missing or not yet open; since openState had to be true to get
        // here, this happens between open() and the handshake, or after the connection drops
        // without close().
        if (coeusWebSocketClient == null || !coeusWebSocketClient.isOpen()){
            messageQueue.offer(message);
        }else {
            coeusWebSocketClient.send(message);
        }
    }

    public void registerH5ContainerHandler(CoeusH5ContainerHandler.Handler hander){
        this.h5ContainerHandler.registerHandler(hander);
    }

    public void unregisterH5ContainerHandler(CoeusH5ContainerHandler.Handler hander){
        this.h5ContainerHandler.unregisterHandler(hander);
    }

    public void updateIncrementalAppLog(JSONArray logs){

    }

    public void updateAccessPageMessage(JSONObject object){
        // JSON.toJSON returns a JSONObject for a JSONObject input, so the cast holds for the
        // declared parameter type.
        this.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent, (JSONObject) JSON.toJSON(object));
    }



    public void open(Context context){
        // Set first so messages issued during connection setup are queued rather than dropped.
        openState = true;
        // Any previous client is closed and discarded so only one outgoing connection is held at a
        // time.
        if (coeusWebSocketClient != null){
            coeusWebSocketClient.close();
            coeusWebSocketClient = null;
        }
        JSONObject openParams = ZenvelixCoeus.getInstance().getOpenParams();


        String targetWebSocketAddr = "wss://coeus.alibaba-inc.com";
        // An openParams entry named url overrides the default endpoint.
        if (openParams != null && openParams.containsKey("url")){
            targetWebSocketAddr = openParams.getString("url");
        }

        coeusWebSocketClient = new CoeusWebSocketClient(this, targetWebSocketAddr);

        if (coeusWebSocketClient.isOpen()){
            coeusWebSocketClient.close();
        }


        try {
            // Blocks the calling thread until the handshake completes or fails.
            coeusWebSocketClient.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void appStatusChange(Boolean background){
        JSONObject data = new JSONObject();
        // Background maps to 1 and foreground to 2; a null Boolean throws NullPointerException on
        // unboxing.
        data.put("status", background? 1 : 2);
        this.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqAppStatusChange, data);
    }

    public void close(){
        // The client reference is kept after closing; the next open() closes and replaces it.
        if (this.coeusWebSocketClient != null && this.coeusWebSocketClient.isOpen()){
            coeusWebSocketClient.close();
        }
        // Anything already in messageQueue stays there and is sent after the next successful open.
        openState = false;
    }

    public boolean isOpen(){
        return openState;
    }


    @Override
    public void onMessage(WebSocket conn, String message) {
        for (CoeusSocketStateListener socketStateListener : socketStateListeners) {
            socketStateListener.onMessage(conn, message);
        }
    }

    @Override
    public void onMessage(final WebSocket conn, final JSONObject message) {
        for (final CoeusSocketStateListener socketStateListener : socketStateListeners){
            socketStateListener.onMessage(conn, message);
        }

    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        for (final CoeusSocketStateListener socketStateListener : socketStateListeners) {
            socketStateListener.onMessage(conn, bytes);
        }

    }


    @Override
    public void onClose(final WebSocket ws, int code, String reason, boolean remote) {
        // Removing a connection that is not in the list leaves it unchanged.
        this.webSockets.remove(ws);

        for (final CoeusSocketStateListener socketStateListener : socketStateListeners) {
            socketStateListener.onClose(ws, code, reason, remote);
        }
    }

    @Override
    public void onOpen(final WebSocket conn, Handshakedata handshakedata) {
        webSockets.add(conn);

        // Only the current outgoing client drains the queue, so server-side connections never
        // receive queued messages. Draining happens before listeners are notified, so queued
        // messages precede anything a listener sends in reaction to the open.
        if (conn == coeusWebSocketClient) {
            String queued;
            while ((queued = messageQueue.poll()) != null) {
                conn.send(queued);
            }
        }

        for (final CoeusSocketStateListener socketStateListener : socketStateListeners){
            socketStateListener.onOpen(conn, handshakedata);
        }
    }

    @Override
    public void onError(final WebSocket conn, Exception ex) {
        for (final CoeusSocketStateListener socketStateListener : socketStateListeners) {
            socketStateListener.onError(conn, ex);
        }
    }

    private void sendPing(){
        // Called from the AutoPing thread every three seconds. It is skipped while closed or
        // before the connection opens, so pings are never queued.
        if (!openState) {
            return;
        }
        if (coeusWebSocketClient != null && coeusWebSocketClient.isOpen()){
            coeusWebSocketClient.sendPing();
        }
    }
}
