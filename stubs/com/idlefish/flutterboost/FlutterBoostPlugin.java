// Stand-in for FlutterBoost's FlutterBoostPlugin: the engine plugin between the app and the Dart
// side's route stack. Route messages to Dart go through getChannel(); the Dart side's requests
// (pushNativeRoute, pushFlutterRoute, popRoute on "dev.flutter.pigeon.NativeRouterApi.<method>",
// a one-element list holding the params map) are handed to the app's FlutterBoostDelegate.
package com.idlefish.flutterboost;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public class FlutterBoostPlugin implements FlutterPlugin {
    private Messages.FlutterRouterApi channel;
    private FlutterBoostDelegate delegate;
    private BinaryMessenger messenger;

    public void setDelegate(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    public Messages.FlutterRouterApi getChannel() {
        return channel;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
        channel = new Messages.FlutterRouterApi(messenger);
        handle("pushNativeRoute");
        handle("pushFlutterRoute");
        handle("popRoute");
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        messenger.setMessageHandler("dev.flutter.pigeon.NativeRouterApi.pushNativeRoute", null);
        messenger.setMessageHandler("dev.flutter.pigeon.NativeRouterApi.pushFlutterRoute", null);
        messenger.setMessageHandler("dev.flutter.pigeon.NativeRouterApi.popRoute", null);
        channel = null;
    }

    private void handle(final String method) {
        messenger.setMessageHandler("dev.flutter.pigeon.NativeRouterApi." + method, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                Map<String, Object> map = (Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0);
                Messages.CommonParams params = Messages.CommonParams.fromMap(map);
                Object requestCode = params.getArguments() == null ? null : params.getArguments().get("requestCode");
                FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                        .pageName(params.getPageName())
                        .uniqueId(params.getUniqueId())
                        .arguments(params.getArguments())
                        .requestCode(requestCode instanceof Number ? ((Number) requestCode).intValue() : 0)
                        .opaque(params.getOpaque() == null || params.getOpaque())
                        .build();
                if (delegate != null) {
                    if ("pushNativeRoute".equals(method)) {
                        delegate.pushNativeRoute(options);
                    } else if ("pushFlutterRoute".equals(method)) {
                        delegate.pushFlutterRoute(options);
                    } else {
                        // The delegate's answer is dropped here; FlutterBoost itself, when
                        // popRoute returns false, finishes the container with this unique id.
                        delegate.popRoute(options);
                    }
                }
                reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(java.util.Collections.singletonMap("result", null)));
            }
        });
    }
}
