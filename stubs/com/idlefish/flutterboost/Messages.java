// Stand-in for FlutterBoost's Messages (its generated channel API, in this app's fork with inner
// pages): CommonParams, and FlutterRouterApi, which sends route messages to the Dart side over the
// engine's BinaryMessenger, one channel a method, the params encoded by StandardMessageCodec.
package com.idlefish.flutterboost;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public class Messages {

    public static class CommonParams {
        private Boolean opaque;
        private String key;
        private String pageName;
        private String uniqueId;
        private Map<String, Object> arguments;

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public Map<String, Object> getArguments() {
            return arguments;
        }

        public void setArguments(Map<String, Object> arguments) {
            this.arguments = arguments;
        }

        public Boolean getOpaque() {
            return opaque;
        }

        public void setOpaque(Boolean opaque) {
            this.opaque = opaque;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("opaque", opaque);
            map.put("key", key);
            map.put("pageName", pageName);
            map.put("uniqueId", uniqueId);
            map.put("arguments", arguments == null ? null : new HashMap<>(arguments));
            return map;
        }

        @SuppressWarnings("unchecked")
        static CommonParams fromMap(Map<String, Object> map) {
            CommonParams params = new CommonParams();
            params.opaque = (Boolean) map.get("opaque");
            params.key = (String) map.get("key");
            params.pageName = (String) map.get("pageName");
            params.uniqueId = (String) map.get("uniqueId");
            params.arguments = (Map<String, Object>) map.get("arguments");
            return params;
        }
    }

    public static class FlutterRouterApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterRouterApi(BinaryMessenger binaryMessenger) {
            this.binaryMessenger = binaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public void pushRoute(CommonParams arg, Reply<Void> callback) {
            send("pushRoute", arg, callback);
        }

        public void popRoute(CommonParams arg, Reply<Void> callback) {
            send("popRoute", arg, callback);
        }

        public void pushInnerPage(CommonParams arg, Reply<Void> callback) {
            send("pushInnerPage", arg, callback);
        }

        public void popInnerPage(CommonParams arg, Reply<Void> callback) {
            send("popInnerPage", arg, callback);
        }

        public void onNativeResult(CommonParams arg, Reply<Void> callback) {
            send("onNativeResult", arg, callback);
        }

        public void onContainerShow(CommonParams arg, Reply<Void> callback) {
            send("onContainerShow", arg, callback);
        }

        public void onContainerHide(CommonParams arg, Reply<Void> callback) {
            send("onContainerHide", arg, callback);
        }

        public void onForeground(CommonParams arg, Reply<Void> callback) {
            send("onForeground", arg, callback);
        }

        public void onBackground(CommonParams arg, Reply<Void> callback) {
            send("onBackground", arg, callback);
        }

        /** Replies whether the Dart side took the back press (it answered at all). */
        public void onBackPressed(final Reply<Boolean> callback) {
            binaryMessenger.send(channel("onBackPressed"), encode(null), new BinaryMessenger.BinaryReply() {
                @Override
                public void reply(ByteBuffer reply) {
                    callback.reply(reply != null);
                }
            });
        }

        private void send(String method, CommonParams arg, final Reply<Void> callback) {
            binaryMessenger.send(channel(method), encode(arg), new BinaryMessenger.BinaryReply() {
                @Override
                public void reply(ByteBuffer reply) {
                    if (callback != null) {
                        callback.reply(null);
                    }
                }
            });
        }

        private static String channel(String method) {
            return "dev.flutter.pigeon.FlutterRouterApi." + method;
        }

        private static ByteBuffer encode(CommonParams arg) {
            List<Object> list = new ArrayList<>();
            list.add(arg == null ? null : arg.toMap());
            return StandardMessageCodec.INSTANCE.encodeMessage(list);
        }
    }
}
