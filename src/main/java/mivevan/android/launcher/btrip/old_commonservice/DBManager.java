/*
 * Gives the process one lazily created entry point for database work, reached in two ways. Most
 * methods stamp the caller's FusionMessage with the service name registered in the constructor and
 * an actor name, then send it on the FusionBus. The caller's own message object is changed, and
 * these methods return nothing. The three String-based key-value methods skip the bus. They open a
 * KeyValueManager over TripDatabaseHelper for each call and release it afterwards, so the shared
 * helper's reference count drops back. The bus registration happens once, when getInstance first
 * builds the instance from the static context.
 */
package mivevan.android.launcher.btrip.old_commonservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.btrip.old_commonservice.db.FusionDBService;
import mivevan.android.launcher.btrip.old_commonservice.db.IKeyValueManager;
import mivevan.android.launcher.btrip.old_commonservice.db.KeyValueManager;
import mivevan.android.launcher.btrip.old_commonservice.db.TripDatabaseHelper;

public class DBManager {

    /**
     * Name that the constructor registers FusionDBService under, and that every bus method writes
     * into the message, so both sides always use the same value.
     */
    public static final String DEFAULT_DB_SERVICE_NAME = "dbService";

    private static DBManager instance;

    private Context context;

    private FusionBus mFusionBus;

    /**
     * Private so instances come only from getInstance; registering the business service here means
     * the bus knows this service name before any message addressed to it is sent.
     */
    private DBManager(Context context) {
        this.context = context;
        mFusionBus = FusionBus.getInstance(context);
        mFusionBus.getServiceManager().registerBusinessService(DEFAULT_DB_SERVICE_NAME, FusionDBService.class);
    }

    public static DBManager getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops a thread that was waiting on the lock from building another instance.
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(StaticContext.context());
                }
            }
        }
        return instance;
    }

    /**
     * 根据航司IataCode搜索航司相关详情
     * @param mFusionMessage
     */
    public void selectTripAirlineByIataCode(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        // The actor string picks the handler inside the service and, apart from the extra param in
        // selectHotHotelCity, is the only thing separating these bus methods, so it must match the
        // handler name the service expects.
        mFusionMessage.setActor("selectTripAirlineByIataCode");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据机场/城市关键字搜索机场城市信息
     * @param mFusionMessage
     */
    public void selectFlightCityBySearchKey(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectFlightCityBySearchKey");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据机场/城市关键字搜索附近机场城市信息
     * @param mFusionMessage
     */
    public void selectFlightNearCityBySearchKey(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectFlightNearCityBySearchKey");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据城市名获取机场信息
     * @param mFusionMessage
     */
    public void selectFlightCityByCityName(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectFlightCityByCityName");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 获取全部机场信息
     * @param mFusionMessage
     */
    public void selectAllFlightCity(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectAllFlightCity");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据IataCode获取机场信息
     * @param mFusionMessage
     */
    public void selectFlightCityByIataCodes(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectFlightCityByIataCodes");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据机场/城市关键字搜索酒店城市信息
     * @param mFusionMessage
     */
    public void selectHotelCityBySearchKey(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectHotelCityBySearchKey");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 获取热门城市
     * @param mFusionMessage
     */
    public void selectHotHotelCity(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        // Uses the same actor as selectSpecialCity; the only difference is the type parameter set
        // to 4 here, which selectSpecialCity does not set.
        mFusionMessage.setActor("selectSpecialCityActor");
        mFusionMessage.setParam("type", 4);
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据城市名获取酒店信息
     * @param mFusionMessage
     */
    public void selectHotelCityByCityName(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectHotelCityByCityName");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据城市Code获取酒店信息
     * @param mFusionMessage
     */
    public void selectHotelCityByCityCode(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectHotelCityByCityCode");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 选择所有城市
     * @param mFusionMessage
     */
    public void selectAllHotelCity(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectAllHotelCity");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 获取特殊城市
     * @param mFusionMessage
     */
    public void selectSpecialCity(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectSpecialCityActor");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据火车站关键字搜索
     * @param mFusionMessage
     */
    public void selectTrainStationBySearchKey(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        // The actor name here differs from the method name, so renaming the method must leave this
        // string unchanged.
        mFusionMessage.setActor("selectStationBySearchKey");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据火车站名称搜索
     * @param mFusionMessage
     */
    public void selectTrainStationByStationName(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectTrainStationByStationName");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 根据火车站名称搜索
     * @param mFusionMessage
     */
    public void selectTrainStationByStationNameFromMtop(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectTrainStationByStationNameFromMtop");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 获取所有火车站
     * @param mFusionMessage
     */
    public void selectAllTrainStation(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectAllTrainStation");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * Same as selectAllTrainStation except for the actor name, which routes to the handler ending
     * in FromMtop.
     */
    public void selectAllTrainStationFromMtop(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("selectAllTrainStationFromMtop");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 保存kv值
     * @param mFusionMessage
     */
    public void addorUpdateValue(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        // The actor string addValue does not match the method name, so keep it as is if the method
        // is renamed.
        mFusionMessage.setActor("addValue");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 获取kv值
     * @param mFusionMessage
     */
    public void getValue(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("getValue");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * 删除kv值
     * @param mFusionMessage
     */
    public void delValue(FusionMessage mFusionMessage) {
        mFusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
        mFusionMessage.setActor("delValue");
        mFusionBus.sendMessage(mFusionMessage);
    }

    /**
     * Opens a manager for this lookup only: its constructor raises the shared helper's reference
     * count and release lowers it, closing the helper when no other manager holds it. Returns null
     * for a null or empty key, a missing key or a failed query, as KeyValueManager.get does.
     */
    public String getValueFromKey(String key){
        IKeyValueManager manager= new KeyValueManager(context,TripDatabaseHelper.class);
        String value =manager.get(key);
        manager.release();
        return value;
    }

    public void setKeyValue(String key,String value){

        IKeyValueManager manager= new KeyValueManager(context,TripDatabaseHelper.class);
        try {
            // A null or empty value is stored as an empty string, so after setKeyValue("k", null)
            // a call to getValueFromKey("k") returns "" rather than null.
            if(!TextUtils.isEmpty(value)){
                manager.add(key,value);
            }else{
                manager.add(key,"");
            }
            manager.release();
        } catch(Exception e) {
            Log.w("StackTrace",e);
        }
    }


    /**
     * Overloads the bus-based delValue; this version deletes directly through KeyValueManager on
     * the calling thread instead of sending a message.
     */
    public void delValue(String key) {
        IKeyValueManager manager= new KeyValueManager(context,TripDatabaseHelper.class);
        try {
            manager.del(key);
        }
        catch(Exception e){
            Log.w("",e);
        }finally {
            // Release runs in finally so the reference taken by the constructor is given back even
            // if deletion throws.
            manager.release();
        }
    }

}
