// Stand-in for the Flutter engine's FlutterRenderer: nothing is drawn; it keeps the viewport
// metrics last set, as the engine would use them for the next frame.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
    private ViewportMetrics viewportMetrics;

    public void setViewportMetrics(ViewportMetrics viewportMetrics) {
        // Only stored; Flutter's renderer passes the metrics on to the engine.
        this.viewportMetrics = viewportMetrics;
    }

    public ViewportMetrics getViewportMetrics() {
        return viewportMetrics;
    }

    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int width = 0;
        public int height = 0;
        public int viewPaddingTop = 0;
        public int viewPaddingRight = 0;
        public int viewPaddingBottom = 0;
        public int viewPaddingLeft = 0;
        public int viewInsetTop = 0;
        public int viewInsetRight = 0;
        public int viewInsetBottom = 0;
        public int viewInsetLeft = 0;
        public int systemGestureInsetTop = 0;
        public int systemGestureInsetRight = 0;
        public int systemGestureInsetBottom = 0;
        public int systemGestureInsetLeft = 0;
        public int physicalTouchSlop = -1;
    }
}
