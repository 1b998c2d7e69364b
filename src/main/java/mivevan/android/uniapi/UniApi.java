/*
 * Static accessors for app-wide services: each call looks the service up in the GetIt registry by
 * its class and returns whatever is registered there. Nothing is cached in this class, so every
 * caller gets the instance the registry currently holds.
 */
package mivevan.android.uniapi;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.mtop.ZenvelixMtop;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.tracker.UserTracker;

public class UniApi {

   public static Logger getLogger(){
       return GetIt.get(Logger.class);
   }

    public static UserTracker getUserTracker(){
        return GetIt.get(UserTracker.class);
    }

    public static ConfigCenter getConfigCenter(){
        return GetIt.get(ConfigCenter.class);
    }

    public static ZenvelixMtop getMtop(){
        return GetIt.get(ZenvelixMtop.class);
    }

    public static Environment getEnv(){
        return GetIt.get(Environment.class);
    }

    public static Login getLogin(){
        return GetIt.get(Login.class);
    }

    public static ZenvelixNavigator getNavigator(){
        return GetIt.get(ZenvelixNavigator.class);
    }
}
