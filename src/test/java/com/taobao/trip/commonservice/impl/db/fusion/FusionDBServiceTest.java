package com.taobao.trip.commonservice.impl.db.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages to the "dbService" (found through the manifest's FusionService meta-data) are answered
 * from the database shipped in the assets, and the key-value actors store what they are given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FusionDBServiceTest {
    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    private static FusionMessage message(String actor, Map<String, Object> params) {
        FusionMessage message = new FusionMessage("dbService", actor);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            message.setParam(e.getKey(), e.getValue());
        }
        return message;
    }

    private Object send(String actor, Map<String, Object> params) throws InterruptedException {
        FusionMessage message = message(actor, params);
        return sendAndAwait(message, message);
    }

    /** Sends the message and returns the answer of the one awaited (the message or one of its sub-messages). */
    private Object sendAndAwait(FusionMessage message, FusionMessage awaited) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        awaited.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                result.set(msg.getResponseData());
                done.set(true);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                done.set(true);
            }
        });
        FusionBus.getInstance(null).sendMessage(message);
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** Sends the message as a screen does, through one of DBManager's methods, and returns its answer. */
    private Object viaDBManager(FusionMessage message, Consumer<FusionMessage> send) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                result.set(msg.getResponseData());
                done.set(true);
            }
        });
        send.accept(message);
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        return result.get();
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void cityAndStationLookupsAnswerFromTheShippedDatabase() throws Exception {
        TripDomesticFlightCity city = (TripDomesticFlightCity) send("selectFlightCityByCityName", params("cityName", "杭州"));
        assertEquals("HGH", city.getIataCode());
        assertNull(send("selectFlightCityByCityName", params("cityName", "不存在")));
        TripDomesticTrainStation station = (TripDomesticTrainStation) send("selectTrainStationByStationName", params("stationName", "北京"));
        assertEquals("beijing", station.getStationPinyin());
    }

    @Test
    public void valuesAreStoredReadAndDeleted() throws Exception {
        // addValue and delValue give no answer; the getValue sub-message runs after each of them.
        FusionMessage add = message("addValue", params("key", "home_city", "value", "杭州"));
        FusionMessage get = message("getValue", params("key", "home_city"));
        add.setSubMessage(Collections.singletonList(get));
        assertEquals("杭州", sendAndAwait(add, get));

        FusionMessage del = message("delValue", params("key", "home_city"));
        FusionMessage getAgain = message("getValue", params("key", "home_city"));
        del.setSubMessage(Collections.singletonList(getAgain));
        sendAndAwait(del, getAgain);
        assertNull(getAgain.getResponseData());
    }

    @Test
    public void aSelectionQueryAnswersItsSubMessagesUnderTheirRequestCodes() throws Exception {
        // As the city selection page asks: all cities (1), hot cities (2) and the stored history (3)
        // in one message; its callback reads each answer by request code.
        send("addValue", params("key", "history_cityList_hotel_0", "value", "杭州"));
        FusionMessage message = new FusionMessage();
        message.setRequestCode(1);
        message.setParam("bizName", "hotel");
        message.setParam("cityType", 0);
        FusionMessage hot = message("selectHotSelectionCity", params("bizName", "hotel", "cityType", 0));
        hot.setRequestCode(2);
        message.setSubMessage(hot);
        FusionMessage history = message("getValue", params("key", "history_cityList_hotel_0"));
        history.setRequestCode(3);
        message.setSubMessage(history);

        final AtomicReference<FusionMessage> finished = new AtomicReference<>();
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                finished.set(msg);
            }
        });
        DBManager.getInstance().selectAllSelectionCity(message);
        for (int i = 0; i < 200 && finished.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FusionMessage answer = finished.get();
        assertFalse(((List<TripSelectionCity>) answer.getResponseData(1)).isEmpty());
        assertFalse(((List<TripSelectionCity>) answer.getResponseData(2)).isEmpty());
        assertEquals("杭州", answer.getResponseData(3));
    }

    @Test
    public void citySearchOfTheSuggestionListAnswersByBusiness() throws Exception {
        // as BaseCitySuggestionAdapter asks while the user types
        FusionMessage flight = new FusionMessage();
        flight.setParam("searchKey", "hang");
        flight.setParam("bizName", "flight");
        flight.setParam("cityType", 0);
        List<TripSelectionCity> cities = (List<TripSelectionCity>) viaDBManager(flight, DBManager.getInstance()::selectSelectionCityBySearchKey);
        assertEquals(1, cities.size());
        assertEquals("杭州", cities.get(0).getName());

        FusionMessage unknown = new FusionMessage();
        unknown.setParam("searchKey", "hang");
        unknown.setParam("bizName", "car");
        assertNull(viaDBManager(unknown, DBManager.getInstance()::selectSelectionCityBySearchKey));
    }

    @Test
    public void theBrowseHistoryListIsAnswered() throws Exception {
        // as BrowseHistoryFragment asks; nothing has been browsed yet (saving: BrowseHistoryFragmentTest)
        assertTrue(((List<?>) viaDBManager(new FusionMessage(), DBManager.getInstance()::getAllBrowseHistoryBean)).isEmpty());
    }

    @Test
    public void placeLookUpsAnswerFromTheShippedDatabase() throws Exception {
        assertEquals(330100, ((TripDomesticHotelCity) send("selectHotelCityByCityName", params("cityName", "杭州"))).getCityCode());
        // a city with no domestic hotels is looked up among the cities abroad
        assertEquals(1001, ((TripGlobalHotelCity) send("selectHotelCityByCityName", params("cityName", "东京"))).getCityCode());
        assertEquals("伦敦", ((TripGlobalFlightCity) send("selectGlobalFlightCityByIataCode", params("iataCode", "LON"))).getCityName());
        assertEquals("杭州", ((TripNearbySpotCity) send("selectNearbySpotCityByCityName", params("destName", "杭州"))).getDestName());
        assertFalse(((List<?>) send("selectAllTripGlobalCountryList", params())).isEmpty());
        List<TripGlobalCountry> uk = (List<TripGlobalCountry>) send("selectTripGlobalCountryListBySearchKey", params("searchKey", "ying"));
        assertEquals(1, uk.size());
        assertEquals("GB", uk.get(0).getCountryCode());
        List<DivisionCity> cities = (List<DivisionCity>) send("division", params("type", DivisionActor.GET_CITY_BY_PROVINCE_CODE, "provinceCode", "330000"));
        assertEquals("杭州市", cities.get(0).getmCityName());
    }

    @Test
    public void withoutAContinentTheFlightCitiesAbroadOfAllContinentsAreListed() throws Exception {
        List<TripGlobalFlightCity> cities = (List<TripGlobalFlightCity>) viaDBManager(new FusionMessage(), DBManager.getInstance()::selectGlobalFlightCityListByContinentName);
        assertEquals(2, cities.size());
        assertEquals("TYO", cities.get(0).getIataCode());
        assertEquals("LON", cities.get(1).getIataCode());
    }

    @Test
    public void aCountryIsFoundByTheStartOfItsSynonym() throws Exception {
        // as PassengerListSelectFragment asks while the user types a country
        FusionMessage search = new FusionMessage();
        search.setParam("searchKey", "uk");
        List<TripGlobalCountry> uk = (List<TripGlobalCountry>) viaDBManager(search, DBManager.getInstance()::selectTripGlobalCountryListBySearchKey);
        assertEquals(1, uk.size());
        assertEquals("GB", uk.get(0).getCountryCode());
        // the cities abroad of a country typed by its synonym
        List<TripSelectionCity> japan = (List<TripSelectionCity>) send("selectSelectionCityBySearchKey", params("bizName", "flight", "cityType", 1, "searchKey", "japan"));
        assertEquals(1, japan.size());
        assertEquals("东京", japan.get(0).getName());
    }

    @Test
    public void aDatabaseUpdateRunsAllItsStatementsOrNone() throws Exception {
        assertEquals(true, send("updateDataBase", params("sqlList", new String[]{
                "insert into global_country(country_code, country_name, country_pinyin, country_synonym, usercenter_hot) values('FR', '法国', 'faguo', ',france', 0)"})));
        assertEquals(1, ((List<?>) send("selectTripGlobalCountryListBySearchKey", params("searchKey", "faguo"))).size());

        assertEquals(false, send("updateDataBase", params("sqlList", new String[]{
                "insert into global_country(country_code, country_name, country_pinyin, country_synonym, usercenter_hot) values('DE', '德国', 'deguo', ',germany', 0)",
                "insert into no_such_table values(1)"})));
        assertTrue(((List<?>) send("selectTripGlobalCountryListBySearchKey", params("searchKey", "deguo"))).isEmpty());
    }

    @Test
    public void allSelectionCitiesByNameListTheCitiesAbroadForCityTypeOne() throws Exception {
        List<TripSelectionCity> abroad = (List<TripSelectionCity>) send("selectAllSelectionCity", params("bizName", "flight", "cityType", 1));
        assertEquals("东京", abroad.get(0).getName());
        assertEquals("伦敦", abroad.get(1).getName());
        assertNull(send("selectAllSelectionCity", params("bizName", "car", "cityType", 0)));
    }

    @Test
    public void selectionCitySearchByNameLooksAmongTheHotelCitiesAbroadForCityTypeOne() throws Exception {
        List<TripSelectionCity> abroad = (List<TripSelectionCity>) send("selectSelectionCityBySearchKey", params("bizName", "hotel", "cityType", 1, "searchKey", "d"));
        assertEquals(1, abroad.size());
        assertEquals("东京", abroad.get(0).getName());
        assertTrue(((List<?>) send("selectSelectionCityBySearchKey", params("bizName", "hotel", "cityType", 1, "searchKey", "hang"))).isEmpty());
    }
}
