package com.taobao.trip.common.app.realtimedata;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealTimeDataUtilsTest {

    @Test
    public void anExposeSearchReadsTheExposeActions() throws Exception {
        insert("pv", "page.a", null);
        insert("expose", "compress", "card");
        RealTimeStrategyBean strategy = new RealTimeStrategyBean("page.a");
        strategy.setDefalutExposeSerchDataLimitCount(5);
        final JSONArray[] result = new JSONArray[1];
        final CountDownLatch done = new CountDownLatch(1);
        RealTimeDataUtils.queryLocalData(strategy.getSearchData(), jsonArray -> {
            result[0] = jsonArray;
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull(result[0]);
        assertTrue(result[0].toJSONString(), result[0].toJSONString().contains("\"expose\":{\"card\""));
    }

    private static void insert(String type, String bizId, String name) {
        BaseNode node = new BaseNode();
        node.actionType = type;
        node.scene = "page.a";
        node.bizId = bizId;
        node.sessionId = "s1";
        node.actionName = name;
        node.isFirstEnter = 1;
        NodeStoreHelper.insert(node);
    }
}
