package com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An item of the cross-sale card: a tap passes the item up to the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrossSaleCardItemView2Test {

    @Test
    public void aTapWithUnreadableTrackArgsStillReachesTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrossMarketingCardItem2 item = new CrossMarketingCardItem2();
        item.title = "Hotels";
        item.trackArgs = "not json";
        final List<CrossMarketingCardItem2> clicked = new ArrayList<>();
        CrossSaleCardItemView2 view = new CrossSaleCardItemView2(activity, item,
                new CrossSaleCardItemView2.ClickListener() {
                    @Override
                    public void onItemClick(CrossMarketingCardItem2 i) {
                        clicked.add(i);
                    }
                }, 0);
        view.performClick();
        assertEquals(1, clicked.size());
    }
}
