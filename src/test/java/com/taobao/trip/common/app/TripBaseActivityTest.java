package com.taobao.trip.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
            ProgramServices.start();
            sRegistered = true;
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : new Class<?>[] {TripBaseActivity.class, TripBaseTranslucentActivity.class}) {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            info.metaData = new Bundle();
            info.metaData.putString("fragment", TitledPage.class.getName());
            info.metaData.putString("params", "%7B%22title%22%3A%22Trips%22%7D");
            shadowOf(pm).addOrUpdateActivity(info);
        }
    }

    /** Each test opens its own page name: the manager drops the same page opened again within a second. */
    private TripBaseActivity open(Class<? extends TripBaseActivity> screen, String pageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://" + pageName));
        TripBaseActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pageOpensWithItsTitleAndBackClosesIt() {
        TripBaseActivity activity = open(TripBaseActivity.class, "trip_page");
        TitledPage page = (TitledPage) activity.getActiveFragment();
        assertEquals("trip_page", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals("Trips", ((TextView) page.getView()).getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translucentScreenIsDeclaredTranslucentAndOpensItsPage() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), TripBaseTranslucentActivity.class), 0);
        assertEquals(android.R.style.Theme_Translucent_NoTitleBar, info.theme);
        TitledPage page = (TitledPage) open(TripBaseTranslucentActivity.class, "translucent_page").getActiveFragment();
        assertEquals("Trips", ((TextView) page.getView()).getText().toString());
    }

    @Test
    public void pageHearsTheLoginBroadcastWithTheLoginRequestCode() {
        TitledPage page = (TitledPage) open(TripBaseActivity.class, "login_page").getActiveFragment();
        LoginUtils.requestCode = 7;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, page.loginSuccessCode);
    }

    @Test
    public void backOnTheProgressDialogReachesTheCallersCancelListener() {
        TripBaseActivity activity = open(TripBaseActivity.class, "progress_page");
        final boolean[] cancelled = {false};
        activity.showProgressDialog("Loading", true, dialog -> cancelled[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
