/*
 * Base activity that keeps lifecycle callbacks from throwing, records the page name for tracking,
 * and controls how a page closes. Exceptions from the super lifecycle calls are logged as warnings
 * and then dropped. finish() takes one of three paths: callbacks registered on the
 * FinishDispatcher, a delayed close after navigating home when this is the only page left and it
 * was not restored, or realFinish(). realFinish() plays the close animation chosen in onCreate and
 * removes pop layers. The task description always uses a fixed label and the drawable named
 * "icon".
 */
package com.taobao.trip.common.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class BaseActivity extends FragmentActivity implements TrackUrlParams, OnGotoDataReset, OnCloseDialogFragment, IGetFinishDispatcher {

    private static final String TAG = "TripBaseActivity";
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    protected boolean mIsRestore;
    /**
     * The runnable calls super.finish() directly, so a dispatcher-driven close does not re-enter
     * the overridden finish(). It also skips the close animation and the pop layer removal done in
     * realFinish().
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            BaseActivity.super.finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.openGpuAccelerated(this);
        new UIHelper(this).fixAPI26Oritention();

        // Set before super.onCreate. It is true only when the system recreates the page from saved
        // state, and finish() then skips the redirect to home.
        mIsRestore = (savedInstanceState != null);
        super.onCreate(savedInstanceState);
        // Reads the intent extras during onCreate, so both close animation fields are set before
        // any finish() call can use them.
        loadActivityExitAnim();
        setPageNameForMtop();
    }

    @Override
    protected void onResume() {
        // Any Throwable from the framework callback is logged as a warning and swallowed, so the
        // rest of this method still runs.
        try {
            super.onResume();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        setPageNameForMtop();
    }


    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

        // The cache is written to disk on every pause, but only while offline mode is enabled.
        if (InitZenvelixCacheWork.offLineEnable) {
            ZenvelixCache.getInstance().saveToDisk();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }


    private void setPageNameForMtop() {
        UserTrackUtils.setPageNameForTrack(this);
    }

    protected void realFinish() {
        super.finish();
        // Must follow super.finish() to replace the close transition. A value of 0 means no
        // animation, which is what a failed lookup leaves in these fields.
        overridePendingTransition(activityCloseEnterAnimation,
                activityCloseExitAnimation);

        // 移除 pop 弹层
        PopLayerDisplay.removePoplayer(this);
    }

    @Override
    public void finish() {
        // Registered finish callbacks take priority. Otherwise, a fresh (not restored) page that
        // is the last one in the running stack opens home instead of leaving the app. Every other
        // case closes at once.
        if (mFinishDispatcher.hasCallbacks()) {
            mFinishDispatcher.onFinish();
        } else if (!mIsRestore && RunningPageStack.getActivityStack().size() <= 1) {
            openHomeDelayed();
        } else {
            realFinish();
        }
    }

    private void openHomeDelayed() {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        // realFinish is only posted here; the home navigation below is sent first, and this page
        // closes 500 ms later on the main looper.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realFinish();
            }
        }, 500);
        Nav.from(this).toUri(NavUri.scheme("zenvelix").host("home_main"));
    }

    private void loadActivityExitAnim() {
        Bundle arguments = getArguments();
        // An explicit animation name in the extras wins over the theme. Elements 2 and 3 of the
        // returned array are used as the close enter and exit animations. An unknown name makes
        // valueOf throw IllegalArgumentException; the extra is then removed from the intent and
        // both fields stay 0.
        if (arguments.containsKey("_fli_anim_type")) {
            try {
                NavHelper.Anim navAnimType = NavHelper.Anim.valueOf(arguments.getString("_fli_anim_type"));
                int[] anim = NavHelper.getAnim(navAnimType);
                activityCloseEnterAnimation = anim[2];
                activityCloseExitAnimation = anim[3];
            } catch (IllegalArgumentException e) {
                getIntent().removeExtra("_fli_anim_type");
            }
        } else {
            // Two-step theme lookup: first the resource id of the window animation style, then the
            // two close animations from that style. Any missing attribute gives 0.
            TypedArray appInfo = getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = appInfo.getResourceId(0, 0);
            appInfo.recycle();
            TypedArray anim = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = anim.getResourceId(0, 0);
            activityCloseExitAnimation = anim.getResourceId(1, 0);
            anim.recycle();
        }
    }

    @Override
    public void onGotoDataReset(Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Never returns null; if there is no intent or it has no extras, a new empty Bundle is
     * returned.
     */
    public final Bundle getArguments() {
        return (getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        // 标记该页面由startActivityForResult打开
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            // Only fills the flag when it is absent or empty, so a value the caller already set is
            // kept.
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * @return 当前页面的url
     */
    @Override
    public String getCurrentUrl() {
        // The intent's data URI as a string, or null when the page was opened without one.
        return getIntent().getDataString();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);

        // Runs after the default dump, so LifecycleDispatcher output follows the framework's
        // output.
        LifecycleDispatcher.get().onActivityDump(this, prefix, fd, writer, args);
    }

    /**
     * 将弹窗关闭时的结果转交给onActivityResult
     */
    @Override
    public void onCloseDialogFragment(int request, int resultCode, Intent data) {
        onActivityResult(request, resultCode, data);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        // The task description passed in is ignored. On API 28 and later the drawable is given by
        // resource id; older versions need it decoded into a Bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.setTaskDescription(new ActivityManager.TaskDescription("飞猪旅行", getResources().getIdentifier("icon", "drawable", getPackageName())));
            return;
        }
        super.setTaskDescription(new ActivityManager.TaskDescription("飞猪旅行", BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon", "drawable", getPackageName()))));
    }

    @Override
    public FinishDispatcher getFinishDispatcher() {
        // Exposes the dispatcher so that callbacks registered on it take over finish().
        return mFinishDispatcher;
    }
}
