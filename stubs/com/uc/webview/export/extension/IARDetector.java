// Stand-in for the UC web view SDK's IARDetector (com.uc.webview.export.extension): the AR
// detector a page's camera frames are handed to; a detector reports through its listener.
package com.uc.webview.export.extension;

public interface IARDetector {

    interface ARResultListener {
        void onInit(int status);

        void onResult(String result);
    }

    /** One camera frame of an AR session. */
    class ARSessionFrame {
        public byte[] data;
        public int width;
        public int height;
    }

    abstract class ARDetector {
        protected ARResultListener mListener;

        public void setResultListener(ARResultListener listener) {
            mListener = listener;
        }

        public abstract void init(int imageWidth, int imageHeight, int inputImageInfo, int originImageFormat,
                                  int targetImageFormat);

        public abstract void setARSessionFrame(ARSessionFrame arSessionFrame);

        public abstract void pause();

        public abstract void resume();

        public abstract void setOption(String option);

        public abstract void stop();
    }
}
