package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CorpidLanguageBridgeTest {

    @Test
    public void getCorpidReturnsTheSavedCorpid() throws Exception {
        PageBridge bridge = new PageBridge();
        // call answers a two-slot array, the result first and the error second; a null error means
        // the save succeeded.
        assertNull(bridge.call("save_corpid", "{\"corp_id\":\"corp-42\"}")[1]);
        assertEquals("corp-42", JSON.parseObject(bridge.call("get_corpid", "{}")[0]).getString("corp_id"));
    }

    @Test
    public void saveCorpidWithoutIdFailsAndClearsIt() throws Exception {
        PageBridge bridge = new PageBridge();
        bridge.call("save_corpid", "{\"corp_id\":\"corp-42\"}");
        // A save without corp_id answers an error and also drops the id stored before, so
        // get_corpid then has no corp_id.
        assertNotNull(bridge.call("save_corpid", "{}")[1]);
        assertNull(JSON.parseObject(bridge.call("get_corpid", "{}")[0]).getString("corp_id"));
    }

    @Test
    public void getLanguageReportsTheLanguageSet() throws Exception {
        PageBridge bridge = new PageBridge();
        assertNull(bridge.call("set_language", "{\"language\":\"en-US\"}")[1]);
        // A region tag like "en-US" is reported by its language code alone.
        assertEquals("en", JSON.parseObject(bridge.call("get_language", "{}")[0]).getString("language_code"));
        // A language the bridge does not take, here "fr", answers an error.
        assertNotNull(bridge.call("set_language", "{\"language\":\"fr\"}")[1]);
    }
}
