package com.taobao.android.dinamicx.monitor;

import static org.junit.Assert.assertEquals;

import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every registered collector hears each report, even when one of them unregisters itself while
 * it is being told.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeProfilingInfoCollectorTest {

    private final List<String> heard = new ArrayList<>();

    private class Collector implements RuntimeProfilingInfoCollector.ICollector {
        private final int hash;
        private final boolean removeSelf;

        Collector(int hash, boolean removeSelf) {
            this.hash = hash;
            this.removeSelf = removeSelf;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public void onCollectPerformanceInfo(int type, String tag, String id, String message,
                                             DXTemplateItem dxTemplateItem, double value) {
            heard.add(hash + " " + tag);
            if (removeSelf) {
                RuntimeProfilingInfoCollector.getInstance().removeCollector(this);
            }
        }

        @Override
        public void onCollectErrorInfo(DXError dxError, boolean isRunningError) {
        }
    }

    @After
    public void tearDown() {
        RuntimeProfilingInfoCollector.getInstance().removeAllCollectors();
    }

    @Test
    public void collectorRemovingItselfLetsTheOthersHearTheReport() {
        RuntimeProfilingInfoCollector collectors = RuntimeProfilingInfoCollector.getInstance();
        collectors.addCollector(new Collector(1, true));
        collectors.addCollector(new Collector(2, false));
        collectors.collectPerformanceInfo(0, "render", "id", "msg", null, 1.0);
        collectors.collectPerformanceInfo(0, "bind", "id", "msg", null, 1.0);
        assertEquals("[1 render, 2 render, 2 bind]", heard.toString());
    }
}
