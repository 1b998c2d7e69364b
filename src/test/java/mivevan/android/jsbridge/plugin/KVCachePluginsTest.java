package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The kv cache bridge names: a page's del_kvcache removes what set_kvcache stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KVCachePluginsTest {

    @Test
    public void deletedKeyIsGone() throws Exception {
        PageBridge bridge = new PageBridge();
        // An empty error side means the store succeeded.
        assertNull(bridge.call("set_kvcache", "{\"key\":\"trip\",\"value\":\"T1\"}")[1]);
        assertNull(bridge.call("del_kvcache", "{\"key\":\"trip\"}")[1]);
        // After the delete, get_kvcache answers errorCode -3.
        assertEquals("-3", JSON.parseObject(bridge.call("get_kvcache", "{\"key\":\"trip\"}")[1]).getString("errorCode"));
        // An empty key is refused with -1 rather than ignored.
        assertEquals("-1", JSON.parseObject(bridge.call("del_kvcache", "{\"key\":\"\"}")[1]).getString("errorCode"));
    }
}
