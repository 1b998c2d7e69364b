package com.taobao.trip.commonbusiness.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;

import mivevan.android.context.StaticContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CitySelectProxyTest {

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
    }

    private static CityEntryData city(String title, String code) {
        CityEntryData data = new CityEntryData();
        data.setTitle(title);
        data.setCode(code);
        return data;
    }

    @Test
    public void pickedCityReturnsToCallerAndIsKeptInHistory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseCSProxy proxy = CSProxyFactory.getProxy(activity, CSConstant.BizType.HOME);
        proxy.parseIntent(new Intent().putExtra("ad_city_type", 1));
        proxy.getHistoryManager().cleanHistory();

        proxy.onCityClick(city("杭州", "330100"));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("杭州", shadow.getResultIntent().getStringExtra("station_name"));
        assertTrue(activity.isFinishing());
        assertEquals("杭州", proxy.getHistoryManager().getHistoryList().get(0).getTitle());
    }

    @Test
    public void historyPutsNewestFirstDropsRepeatsAndCleans() {
        CSHistoryManager history = CSHistoryManager.getInstance("test_history");
        history.cleanHistory();
        history.addHistoryItem(city("北京", "110100"));
        history.addHistoryItem(city("上海", "310100"));
        history.addHistoryItem(city("北京", "110100"));
        history.addHistoryItem(city("", "000000"));

        List<CityEntryData> list = history.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("北京", list.get(0).getTitle());
        assertEquals("上海", list.get(1).getTitle());

        history.cleanHistory();
        assertTrue(history.getHistoryList().isEmpty());
    }

    @Test
    public void unknownBizTypeGivesNoProxy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(null, CSProxyFactory.getProxy(activity, "no_such_biz"));
    }
}
