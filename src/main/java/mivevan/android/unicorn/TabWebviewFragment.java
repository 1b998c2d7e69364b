/*
 * A webview fragment for tabs that loads its URL as soon as its view is created and copies the
 * poplayer query parameters into its arguments. Inside a TopbarWebviewFragment parent, it uses an
 * immersed title bar and takes its title bar from that parent. It also holds a title bar range
 * offset for other code to get and set.
 */
package mivevan.android.unicorn;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.LogHelper;

public class TabWebviewFragment extends BaseWebviewFragment {

    private float titleBarRangeOffset = 0f;

    public TabWebviewFragment() {

    }

    public TabWebviewFragment(String url, boolean scrollableChild) {
        super(url, scrollableChild);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected void check302EmptyBody() {
        // do nothing
    }

    /**
     * Uses mCurrentUrl for both the load and the query parsing, so it must be set before the view
     * is created. getArguments() must be non-null when the poplayer parameter is present. For
     * "_fli_poplayer_url=x&_fli_poplayer_count=3", the arguments receive x and a count of 2. With
     * no count parameter, the stored count is 0.
     */
    private void initData() {
        LogHelper.d("tabInitData", "%d", hashCode());
        loadWebviewUrl(mCurrentUrl);

        // 把 url 中的 poplayer 参数放入 arguments，次数减一
        Uri uri = Uri.parse(mCurrentUrl);
        String value = uri.getQueryParameter("_fli_poplayer_url");
        if (!TextUtils.isEmpty(value)) {
            getArguments().putString("_fli_poplayer_url", value);

            String s = uri.getQueryParameter("_fli_poplayer_count");
            int count = TextUtils.isEmpty(s) ? 1 : Integer.parseInt(s);
            getArguments().putInt("_fli_poplayer_count", count - 1);
        }
    }

    @Override
    public boolean isImmersedTitlebar() {
        // Inside a TopbarWebviewFragment parent, the title bar is always immersed, whatever the
        // base class decides.
        if (getParentFragment() instanceof TopbarWebviewFragment) {
            return true;
        }
        return super.isImmersedTitlebar();
    }

    @Override
    public ITitleBar getTitleBar() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof TopbarWebviewFragment) {
            return ((TopbarWebviewFragment) fragment).getTitlebar();
        }
        return super.getTitleBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs the visibility change with this instance's hash code.
        LogHelper.d("onHiddenChanged", "%s: %d", hidden ? "hidden" : "show", hashCode());
    }

    public float getTitleBarRangeOffset() {
        return titleBarRangeOffset;
    }

    public void setTitleBarRangeOffset(float titleBarRangeOffset) {
        this.titleBarRangeOffset = titleBarRangeOffset;
    }
}
