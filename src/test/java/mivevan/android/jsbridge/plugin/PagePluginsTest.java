package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.PageBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

/** Bridge handlers that answer from the page, the device and the app's stores, called by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagePluginsTest {
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
        // The app's lifecycle hook keeps the top page; it is hooked to the first test's application only.
        RunningPageStack.pushActivity(bridge.page);
    }

    @Test
    public void fptTrackSetsAndReadsThePagesFptAndRefusesUnknownActions() throws Exception {
        String[] set = bridge.call("fptTrack", "{\"action\":\"setFpt\",\"params\":{\"key\":\"ftid\",\"value\":\"t1\"}}");
        assertNull(set[1], set[1]);
        String got = bridge.call("fptTrack", "{\"action\":\"getFpt\",\"params\":{\"key\":\"ftid\"}}")[0];
        assertEquals("t1", JSON.parseObject(got).getString("fpt"));
        assertNotNull(bridge.call("fptTrack", "{\"action\":\"nothing\"}")[1]);
    }

    @Test
    public void loginCookieIsAnsweredOnlyForThePagesDomain() throws Exception {
        Preferences.getPreferences(bridge.page).setStringArrayPref("COOKIES", Arrays.asList(
                "sid=s123; Domain=.other.test; Path=/", "sid=s456; Domain=.h5.test; Path=/"));
        assertEquals("s456", JSON.parseObject(bridge.call("get_login_cookie", "{\"key\":\"sid\"}")[0]).getString("sid"));
        assertNotNull(bridge.call("get_login_cookie", "{\"key\":\"cna\"}")[1]);
    }

    @Test
    public void navBarModeFollowsTheGestureSetting() throws Exception {
        String off = bridge.call("navbar_interaction_mode", "{}")[0];
        assertEquals(0, JSON.parseObject(off).getIntValue("value"));
        Settings.Global.putInt(bridge.page.getContentResolver(), "navigationbar_is_min", 1);
        String on = bridge.call("navbar_interaction_mode", "{}")[0];
        assertEquals(2, JSON.parseObject(on).getIntValue("value"));
    }

    @Test
    public void storageInfoAnswersTotalAndFreeBytes() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        JSONObject info = JSON.parseObject(bridge.call("get_storage_info", "{}")[0]);
        assertTrue(info.toJSONString(), info.getBooleanValue("success"));
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, info.getLongValue("total"));
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, info.getLongValue("available"));
    }

    @Test
    public void backClosesThePageAndDoubleBackWithoutATargetIsRefused() throws Exception {
        assertNotNull(bridge.call("double_back", "{}")[1]);
        bridge.call("back", "{}");
        assertTrue(bridge.page.isFinishing());
    }

    @Test
    public void promptAnswersTheChosenButton() throws Exception {
        String[] answer = bridge.start("prompt", "{\"title\":\"城市\",\"message\":\"输入城市\","
                + "\"button_names\":[\"确定\",\"取消\"],\"success_callback\":\"cb\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JSON.parseObject(answer[0]).getIntValue("button_index"));
    }

    @Test
    public void loadingViewOpensAndClosesTheLoadingDialog() throws Exception {
        assertNotNull(bridge.call("open_loading_view", "{}")[0]);
        assertTrue(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertNotNull(bridge.call("close_loading_view", "{}")[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
    }
    @Test
    public void permissionCheckFollowsTheGrantAndRefusesUnknownActions() throws Exception {
        String ask = "{\"action\":\"check\",\"permission\":\"contacts\"}";
        assertNotNull(bridge.call("permission", ask)[1]);
        shadowOf(bridge.page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(bridge.call("permission", ask)[1]);
        assertNotNull(bridge.call("permission", "{\"action\":\"nothing\",\"permission\":\"contacts\"}")[1]);
    }

    /** show_dialog shows the location help dialog and answers the page. */
    @Test
    public void permissionShowDialogAnswersThePage() throws Exception {
        assertNotNull(bridge.call("permission", "{\"action\":\"show_dialog\",\"permission\":\"lbs\"}")[0]);
    }

    @Test
    public void googleMapNavigatesToTheDestinationOnceInstalled() throws Exception {
        String to = "{\"elat\":\"30.25\",\"elon\":\"120.16\"}";
        assertNotNull(bridge.call("open_googlemap", to)[1]);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(bridge.page.getPackageManager()).installPackage(maps);
        assertNull(bridge.call("open_googlemap", to)[1]);
        Intent nav = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("google.navigation:q=30.25,120.16", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
    }
}
