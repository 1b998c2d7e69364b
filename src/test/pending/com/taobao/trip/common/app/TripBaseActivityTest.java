package com.taobao.trip.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TripBaseActivityTest {
    private static boolean sRegistered;

    /** A page as the app declares one: a TripBaseFragment named in its activity's meta-data. */
    public static class TitledPage extends TripBaseFragment {
        int loginSuccessCode = Integer.MIN_VALUE;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView title = new TextView(inflater.getContext());
            title.setText(getArguments().getString("title"));
            return title;
        }

        @Override
        protected void onLoginSuccess(int requestCode) {
            loginSuccessCode = requestCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (!sRegistered) {
            InitGetitTask.init();
            sRegistered = true;
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), TripBaseActivity.class), 0);
        info.metaData = new Bundle();
        info.metaData.putString("fragment", TitledPage.class.getName());
        info.metaData.putString("params", "%7B%22title%22%3A%22Trips%22%7D");
        shadowOf(pm).addOrUpdateActivity(info);
    }

    private TripBaseActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://trip_page"));
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageOpensWithItsTitleAndBackClosesIt() {
        TripBaseActivity activity = open();
        TitledPage page = (TitledPage) activity.getActiveFragment();
        assertEquals("trip_page", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals("Trips", ((TextView) page.getView()).getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageHearsTheLoginBroadcastWithTheLoginRequestCode() {
        TitledPage page = (TitledPage) open().getActiveFragment();
        LoginUtils.requestCode = 7;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, page.loginSuccessCode);
    }
}
