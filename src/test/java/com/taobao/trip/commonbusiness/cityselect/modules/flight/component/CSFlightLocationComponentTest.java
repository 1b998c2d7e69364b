package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.context.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CSFlightLocationComponentTest {

    @Test
    public void newNearbyCitiesTellTheGridItChanged() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication()); // as the app does at start
        CSFlightLocationComponent.FlightGridAdapter adapter = new CSFlightLocationComponent().new FlightGridAdapter();
        final int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.setData(Collections.singletonList(new CityEntryData()));
        assertEquals(1, changes[0]);
        assertEquals(1, adapter.getItemCount());
    }
}
