/*
 * A base activity that hides the action bar, works out close animations, and routes finish() so
 * that a page's exit can be intercepted, redirected to the home page, or completed with animation
 * and poplayer cleanup. Each standard lifecycle callback calls the superclass inside a catch-all,
 * so a throwable there is logged instead of crashing. finish() first hands the close to any
 * FinishDispatcher callbacks. Otherwise, a fresh activity that is alone on the running stack opens
 * home and closes later, and every other case goes straight to realFinish. Intent extras are read
 * through getArguments, which never returns null.
 */
package mivevan.android.page;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.router.Anim;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class BaseActivity extends AppCompatActivity
        implements TrackUrlParams,
        OnGotoDataReset,
        OnCloseDialogFragment,
        IGetFinishDispatcher {
    private static final String TAG = "BaseActivity";
    /**
     * Close transition resource ids. They stay 0 when none is found, and realFinish applies them
     * only when both are non-zero.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    /**
     * True when the activity is recreated from saved state; finish() then skips the home-page
     * redirect.
     */
    protected boolean mIsRestore;
    /**
     * Main-looper handler used to post deferred work such as the delayed finish.
     */
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnable calls the framework finish directly, not this class's finish(), which would
     * hand control back to the dispatcher. It also skips realFinish's transition override and
     * poplayer removal.
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            BaseActivity.super.finish();
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Recorded before anything else so finish() can tell a restored instance from a fresh
        // launch.
        mIsRestore = savedInstanceState != null;
        new UIHelper(this).fixAPI26Orientation();
        super.onCreate(savedInstanceState);
        hideActionBar();
        // Must run after super.onCreate, since it reads the intent extras and the theme.
        loadActivityExitAnim();
        setPageNameForMtop();
    }

    private void hideActionBar() {
        try {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("hideActionBar", e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        // The call to super is guarded so a throwable from framework or library code is logged as
        // a warning; setPageNameForMtop still runs afterwards.
        try {
            super.onResume();
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
        setPageNameForMtop();
    }

    private void setPageNameForMtop() {
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Throwable throwable) {
            UniApi.getLogger().w(TAG, throwable);
        }
    }

    @Override
    public void onGotoDataReset(Bundle arguments) {
    }

    /**
     * Finishes without any interception. The close animation is overridden only if both ids were
     * resolved, and then any poplayer registered for this activity is removed when GetIt supplies
     * one.
     */
    protected void realFinish() {
        super.finish();
        if (activityCloseEnterAnimation != 0 && activityCloseExitAnimation != 0)
            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        Poplayer poplayer = GetIt.get(Poplayer.class);
        if (poplayer != null) {
            poplayer.removePoplayer(BaseActivity.this);
        }
    }

    @Override
    public void finish() {
        // Dispatcher callbacks take priority. Without them, a non-restored activity whose running
        // stack holds at most one entry opens home instead of leaving an empty task. A restored
        // activity, or any deeper stack, finishes immediately.
        if (this.mFinishDispatcher.hasCallbacks()) {
            this.mFinishDispatcher.onFinish();
        } else if (!mIsRestore && RunningPageStack.getActivityStack().size() <= 1)
            openHomeDelayed();
        else
            realFinish();
    }

    /**
     * Opens the home page immediately and schedules realFinish 500 ms later on the main handler,
     * so this activity closes after the home navigation has started.
     */
    private void openHomeDelayed() {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realFinish();
            }
        }, 500);
        UniApi.getNavigator().openPage(this, "home_main", null);
    }

    private void loadActivityExitAnim() {
        Bundle arguments = getArguments();
        // An "_fli_anim_type" extra must name an Anim constant. Entries 2 and 3 of the navigator's
        // array are used as the close enter and exit animations.
        if (!TextUtils.isEmpty(arguments.getString("_fli_anim_type"))) {
            try {
                final String animName = arguments.getString("_fli_anim_type");
                Anim anim = Anim.valueOf(animName);
                final int[] anims = UniApi.getNavigator().getAnim(anim);
                activityCloseEnterAnimation = anims[2];
                activityCloseExitAnimation = anims[3];
            } catch (IllegalArgumentException ignored) {
                // Anim.valueOf rejected the name, so the extra is removed from the intent and
                // later reads of the arguments no longer see it. The close animations stay 0.
                getIntent().removeExtra("_fli_anim_type");
            }
        } else {
            // Without an explicit type, the close animations come from the theme's window
            // animation style. Either id resolves to 0 when the style does not define it.
            int[] attrs = new int[]{
                    android.R.attr.windowAnimationStyle
            };// styleable id

            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
            int windowAnimationStyleResId = ta.getResourceId(0, 0);// id是attrs的下脚标

            ta.recycle();

            attrs = new int[]{
                    android.R.attr.activityCloseEnterAnimation
                    , android.R.attr.activityCloseExitAnimation};
            ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
            activityCloseEnterAnimation = ta.getResourceId(0, 0);
            activityCloseExitAnimation = ta.getResourceId(1, 0);
            ta.recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework has handled the result, it is forwarded to PermissionsHelper along
        // with this activity.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns the intent's extras, or a new empty Bundle when there is no intent or no extras.
     * Values written into that empty bundle are not stored anywhere.
     */
    public final Bundle getArguments() {
        Bundle bundle;
        if (getIntent() != null && (bundle = getIntent().getExtras()) != null) {
            return bundle;
        }
        return new Bundle();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Tags the outgoing intent with "startActivityForResult" = "true" unless it already
        // carries a non-empty value under that key.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    public String getPageUrl() {
        // The intent's data URI as a string; null when the intent has no data.
        return getIntent().getDataString();
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, @Nullable Intent data) {
        // Results from a closed dialog fragment are delivered through the normal activity-result
        // path.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        // Ignores the passed description and always sets a fixed label with the "icon" drawable.
        // API 28 and later take the resource id directly; older versions get a decoded bitmap
        // instead.
        super.setTaskDescription(Build.VERSION.SDK_INT >= 28
                ? new ActivityManager.TaskDescription("阿里商旅", getResources().getIdentifier("icon", "drawable", getPackageName()))
                : new ActivityManager.TaskDescription("阿里商旅", BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon", "drawable", getPackageName()))));
    }

    @Override
    public FinishDispatcher getFinishDispatcher() {
        return mFinishDispatcher;
    }
}
