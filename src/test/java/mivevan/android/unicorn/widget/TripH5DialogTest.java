package mivevan.android.unicorn.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripH5DialogTest {

    /**
     * The page inside an H5 dialog reads the dialog's fields (page_params), reports updates to the
     * dialog's listener (page_update) and closes it (page_close; without a listener it dismisses).
     */
    @Test
    public void dialogPageTalksToItsDialog() throws Exception {
        PageBridge bridge = new PageBridge();
        TripH5Dialog dialog = new TripH5Dialog(bridge.page,
                JSON.parseObject("{\"popUrl\":\"https://m.example.com/pop.html\",\"popTitle\":\"Pick\"}"),
                JSON.parseObject("{\"orderId\":\"42\"}"), TripH5Dialog.TYPE_DIALOG_BOTTOM);
        dialog.show();

        // page_params answers with the dialog's third constructor argument; [0] is the first
        // answer the bridge returned.
        assertEquals("42", JSON.parseObject(bridge.call("page_params", "{}")[0]).getString("orderId"));

        final List<String> events = new ArrayList<>();
        // Records the event name and the message's count, so the event's name and data can both be
        // checked.
        dialog.setEventListener((d, event, message) -> events.add(event + ":" + message.getString("count")));
        bridge.call("page_update", "{\"count\":\"3\"}");
        assertEquals("page_update:3", events.get(0));

        // With no listener, page_close falls back to dismissing the dialog itself.
        dialog.setEventListener(null);
        assertTrue(dialog.isShowing());
        bridge.call("page_close", "{}");
        assertFalse(dialog.isShowing());
    }
}
