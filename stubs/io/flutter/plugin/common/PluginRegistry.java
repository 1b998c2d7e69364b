// Stand-in for Flutter's v1 plugin registry (io.flutter.plugin.common.PluginRegistry): only the
// Registrar that the old registerWith(...) entry points take.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        Context context();

        BinaryMessenger messenger();

        Context activeContext();
    }
}
