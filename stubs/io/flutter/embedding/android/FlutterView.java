// Stand-in for Flutter's FlutterView: the view a Flutter page draws into. No engine renders here,
// so it is a plain frame that shows its background and holds the viewport metrics it would report.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterView extends FrameLayout {
    private FlutterRenderer.ViewportMetrics viewportMetrics = new FlutterRenderer.ViewportMetrics();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept in this view only; Flutter's view also sends these metrics to the engine's
        // renderer.
        viewportMetrics.width = w;
        viewportMetrics.height = h;
    }
}
