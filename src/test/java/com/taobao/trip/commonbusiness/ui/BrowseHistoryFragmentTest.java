package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The browse history page (zenvelix://browse_history, as BrowseHistoryGuideView opens it) lists what a visited page saved; a tap on an entry closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowseHistoryFragmentTest {

    @Test
    public void listsTheSavedHotelAndATapCloses() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        BrowseHistoryBean hotel = new BrowseHistoryBean();
        hotel.bizType = "hotel";
        hotel.id = "h1";
        hotel.title = "Lake Hotel";
        // A detail page stores its visit through the db service ("saveBrowseHistory", as
        // BrowseHistoryFragment's DBManager sends it); the list asked for after it holds the visit.
        FusionMessage save = new FusionMessage("dbService", "saveBrowseHistory");
        save.setParams(JSON.toJSONString(hotel));
        // Sent as the save's sub-message, so the list is asked for after the visit is stored.
        FusionMessage stored = new FusionMessage("dbService", "selectBrowseHistoryList");
        final AtomicBoolean answered = new AtomicBoolean();
        stored.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                answered.set(true);
            }
        });
        save.setSubMessage(Collections.singletonList(stored));
        FusionBus.getInstance(null).sendMessage(save);
        // Waits up to 200 × 25 ms = 5 s for the list answer.
        for (int i = 0; i < 200 && !answered.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One row, the saved hotel.
        assertEquals(1, ((List<?>) stored.getResponseData()).size());

        // The link carries id h2, while the stored visit is h1; the list must still show h1.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://browse_history"))
                .putExtra("bizType", "hotel").putExtra("id", "h2");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        ListView list = (ListView) activity.getActiveFragment().getView().findViewById(R.id.lv_browse_history_list);
        // The list fills asynchronously; this waits up to 5 s for its first row.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("h1", ((BrowseHistoryBean) list.getAdapter().getItem(0)).id);

        // Advances the main looper's clock by a second, so tasks delayed up to then run before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs the tasks the tap posts, including the close, before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }
}
