package com.taobao.trip.commonui.filterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.ListView;

import com.taobao.btrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterViewTest {

    @Test
    public void confirmHandsOnTheItemsChosenInEachTab() {
        FilterView filter = newFilterView();
        filter.addTab(filter.newTabInfo(0, "Star", true), Arrays.asList(
                filter.newItemInfo("3", false), filter.newItemInfo("4", false), filter.newItemInfo("5", false)));
        filter.addTab(filter.newTabInfo(0, "Sort", false), Arrays.asList(
                filter.newItemInfo("Price", true), filter.newItemInfo("Rating", false)), 0);
        filter.setCurrentTabSelected(0);

        List<Object> confirmed = recordConfirms(filter, 0, 1);
        pickAndConfirm(filter, 2);

        assertTrue((Boolean) confirmed.get(0));
        assertEquals(Arrays.asList(2), confirmed.get(1));
        assertEquals(Arrays.asList(0), confirmed.get(2));
    }

    /** As FilterHelper adds a single-choice tab whose items are all unchecked: no default. */
    @Test
    public void pickingInASingleChoiceTabWithoutDefaultIsConfirmed() {
        FilterView filter = newFilterView();
        filter.addTab(filter.newTabInfo(0, "Sort", false), Arrays.asList(
                filter.newItemInfo("Price", false), filter.newItemInfo("Rating", false)));
        filter.setCurrentTabSelected(0);

        List<Object> confirmed = recordConfirms(filter, 0);
        pickAndConfirm(filter, 1);

        assertEquals(Arrays.<Object>asList(true, Arrays.asList(1)), confirmed);
    }

    /** A FilterView shown as the content of a started activity. */
    private static FilterView newFilterView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterView filter = new FilterView(activity);
        activity.setContentView(filter);
        return filter;
    }

    /**
     * Listens for the confirm: on each, the list gets whether the choice was modified, then the
     * items chosen in each of the given tabs.
     */
    private static List<Object> recordConfirms(FilterView filter, final int... tabs) {
        final List<Object> confirmed = new ArrayList<Object>();
        filter.setOnFilterListListener(new FilterView.OnFilterListener() {
            @Override
            public void onConfim(boolean modified, SparseArray<List<Integer>> result) {
                confirmed.add(modified);
                for (int tab : tabs) {
                    confirmed.add(result.get(tab));
                }
            }

            @Override
            public void onCancle() {
            }
        });
        return confirmed;
    }

    /** Picks the item at the position in the open tab's list and confirms. */
    private static void pickAndConfirm(FilterView filter, int position) {
        ListView items = filter.findViewById(R.id.trip_lv_item1);
        items.performItemClick(null, position, position);
        filter.findViewById(R.id.trip_btn_confirm).performClick();
    }
}
