package com.taobao.trip.commonbusiness.adapter;

import static org.junit.Assert.assertEquals;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCitySectionAdapterTest {

    @Test
    public void domesticFlightWithHistoryKeepsTheInspirationGrid() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        List<String> sections = Arrays.asList("定位", "历史", "热门城市", "旅行灵感", "A");
        Map<String, List<TripSelectionCity>> cities = new HashMap<>();
        for (String section : sections) {
            cities.put(section, Collections.singletonList(new TripSelectionCity()));
        }
        BaseCitySectionAdapter adapter = new BaseCitySectionAdapter(RuntimeEnvironment.getApplication(),
                sections, cities, 4, null);
        adapter.setBizName("flight");
        adapter.setCityType(0);
        adapter.setIsHasDomesticFlightLike(true);
        adapter.setHasDomesticHistory(true);

        assertEquals(2, adapter.getItemViewType(3, 0));
    }
}
