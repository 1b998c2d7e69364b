/*
 * Provides one process-wide access point for finding per-page debug helpers by web view, fragment
 * or page hash code. On first use, getInstance asks GetIt for a registered implementation and
 * otherwise falls back to one whose lookups all return null. Either result is cached, so GetIt is
 * asked only once.
 */
package mivevan.android.h5inspector;

import androidx.fragment.app.Fragment;

import com.uc.webview.export.WebView;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

/**
 * 检测管理器
 * 用于debug模式
 */
public abstract class ZenvelixInspectorManager {

    private static ZenvelixInspectorManager mInstance;

    public static boolean isDebugable() {
        // Returns true for a debuggable build, or when the printLog debug config parses as the
        // text "true", ignoring case.
        return EnvironUtils.debuggable() || Boolean.parseBoolean(UniApi.getEnv().getDebugConfig("printLog"));
    }

    public static ZenvelixInspectorManager getInstance() {
        if (mInstance == null) {
            mInstance = GetIt.get(ZenvelixInspectorManager.class);
            if (mInstance == null) {
                mInstance = new ZenvelixInspectorManager() {
                    @Override
                    public DebugHelper getDebugHelper(WebView webView) {
                        return null;
                    }

                    @Override
                    public DebugHelper getDebugHelper(int pageHashCode) {
                        return null;
                    }

                    @Override
                    public DebugHelper getDebugHelper(Fragment fragment) {
                        return null;
                    }
                };
            }
        }
        return mInstance;
    }

    public abstract DebugHelper getDebugHelper(WebView webView);

    public abstract DebugHelper getDebugHelper(int pageHashCode);

    public abstract DebugHelper getDebugHelper(Fragment fragment);
}
