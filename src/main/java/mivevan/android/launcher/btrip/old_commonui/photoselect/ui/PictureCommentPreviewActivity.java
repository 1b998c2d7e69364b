/*
 * Shows a preview of review pictures by hosting one PictureCommentPreview fragment, built from the
 * activity's arguments, in the ViewPager2 found in common_activity. The activity keeps no state of
 * its own. It wraps its base context with a theme, then forwards onResume, activity results and
 * key presses to the fragment the base class reports as current. Keys the fragment does not
 * consume fall back to the base activity.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;
import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.page.BaseFragmentActivity;

/**
 * 预览评价图片页面
 */
public class PictureCommentPreviewActivity extends BaseFragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtils.getAttachContextThemeWrapper(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast holds because createItemFragment only ever builds a PictureCommentPreview.
        PictureCommentPreview fragment = (PictureCommentPreview) getCurrentFragment();
        if (fragment != null) {
            fragment.onResume();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.common_activity);
    }

    @Override
    protected ViewPager2 getViewPager() {
        return findViewById(R.id.common_container);
    }

    @Override
    protected Fragment createItemFragment(int position) {
        return instantiate(PictureCommentPreview.class, getArguments());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PictureCommentPreview) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getCurrentFragment();
        boolean handled = false;
        if (fragment instanceof PictureCommentPreview) {
            handled = ((PictureCommentPreview) fragment).onKeyDown(keyCode, event);
        }
        // When the fragment returns false, the key goes on to the base activity, so keys the
        // preview ignores still get the default handling.
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected int getItemCount() {
        return 1;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947318.0.0";
    }
}
