/*
 * Meets the UC WebView AR detector contract without any image processing. Init and frame delivery
 * are the only calls that reach the listener, and the rest do nothing.
 */
package mivevan.android.unicorn.webview.ucsdk;

import com.uc.webview.export.extension.IARDetector;

// Stub detector: reports a successful init and a fixed result for every frame.
public class MarkerDetector extends IARDetector.ARDetector {
    @Override
    public void init(int imageWidth, int imageHeight, int inputImageInfo, int originImageFormat, int targetImageFormat) {
        if(mListener != null) {
            mListener.onInit(0);
        }
    }

    @Override
    public void setARSessionFrame(IARDetector.ARSessionFrame arSessionFrame) {
        // Without a listener the frame is dropped and nothing is kept for later.
        if(mListener != null) {
            mListener.onResult("Result");
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setOption(String s) {

    }

    @Override
    public void stop() {

    }
}
