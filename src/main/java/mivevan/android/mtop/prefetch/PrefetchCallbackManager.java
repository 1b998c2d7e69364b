/*
 * A singleton ThunderBirdCacheCallback that holds FusionMessages under a key until a value for
 * that key is announced. onNotified gives each waiting message either the value or error 7 when
 * the value is null, then empties that key's list. Both adding and notifying lock the shared map.
 */
package mivevan.android.mtop.prefetch;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description : mtop通知管理
 */

public class PrefetchCallbackManager extends ThunderBirdCacheCallback{

    /**
     * This map is guarded by its own monitor. Each key's list is created on first use and stays in
     * the map after it is cleared.
     */
    private final HashMap<String, List<FusionMessage>> waitingLists;

    private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> waitingLists){
        this.waitingLists=waitingLists;
    }

    private static class InstanceHolder{
        /**
         * The holder class creates the instance on the first call to getInstance.
         */
        static PrefetchCallbackManager instance=new PrefetchCallbackManager(new HashMap<String, List<FusionMessage>>(3));
    }

    public static PrefetchCallbackManager getInstance(){
        return InstanceHolder.instance;
    }

    public void addToWaitingLists(String outKey,FusionMessage fusionMessage){
        synchronized (waitingLists) {
            // Duplicates are not filtered, so a message added twice is answered twice.
            List<FusionMessage> waitingList = waitingLists.get(outKey);
            if (waitingList == null) {
                waitingList = new ArrayList<>(3);
                waitingLists.put(outKey, waitingList);
            }
            waitingList.add(fusionMessage);
        }
    }

    @Override
    public void onNotified(String key,String value) throws RemoteException {
        synchronized (waitingLists) {
            List<FusionMessage> waitingList = waitingLists.get(key);
            if (waitingList != null) {
                for (FusionMessage msg : waitingList) {
                    // A null value marks every waiting message with error 7, "system error".
                    if(value==null){
                        msg.setError(7, "system error", "system error");
                    }else {
                        msg.setResponseData(value);
                    }
                }
                // Messages added after this point wait for the next notification of the key.
                waitingList.clear();
            }
        }
    }
}
