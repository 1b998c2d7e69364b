/*
 * A BaseFragmentActivity whose pager always holds a single ZenvelixPhotoSelectFragment. The
 * overrides here supply the layout, the pager and that fragment, and wrap the base context with a
 * theme. Activity results and key presses are forwarded to the fragment when it is the current
 * page. Window setup is split around super.onCreate: the orientation fix and decor view come
 * before it, and hiding the status bar comes after.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;
import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.page.BaseFragmentActivity;

/**
 * Hosts a single photo-select page: a ViewPager2 whose one item is a ZenvelixPhotoSelectFragment
 * built from the activity's arguments.
 */
public class ZenvelixPhotoSelectActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        new UIHelper(this).fixAPI26Orientation();


        Window window = getWindow();
        if (window != null) {
            // getDecorView installs the window decor if it is not yet present, so the decor exists
            // before super.onCreate.
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);

        StatusBarUtils.hideStatusBar(this.getWindow());
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.common_activity);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CommonUtils.getAttachContextThemeWrapper(newBase));
    }

    @Override
    protected ViewPager2 getViewPager() {
        return findViewById(R.id.common_container);
    }

    @Override
    protected Fragment createItemFragment(int index) {
        // getItemCount is fixed at 1, so index is not used, and the fragment always receives the
        // activity's arguments.
        return instantiate(ZenvelixPhotoSelectFragment.class, getArguments());
    }

    @Override
    protected int getItemCount() {
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only when it is the current fragment and of that type.
        Fragment current = getCurrentFragment();
        if (current instanceof ZenvelixPhotoSelectFragment) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        super.onGotoDataReset(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The fragment gets the key first; a true result stops here, otherwise the default
        // handling runs.
        Fragment current = getCurrentFragment();
        if (current instanceof ZenvelixPhotoSelectFragment) {
            result = ((ZenvelixPhotoSelectFragment)current).onKeyDown(keyCode, event);
        }
        if (result) {
            return result;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947314.0.0";
    }

}
