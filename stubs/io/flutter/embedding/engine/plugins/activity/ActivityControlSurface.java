// Stand-in for the Flutter engine's ActivityControlSurface: records which activity component and
// lifecycle the engine is attached to (no plugin here listens to activity attachment).
package io.flutter.embedding.engine.plugins.activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public class ActivityControlSurface {
    private ExclusiveAppComponent<?> attached;
    private Lifecycle lifecycle;

    public void attachToActivity(ExclusiveAppComponent<?> exclusiveActivity, Lifecycle lifecycle) {
        if (attached != null && attached != exclusiveActivity) {
            attached.detachFromFlutterEngine();
        }
        this.attached = exclusiveActivity;
        this.lifecycle = lifecycle;
    }
}
