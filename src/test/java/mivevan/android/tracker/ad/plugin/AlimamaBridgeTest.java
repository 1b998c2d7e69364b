package mivevan.android.tracker.ad.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad bridge methods, called by name as a page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlimamaBridgeTest {

    @Test
    public void adClickGivesTheUrlToOpenAndAnExposureIsAccepted() throws Exception {
        PageBridge bridge = new PageBridge();
        String url = "https://m.example.com/ad?id=1";
        // call answers a pair: [0] the result, here the very url to open, and [1] the error. A
        // click with is_open_page true gets its url back unchanged.
        assertEquals(url, bridge.call("almm_ad_click", "{\"url\":\"" + url + "\",\"is_open_page\":true}")[0]);
        // without is_open_page the click is refused
        String[] refused = bridge.call("almm_ad_click", "{\"url\":\"" + url + "\"}");
        assertNull(refused[0]);
        assertNotNull(refused[1]);

        // An exposure carrying ifsUrl, pid and an args object gets a non-null result.
        assertNotNull(bridge.call("almm_ad_exp", "{\"ifsUrl\":\"https://m.example.com/ifs\",\"pid\":\"p1\",\"args\":{\"n\":1}}")[0]);
    }
}
