package mivevan.android.unicorn.urc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrcBridgeTest {

    /** The page asks the URL cache by bridge name: a url with no manifest has no rule, no url is refused. */
    @Test
    public void cacheQueryAnswersThePage() throws Exception {
        PageBridge bridge = new PageBridge();
        String[] known = bridge.call("cacheQuery", "{\"url\":\"https://h5.test/none.html\"}");
        assertNull(known[1]);
        // the rule is the manifest as JSON text, "null" when there is none
        assertEquals("null", JSON.parseObject(known[0]).getString("rule"));
        assertNotNull(bridge.call("cacheQuery", "{}")[1]);
    }
}
