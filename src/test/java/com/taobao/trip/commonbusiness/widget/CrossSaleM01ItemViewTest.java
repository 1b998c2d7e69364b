package com.taobao.trip.commonbusiness.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An item of the M01 cross-sale bar: a tap opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrossSaleM01ItemViewTest {

    @Test
    public void aTagImageThatFailsToLoadLeavesTheLinkOpenable() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryTMSResourcesNet.CrossSaleYellowbar bar = new QueryTMSResourcesNet.CrossSaleYellowbar();
        bar.text = "Book a hotel";
        bar.href = "https://example.com/hotel";
        bar.tagImage = "file:///no/such/tag.png";
        final List<String> opened = new ArrayList<>();
        CrossSaleM01ItemView view = new CrossSaleM01ItemView(activity, bar, new PaySuccessClickLinstener() {
            @Override
            public void onPaySuccessItemClick(String href, String btnType, String ctrlHrefType, String trackName) {
                opened.add(href);
            }
        });
        // a second load of the same image, queued after the item's, tells when the failure is in
        final List<String> failed = new ArrayList<>();
        Phenix.instance().load(bar.tagImage).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                failed.add(event.getUrl());
                return true;
            }
        }).fetch();
        for (int i = 0; i < 100 && failed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        assertEquals("[https://example.com/hotel]", opened.toString());
    }
}
