/*
 * DBManager is a process-wide singleton that forwards database requests for cities, stations,
 * key-values, messages, countries, provinces and universities. Most methods are thin routers: they
 * stamp the caller's FusionMessage with the "dbService" service name and an actor string, then
 * post it on the FusionBus, where the FusionDBService registered in the constructor handles it.
 * The other FusionMessage and message-id methods wrap the work in a FusionMessageTask whose run()
 * opens a fresh manager, runs one query and puts the result on the carried message.
 * getValueFromKey, setKeyValue and delValue(String) instead work directly on the calling thread.
 * Every path shares the context and bus captured once by the private constructor.
 */
package com.taobao.trip.commonservice.evolved.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TripGlobalCountryManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripMessageManager;
import com.taobao.trip.commonservice.impl.db.TripProvinceUniversityManager;
import com.taobao.trip.commonservice.impl.db.TripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.impl.db.fusion.FusionDBService;
import com.taobao.trip.commonservice.utils.FusionMessageTask;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

public class DBManager {
    /**
     * Created lazily by getInstance and never replaced, so the context and bus captured on first
     * use serve the whole process.
     */
    private static DBManager instance;
    /**
     * Handed to every KeyValueManager and Trip*Manager built below; each manager is created per
     * call rather than cached in a field.
     */
    private Context context;
    private FusionBus mFusionBus;

