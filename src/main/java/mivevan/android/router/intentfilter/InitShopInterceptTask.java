/*
 * Startup task that configures and initializes the shop router library. It passes the app key and
 * ttid, chooses the library environment from the app environment, names a rule file, and supplies
 * the current user from the login service whenever the library asks. Every environment other than
 * daily and precast uses the online setting.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;

import com.taobao.tao.shop.ITBRouterUserInfoProvider;
import com.taobao.tao.shop.RouterUserInfo;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;
import com.taobao.tao.shop.rule.ShopRuleInit;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitShopInterceptTask", require = {})
public class InitShopInterceptTask implements InitTask {
    @Override
    public void execute(Context context) {
        Environment environment = UniApi.getEnv();
        TBShopRouterConfig.Builder builder = TBShopRouterConfig.newBuilder();
        builder.appKey(environment.getAppKey(), environment.getTtid());
        // DAILY and DAILY2 both map to envDaily; RELEASE and any other name map to envOnline.
        switch (environment.getEnvironmentName()) {
            case DAILY:
            case DAILY2:
                builder.envDaily();
                break;
            case PRECAST:
                builder.envPre();
                break;
            case RELEASE:
                builder.envOnline();
                break;
            default:
                builder.envOnline();
                break;
        }

        builder.ruleFileName("shop-rule.json",
                4, 1);

        // The provider looks up Login through GetIt on each call instead of capturing it now, and
        // returns null when none is registered.
        builder.routerUserInfoProvider(new ITBRouterUserInfoProvider() {
            @Override
            public RouterUserInfo provideUserInfo() {
                Login login = GetIt.get(Login.class);
                if (login != null) {
                    return new RouterUserInfo(login.getUserId(), login.getUserNick());
                }
                return null;
            }
        });

        // Both the static field and init receive the same application from StaticContext.
        ShopRuleInit.sApplication = StaticContext.application();
        TBShopRouter.init(StaticContext.application(), builder.build());

    }
}
