package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Handlers that run through JsBridgeUtils, called by bridge name as a page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeUtilsHandlersTest {

    @Test
    public void clientTimeReturnsNowWithItsFormattedDate() throws Exception {
        PageBridge bridge = new PageBridge();
        // The clock is read before and after the call, so the stamp must fall inside the time the
        // call took.
        long before = System.currentTimeMillis();
        JSONObject time = JSON.parseObject(bridge.call("client_time", "{}")[0]);
        long stamp = Long.parseLong(time.getString("timestamp"));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        // The date must be this same stamp formatted, not a second reading of the clock. Otherwise
        // a call that crosses a second boundary could show two different times.
        assertEquals(String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", stamp)), time.getString("date"));
    }

    @Test
    public void isInstalledAppAnswersByPackageName() throws Exception {
        PageBridge bridge = new PageBridge();
        // The app's own package is always installed, so it answers success. An unknown package
        // name answers "-1".
        String own = bridge.page.getPackageName();
        assertNull(bridge.call("is_installed_app", "{\"package_name\":\"" + own + "\"}")[1]);
        assertEquals("-1", JSON.parseObject(
                bridge.call("is_installed_app", "{\"package_name\":\"com.not.installed\"}")[1]).getString("errorCode"));
    }
}