    /**
     * Private so that construction, and with it the one service registration, happens only through
     * getInstance.
     */
    private DBManager(Context context) {
        this.context = context;
        mFusionBus = FusionBus.getInstance(context);
        // Registers FusionDBService under DEFAULT_DB_SERVICE_NAME, the same name each routed
        // method stamps onto its message, so registration must come before the first send;
        // getInstance guarantees this because no method is reachable without an instance.
        mFusionBus.getServiceManager().registerBusinessService(DEFAULT_DB_SERVICE_NAME, FusionDBService.class);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing first callers from each building a DBManager and registering the
     * service twice. StaticContext.context() must already hold an application context on the first
     * call.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null)
                    instance = new DBManager(StaticContext.context());
            }
        }
        return instance;
    }

    /**
     * The bus service name shared by all routed methods below and by the registration in the
     * constructor.
     */
    public static final String DEFAULT_DB_SERVICE_NAME = "dbService";

    /**
     * Routed pattern used by most methods here: the caller's message gets its service and actor
     * overwritten, keeps whatever params and callback the caller set, and is posted on the bus;
     * the method returns at once and hands back nothing itself. A null message is not checked and
     * fails on setService.
     */
    public void selectTripAirlineByIataCode(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectTripAirlineByIataCode");
        mFusionBus.sendMessage(fusionMessage);
    }

    //flight city
    public void selectFlightCityBySearchKey(FusionMessage fusionMessage) {
        // Actor names are plain strings matched on the service side, so a rename here must be
        // mirrored in the handler.
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectFlightCityBySearchKey");
        mFusionBus.sendMessage(fusionMessage);
    }


    public void selectFlightNearCityBySearchKey(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectFlightNearCityBySearchKey");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectFlightCityByCityName(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectFlightCityByCityName");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectAllFlightCity(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectAllFlightCity");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectFlightCityByIataCodes(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectFlightCityByIataCodes");
        mFusionBus.sendMessage(fusionMessage);
    }

    //hotel
    public void selectHotelCityBySearchKey(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectHotelCityBySearchKey");
        mFusionBus.sendMessage(fusionMessage);
    }

    /**
     * Shares the "selectSpecialCityActor" actor with selectSpecialCity but forces the "type" param
     * to 4, replacing any value the caller put there; selectSpecialCity leaves "type" to the
     * caller.
     */
    public void selectHotHotelCity(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectSpecialCityActor");
        fusionMessage.setParam("type", 4);
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectHotelCityByCityName(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectHotelCityByCityName");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectHotelCityByCityCode(FusionMessage fusionMessage){
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectHotelCityByCityCode");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectAllHotelCity(FusionMessage fusionMessage){
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectAllHotelCity");
        mFusionBus.sendMessage(fusionMessage);
    }
    /**
     * Same actor as selectHotHotelCity; the caller chooses which special list is returned through
     * the "type" param it sets beforehand.
     */
    public void selectSpecialCity(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectSpecialCityActor");
        mFusionBus.sendMessage(fusionMessage);
    }

    //train station
    public void selectTrainStationBySearchKey(FusionMessage fusionMessage) {
        // The actor here is "selectStationBySearchKey", not the method name, so searching for the
        // method name will not find the handler.
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectStationBySearchKey");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectTrainStationByStationName(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectTrainStationByStationName");
        mFusionBus.sendMessage(fusionMessage);
    }

    /**
     * The FromMtop variants go to their own actors, separate from the local-table ones just above
     * and below.
     */
    public void selectTrainStationByStationNameFromMtop(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectTrainStationByStationNameFromMtop");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectAllTrainStation(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectAllTrainStation");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectAllTrainStationFromMtop(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectAllTrainStationFromMtop");
        mFusionBus.sendMessage(fusionMessage);
    }

    //keyvalue
    public void addorUpdateValue(FusionMessage fusionMessage){
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("addValue");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void getValue(FusionMessage fusionMessage){
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("getValue");
        mFusionBus.sendMessage(fusionMessage);
    }

    /**
     * Overloaded with delValue(String) further down; the argument type picks the asynchronous
     * routed version here or the direct database delete there.
     */
    public void delValue(FusionMessage fusionMessage){
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("delValue");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void addOrUpdateBrowseHistoryBean(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        // Actor name "saveBrowseHistory" differs from the method name, as does
        // "selectBrowseHistoryList" below.
        fusionMessage.setActor("saveBrowseHistory");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void getAllBrowseHistoryBean(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectBrowseHistoryList");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectNearbySpotCityByCityName(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectNearbySpotCityByCityName");
        mFusionBus.sendMessage(fusionMessage);
    }


    /**
     * Runs on the caller's thread: opens a KeyValueManager over TripDatabaseHelper, reads the key
     * and releases it. There is no try/finally, so an exception from get propagates to the caller
     * and release is not reached.
     */
    public String getValueFromKey(String key) {
        IKeyValueManager keyValueMgr = new KeyValueManager(context, TripDatabaseHelper.class);
        String value = keyValueMgr.get(key);
        keyValueMgr.release();
        return value;
    }

    /**
     * Runs on the caller's thread; a null or empty value is stored as "" so add never receives
     * null, e.g. setKeyValue("k", null) calls add("k", ""). Exceptions are logged and swallowed,
     * and release sits inside the try, so it runs only when add succeeds.
     */
    public void setKeyValue(String key, String value) {
        IKeyValueManager keyValueMgr = new KeyValueManager(context, TripDatabaseHelper.class);
        try {
            if (!TextUtils.isEmpty(value)) {
                keyValueMgr.add(key, value);
            } else {
                keyValueMgr.add(key, "");
            }
            keyValueMgr.release();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /*消息相关*/

    public void addMessage(TripMessage message) {
        // A null message is ignored without any log or error.
        if (null == message) {
            return;
        }
        // The message travels inside the task as mParams[0] and is cast back in run(), rather than
        // being captured from the enclosing method.
        FusionMessageTask fusionMessageTask = new FusionMessageTask(message) {
            private static final long serialVersionUID = 2030206479567929035L;

            @Override
            public void run() {
                // A manager is built per task and released in finally, so it is closed whether
                // addMessage succeeds or throws.
                ITripMessageManager messageManager = new TripMessageManager(context);
                try {
                    messageManager.addMessage((TripMessage) mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    messageManager.release();
                }
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Unlike the routed methods, service and actor are not set; the caller's message rides inside
     * the task and receives the unread list as its response data. A null message is ignored.
     */
    public void getNoReadMessageByType(FusionMessage fusionMessage) {
        if (null == fusionMessage) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {

            @Override
            public void run() {
                ITripMessageManager messageManager = new TripMessageManager(context);
                FusionMessage message = (FusionMessage) (mParams[0]);
                try {
                    // The "msgType" param must be a String or absent; any other type throws
                    // ClassCastException inside the try and is reported through setError.
                    message.setResponseData(messageManager.getNoReadMessageByType(
                            (String) message.getParam("msgType")));
                } catch (Exception e) {
                    // A failure is recorded on the message itself as error 5 with the "db error"
                    // text and the exception message, so the caller learns of it from the message
                    // rather than from a thrown exception.
                    message.setError(5, "db error", e.getMessage());
                    Log.w("StackTrace", e);
                } finally {
                    messageManager.release();
                }

            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    public void readMessage(int msgId) {
        // The int id is autoboxed into mParams and unboxed by the Integer cast in run(); no null
        // check is needed since a primitive cannot be null.
        FusionMessageTask fusionMessageTask = new FusionMessageTask(msgId) {
            private static final long serialVersionUID = -3365617401639903448L;

            @Override
            public void run() {
                ITripMessageManager messageManager = new TripMessageManager(context);
                try {
                    messageManager.readMessage((Integer) mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    messageManager.release();
                }
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    public void delMessage(int msgId) {
        // Same task shape as readMessage: a fresh manager, failures logged only, release in
        // finally; the caller gets no result or error back.
        FusionMessageTask fusionMessageTask = new FusionMessageTask(msgId) {
            private static final long serialVersionUID = -6876512308742296003L;

            @Override
            public void run() {
                ITripMessageManager messageManager = new TripMessageManager(context);
                try {
                    messageManager.delMessage((Integer) mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    messageManager.release();
                }

            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Routed like the earlier city lookups; the three selection-city methods differ only in the
     * actor they set.
     */
    public void selectAllSelectionCity(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectAllSelectionCity");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectHotSelectionCity(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectHotSelectionCity");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectSelectionCityBySearchKey(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectSelectionCityBySearchKey");
        mFusionBus.sendMessage(fusionMessage);
    }

    /**
     * The global-city lookups by name and IATA code are routed, while the continent and search-key
     * lookups below run as tasks.
     */
    public void selectGlobalFlightCityByCityName(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectGlobalFlightCityByCityName");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectGlobalFlightCityByIataCode(FusionMessage fusionMessage) {
        fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        fusionMessage.setActor("selectGlobalFlightCityByIataCode");
        mFusionBus.sendMessage(fusionMessage);
    }

    public void selectGlobalFlightCityListByContinentName(FusionMessage fusionMessage) {
        // Requests without a callback are dropped before any work is done, since the result is
        // only delivered through the message.
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager flightCityManager = new TripGlobalFlightCityManager(context);
                // This local shadows the method parameter but is the same object, taken back out
                // of mParams[0]; the "continentName" param is read as a String and may be null if
                // the caller did not set it.
                FusionMessage fusionMessage = (FusionMessage) (mParams[0]);
                fusionMessage.setResponseData(
                        flightCityManager.selectGlobalFlightCityListByContinentName(
                                null == fusionMessage ? null : (String) fusionMessage.getParam("continentName")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * The country list by continent comes from TripGlobalFlightCityManager, not from
     * TripGlobalCountryManager used further below.
     */
    public void selectGlobalCountryListByContinentName(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager flightCityManager = new TripGlobalFlightCityManager(context);
                FusionMessage fusionMessage = (FusionMessage) (mParams[0]);
                fusionMessage.setResponseData(
                        flightCityManager.selectGlobalCountryListByContinentName(
                                null == fusionMessage ? null : (String) fusionMessage.getParam("continentName")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Reads the "searchKey" param; an absent key is passed on as null and its handling is left to
     * the manager.
     */
    public void selectGlobalCountryListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager flightCityManager = new TripGlobalFlightCityManager(context);
                FusionMessage fusionMessage = (FusionMessage) (mParams[0]);
                fusionMessage.setResponseData(
                        flightCityManager.selectGlobalCountryListBySearchKey(
                                null == fusionMessage ? null : (String) fusionMessage.getParam("searchKey")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Same shape as the country search above, but asks the flight-city manager for cities rather
     * than countries.
     */
    public void selectGlobalCityListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager flightCityManager = new TripGlobalFlightCityManager(context);
                FusionMessage fusionMessage = (FusionMessage) (mParams[0]);
                fusionMessage.setResponseData(
                        flightCityManager.selectGlobalCityListBySearchKey(
                                null == fusionMessage ? null : (String) fusionMessage.getParam("searchKey")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Synchronous delete on the caller's thread; unlike getValueFromKey, release sits in finally,
     * and any exception is logged under an empty tag and swallowed.
     */
    public void delValue(String key) {
        IKeyValueManager keyValueMgr = new KeyValueManager(context, TripDatabaseHelper.class);
        try {
            keyValueMgr.del(key);
        } catch (Exception e) {
            Log.w("", e);
        } finally {
            keyValueMgr.release();
        }
    }

    /**
     * Takes no params; the whole province list becomes the message's response data.
     */
    public void selectAllProvinceList(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -7081713039591361188L;

            @Override
            public void run() {
                ITripProvinceUniversityManager provinceUniversityManager = new TripProvinceUniversityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(provinceUniversityManager.selectAllProvinceList());
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Filters provinces by the "searchKey" param, read as a String.
     */
    public void selectProvinceListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 1962793282678587387L;

            @Override
            public void run() {
                ITripProvinceUniversityManager provinceUniversityManager = new TripProvinceUniversityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(
                        provinceUniversityManager.selectProvinceListBySearchKey(
                        null == fusionMessage ? null : (String)fusionMessage.getParam("searchKey")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * The "province" param, read as a String, selects which universities are listed.
     */
    public void selectUniversityListByProvince(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 7229824658237991559L;

            @Override
            public void run() {
                ITripProvinceUniversityManager provinceUniversityManager = new TripProvinceUniversityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(
                        provinceUniversityManager.selectUniversityListByProvince(
                        null == fusionMessage ? null : (String)fusionMessage.getParam("province")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Passes both "searchKey" and "province"; either may be null if the caller left it unset, and
     * the manager receives them in that order.
     */
    public void selectUniversityListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 5262678984983351624L;

            @Override
            public void run() {
                ITripProvinceUniversityManager provinceUniversityManager = new TripProvinceUniversityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                String searchKey = null;
                String province = null;
                if (null != fusionMessage) {
                    searchKey = (String)fusionMessage.getParam("searchKey");
                    province = (String)fusionMessage.getParam("province");
                }
                fusionMessage.setResponseData(
                        provinceUniversityManager.selectUniversityListBySearchKey(searchKey, province));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Returns every country with no filter, using TripGlobalCountryManager.
     */
    public void selectAllTripGlobalCountryList(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -8833253963088745484L;

            @Override
            public void run() {
                ITripGlobalCountryManager tripGlobalCountryManager = new TripGlobalCountryManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(tripGlobalCountryManager.selectAllTripGlobalCountryList());
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * The "from" param picks the query: "train" goes to the train-specific country search and any
     * other value, including null, goes to the general search. For example from="train",
     * searchKey="ja" calls selectTrainTripGlobalCouontryBySearchKey("ja").
     */
    public void selectTripGlobalCountryListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 6867881459385388294L;

            @Override
            public void run() {
                ITripGlobalCountryManager tripGlobalCountryManager = new TripGlobalCountryManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                String searchKey = null;
                String from = null;
                if (null != fusionMessage) {
                    searchKey = (String)fusionMessage.getParam("searchKey");
                    from = (String)fusionMessage.getParam("from");
                }
                // The literal is placed first so a missing "from" param (null) compares false
                // instead of throwing.
                if ("train".equals(from))
                    fusionMessage.setResponseData(tripGlobalCountryManager.selectTrainTripGlobalCouontryBySearchKey(searchKey));
                else
                    fusionMessage.setResponseData(tripGlobalCountryManager.selectTripGlobalCountryListBySearchKey(searchKey));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * The unfiltered train counterpart of selectAllTripGlobalCountryList above.
     */
    public void selectTrainTripGlobalCountryList(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = -8833253963088745484L;

            @Override
            public void run() {
                ITripGlobalCountryManager tripGlobalCountryManager = new TripGlobalCountryManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(tripGlobalCountryManager.selectTrainTripGlobalCountryList());
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Returns all train privilege cities with no filter.
     */
    public void selectAllTrainPrivilegeCityList(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 2292595680792555038L;

            @Override
            public void run() {
                ITripTrainPrivilegeCityManager tripTrainPrivilegeCityManager = new TripTrainPrivilegeCityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(tripTrainPrivilegeCityManager.selectAllTrainPrivilegeCityList());
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * Filters train privilege cities by the "searchKey" param.
     */
    public void selectTrainPrivilegeCityListBySearchKey(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 5299254333616798027L;

            @Override
            public void run() {
                ITripTrainPrivilegeCityManager tripTrainPrivilegeCityManager = new TripTrainPrivilegeCityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                fusionMessage.setResponseData(tripTrainPrivilegeCityManager.selectTrainPrivilegeCityListBySearchKey(
                        null == fusionMessage ? null : (String)fusionMessage.getParam("searchKey")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }

    /**
     * A write that still requires a callback: without one the whole insert is skipped, not just
     * the reply. The response data is whatever batchInsertUniversityList returns for the list.
     */
    public void batchInsertUniversityList(FusionMessage fusionMessage) {
        if (null == fusionMessage || null == fusionMessage.getFusionCallBack()) {
            return;
        }
        FusionMessageTask fusionMessageTask = new FusionMessageTask(fusionMessage) {
            private static final long serialVersionUID = 5822818129741011039L;

            @Override
            public void run() {
                // Declared with the concrete class, unlike the other province tasks, which use the
                // ITripProvinceUniversityManager interface.
                TripProvinceUniversityManager provinceUniversityManager = new TripProvinceUniversityManager(context);
                FusionMessage fusionMessage = (FusionMessage)(mParams[0]);
                // The "list" param is passed on as a raw List with no element check, so its
                // element type is left to the caller and the manager.
                fusionMessage.setResponseData(provinceUniversityManager.batchInsertUniversityList(null == fusionMessage ?
                        null : (List)fusionMessage.getParam("list")));
            }

        };
        FusionBus.getInstance(context).sendMessage(fusionMessageTask);
    }
}
