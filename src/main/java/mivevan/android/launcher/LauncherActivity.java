/*
 * Shows the launch screen laid out full-screen. It closes at once when a launcher tap only brings
 * an existing task to the front. It registers handlers for token and login state. A 5-second
 * fallback, posted from onStart, routes to the user page and finishes if the screen is still
 * resumed and privacy consent is not pending. mResumeState, set in onResume and cleared in
 * onPause, is what the fallback checks.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.home.utils.CommonUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.launcher.home.utils.BtripLauncherProcess;
import mivevan.android.launcher.home.utils.BtripTokenHelper;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.login_impl.login_impl.utils.BtripLoginStateHandler;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

public class LauncherActivity extends FragmentActivity implements TrackParams {

    private boolean mResumeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate.
        setupUI();
        super.onCreate(savedInstanceState);

        startUp();

        // 注册token 变化
        BtripTokenHelper.registerLifecycle();
        BtripLoginStateHandler.registerLogin();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // 主题替换
        super.attachBaseContext(CommonUtils.getAttachContextThemeWrapper(base));
    }

    private void setupUI() {
        Window window = getWindow();
        // Display cutout mode exists only from API 28 on; with short-edges mode the content may
        // draw into the cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // Lays content out behind the status bar while keeping the layout stable when system bars
        // change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void startUp() {
        // The privacy work is told about the launch before the brought-to-front check.
        InitRequestPrivacyApprovalWork.onLauncherActivityCreated();

        if (isBroughtToFront()) {
            // 从后台带回前台时直接关闭
            UniApi.getLogger().e("LauncherActivity", "isBroughtToFront, finish!");
            // finish does not stop onCreate, so the token and login handlers are still registered.
            finish();
        }
    }

    private boolean isBroughtToFront() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        boolean newTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // True only when the brought-to-front flag is set and the intent counts as a
        // default-launcher intent.
        return newTask && isDefaultLauncher(intent);
    }

    private boolean isDefaultLauncher(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            // An empty action counts as a launcher start.
            return true;
        }
        // Either push extra marks the start as push-driven, not a launcher start, even when the
        // action is MAIN.
        if (intent.getSerializableExtra("key_message") != null) {
            UniApi.getLogger().d("LauncherActivity", "key_message不为空，小米push唤起");
            return false;
        }
        if (intent.getStringExtra("agooMsg") != null) {
            UniApi.getLogger().d("LauncherActivity", "PUSH_MSG_KEY不为空，其他push唤起");
            return false;
        }
        return TextUtils.equals(action, "android.intent.action.MAIN");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built on the main thread, so the runnable runs there; each onStart posts a new one, and
        // none is removed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is done while consent is still pending; the routing then comes from
                // elsewhere.
                if (InitRequestPrivacyApprovalWork.isNeedPrivacyRequest(LauncherActivity.this)) {
                    return;
                }
                Log.e("LauncherActivity", "LauncherActivity default logic enter");
                // flag1 and flag2 are used only in the log line; only mResumeState decides.
                boolean flag1 = RunningPageStack.getActivityStack().empty();
                Activity top = RunningPageStack.getTopActivity();
                boolean flag2 = top == LauncherActivity.this;
                if (mResumeState) {
                    Log.e("LauncherActivity", "error ! launch by default logic , RunningPageStack.getActivityStack().empty() = " + flag1 + " , mResumeState = " + mResumeState + " , RunningPageStack.getTopActivity() == LauncherActivity.this = " + flag2);
                    BtripLauncherProcess.routePage(LauncherActivity.this);
                    finish();
                }
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumeState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumeState = false;
    }

    @Override
    public String getPageName() {
        return "launcher";
    }

    @Override
    public String getPageSpmCnt() {
        // No spm value is given for this page.
        return null;
    }
}
