package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The launcher's own bridge handlers, called by name through the JS bridge a page gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LauncherBridgesTest {

    @Test
    public void logoutSignsOutAndForgetsTheCorpid() throws Exception {
        PageBridge bridge = new PageBridge();
        // login only opens the login screen; the test fills the number, ticks the protocol box and
        // taps login itself, then idles the main looper so hasLogin is true before logout runs.
        UniApi.getLogin().login(true, null, LoginUtils.LOGIN_FROM_LAUNCHER);
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UniApi.getLogin().hasLogin());
        bridge.call("save_corpid", "{\"corp_id\":\"corp-42\"}");

        // success comes back as the string "true", not a JSON boolean.
        assertEquals("true", JSON.parseObject(bridge.call("logout", "{}")[0]).getString("success"));
        // The sign-out finishes after the answer; advancing the main looper 400 ms runs the posted
        // and delayed work before hasLogin is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(UniApi.getLogin().hasLogin());
        // The corp id lives under "alibtrip_corpid" in the default preferences, and logout removes
        // that key.
        assertNull(FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null));
    }

    @Test
    public void securityTokenIsTheDeviceUmid() throws Exception {
        FSharedPreferences.getDefaultSharedPreferences().edit().putString("umid", "umid-7").commit();
        PageBridge bridge = new PageBridge();
        // get_security_token answers whatever is stored under "umid".
        assertEquals("umid-7", JSON.parseObject(bridge.call("get_security_token", "{}")[0]).getString("security_token"));
    }

    @Test
    public void smsOpensTheComposerWithNumberAndText() throws Exception {
        PageBridge bridge = new PageBridge();
        // Without a number sms answers an error and starts no activity.
        assertNotNull(bridge.call("sms", "{\"message\":\"hi\"}")[1]);
        assertNull(shadowOf(bridge.page).getNextStartedActivity());

        // With a number it answers a result and starts the SMS composer.
        assertNotNull(bridge.call("sms", "{\"number\":\"10086\",\"message\":\"hi\"}")[0]);
        Intent composer = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:10086", composer.getDataString());
        assertEquals("hi", composer.getStringExtra("sms_body"));
    }

    @Test
    public void playAudioPlaysAKnownSoundAndRefusesAnUnknownOne() throws Exception {
        // The shadow media player only plays data sources registered here; 1000 is the duration in
        // ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.test/voice.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PageBridge bridge = new PageBridge();
        assertNotNull(bridge.call("play_audio", "{\"voice_url\":\"https://cdn.test/voice.mp3\"}")[0]);
        // end on the same url still answers a result.
        assertNotNull(bridge.call("play_audio", "{\"voice_url\":\"https://cdn.test/voice.mp3\",\"end\":true}")[0]);
        // none.mp3 was never registered, so its play fails and answers an error.
        assertNotNull(bridge.call("play_audio", "{\"voice_url\":\"https://cdn.test/none.mp3\"}")[1]);
    }
}
