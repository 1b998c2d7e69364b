package com.taobao.trip.dynamicrouter.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import mivevan.android.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DynamicRouterRulesJsBridgeTest {
    @Test
    public void answersTheStoredRulesAndRefusesAHintWithoutSource() throws Exception {
        PageBridge bridge = new PageBridge();
        String[] all = bridge.call("dynamicRouterRules", "{\"need_type\":\"all\"}");
        assertTrue(JSON.parseObject(all[0]).getBooleanValue("isSuccess"));
        String[] hint = bridge.call("dynamicRouterRules", "{\"need_type\":\"hint\"}");
        assertFalse(JSON.parseObject(hint[1]).getBooleanValue("isSuccess"));
    }
}
