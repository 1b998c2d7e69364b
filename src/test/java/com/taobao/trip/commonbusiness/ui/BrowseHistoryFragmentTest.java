package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;

import java.io.File;
import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The browse history page (zenvelix://browse_history, as BrowseHistoryGuideView opens it) lists what was saved; a tap on an entry closes it. */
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
        // The stored visit is put into trip.db as the program copied it from the assets (internal,
        // or on external storage where Robolectric's data folder reports no free space).
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        for (boolean external : new boolean[]{true, false}) {
            File file = DatabaseHelper.getDataBaseFile(RuntimeEnvironment.getApplication(), external);
            if (file.length() > 0) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'trip_browse_history'") > 0) db.execSQL("replace into trip_browse_history(biz_type, history_id, url, data, time) values(?,?,?,?,?)",
                        new Object[]{hotel.bizType, hotel.bizType + "_" + hotel.id, "", JSON.toJSONString(hotel),
                                String.valueOf(System.currentTimeMillis())});
                db.close();
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://browse_history"))
                .putExtra("bizType", "hotel").putExtra("id", "h2");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        ListView list = (ListView) activity.getActiveFragment().getView().findViewById(R.id.lv_browse_history_list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("h1", ((BrowseHistoryBean) list.getAdapter().getItem(0)).id);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }
}
