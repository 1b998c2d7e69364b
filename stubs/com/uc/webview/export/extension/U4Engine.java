// Stand-in for the UC web view SDK's U4Engine (com.uc.webview.export.extension): the UC (U4) core
// initializer. No UC core is bundled, so start() reports that it failed and pages run on the
// system core (core type 2); the JSI engine stand-in needs no native library, so loadJsiSo succeeds.
package com.uc.webview.export.extension;

import android.content.Context;

import java.io.File;
import java.util.Map;

public class U4Engine {
    private U4Engine() {
    }

    /** Where a core shipped inside the app would be; no core is shipped, so it does not exist. */
    public static File getInnerCompressedFilePath(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir, "libkernelu4_7z_uc.so");
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static boolean loadJsiSo(Context context, Map<String, Object> options, File soFile) {
        return true;
    }

    public interface InitializerClient {
        boolean onExtractStart(File src, File to);

        void onExtractFinish(File file);

        void onDexReady(ClassLoader classLoader);

        void onNativeReady(File file);

        void onInitStart(IRunningCoreInfo info);

        void onSuccess(IRunningCoreInfo info);

        void onFailed(IRunningCoreInfo info);
    }

    public static class Initializer {
        private Context mContext;
        private File mCompressedFile;
        private String mUrl;
        private String mAuthKey;
        private InitializerClient mClient;

        public Initializer setContext(Context context) {
            mContext = context;
            return this;
        }

        public Initializer setCompressedFile(File file) {
            mCompressedFile = file;
            return this;
        }

        public Initializer setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Initializer setAuthKey(String authKey) {
            mAuthKey = authKey;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            mClient = client;
            return this;
        }

        /**
         * Unlike the SDK's initializer, which sets up a core, this stub reads none of the values
         * set above and calls onInitStart, then onFailed, at once on the caller's thread.
         */
        public void start() {
            if (mClient == null) {
                return;
            }
            final Throwable cause = new IllegalStateException("no UC core in this build; the system core is used");
            IRunningCoreInfo info = new IRunningCoreInfo() {
                @Override
                public int coreType() {
                    return com.uc.webview.export.WebView.getCoreType();
                }

                @Override
                public String versionName() {
                    return null;
                }

                @Override
                public Throwable failedCause() {
                    return cause;
                }
            };
            mClient.onInitStart(info);
            mClient.onFailed(info);
        }
    }
}
