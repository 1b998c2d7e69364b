// Stand-in for the Flutter engine's PlatformViewsController: keeps the registered view factories
// and creates a view when the Dart side asks for one (createView). platformViewsChannel is set
// while the engine is attached to an activity; callers read it by reflection.
package io.flutter.plugin.platform;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Object platformViewsChannel;

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Creates the view of the given type; creation arguments are decoded with the factory's codec. */
    public PlatformView createView(Context context, String viewType, int viewId, ByteBuffer encodedArgs) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        Object args = encodedArgs == null ? null : factory.getCreateArgsCodec().decodeMessage(encodedArgs);
        PlatformView view = factory.create(context, viewId, args);
        if (view != null) {
            views.put(viewId, view);
        }
        return view;
    }
}
