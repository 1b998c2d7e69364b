package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeTest {
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
    }

    @Test
    public void clientInfoReturnsDeviceAndVersionFields() throws Exception {
        JSONObject info = JSON.parseObject(bridge.call("client_info", "{}")[0]);
        assertEquals("android", info.getString("client_type"));
        assertEquals(Build.MODEL, info.getString("device_model"));
        assertTrue(info.containsKey("all_client_version"));
    }

    @Test
    public void kvcacheReturnsWhatWasSetAndReportsMissingKeys() throws Exception {
        assertNull(bridge.call("set_kvcache", "{\"key\":\"city\",\"value\":\"Hangzhou\"}")[1]);
        assertEquals("Hangzhou", bridge.call("get_kvcache", "{\"key\":\"city\"}")[0]);
        assertEquals("-3", JSON.parseObject(bridge.call("get_kvcache", "{\"key\":\"none\"}")[1]).getString("errorCode"));
    }

    @Test
    public void clipboardReturnsWhatWasSet() throws Exception {
        assertNull(bridge.call("set_clipboard", "{\"data\":\"copied text\"}")[1]);
        assertEquals("copied text", JSON.parseObject(bridge.call("get_clipboard", "{}")[0]).getString("data"));
    }

    @Test
    public void unknownNameReportsNoMethod() throws Exception {
        assertEquals("no_method", JSON.parseObject(bridge.call("no_such_bridge", "{}")[1]).getString("errorCode"));
    }

    /** A bridge set up on a fragment that was given no arguments still answers its page's calls. */
    @Test
    public void bridgeOnAFragmentWithoutArgumentsAnswers() {
        SimpleJsBridge onFragment = GetIt.get(SimpleJsBridge.class);
        onFragment.setup(new Fragment());
        final String[] error = new String[1];
        onFragment.call("no_such_bridge", new JSONObject(), null, r -> error[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no_method", JSON.parseObject(error[0]).getString("errorCode"));
    }
}
