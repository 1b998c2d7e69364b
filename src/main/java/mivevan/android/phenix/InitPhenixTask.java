/*
 * Startup task, run after the task named InitSecurityTask as its TaskInfo requires, that
 * configures the Phenix image pipeline once. It binds Phenix to the application, attaches the HTTP
 * loader, disk cache and scheduler, and then builds it. Next it sets up the Pexode decoder with
 * Phenix's byte pool, the flow and quality monitors, the TUrlImageView business layer and a
 * handler for content URIs. build() runs before Phenix's byte pool is handed to Pexode, and WebP
 * support is read from Pexode only after prepare and the forced degrade to system decoding.
 */
package mivevan.android.phenix;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.stat.NavigationInfoObtainer;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitPhenixTask", require = "InitSecurityTask")
public class InitPhenixTask implements InitTask {
    private static final String TAG = "InitPhenixTask";

    @Override
    public void execute(Context context) {
        initPhenix(context);
    }

    private void initPhenix(Context context) {
        UniApi.getLogger().d(TAG, "initPhenix");
        final Application application = StaticContext.application();
        // On API level 28 only, WebP output is turned off in Phenix and Pexode is set to convert
        // WebP; every other level keeps the defaults.
        if (Build.VERSION.SDK_INT == 28) {
            Phenix.NO_USE_WEBP_FORMAT = true;
            Pexode.useWebpConvert = true;
        }
        // Binds the singleton to the application before the loader, cache and scheduler are
        // attached and build() is called.
        Phenix.instance().with(application);
        TBNetwork4Phenix.setupHttpLoader(application);
        AVFSAdapterManager.getInstance().ensureInitialized(StaticContext.application());
        Alivfs4Phenix.setupDiskCache();
        //! internal Scheduler
        TBScheduler4Phenix.setupScheduler(true, true);

        Phenix.instance().build();

        //! Pexode消费图片资源，消费框架初始化
        Pexode.installDecoder(new APngDecoder());
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(application);
        Pexode.forceDegrade2System(true);

        //! 用来对接统计日志系统，可监控缓存和网络所有图片的引用情况
        StatMonitor4Phenix.setupFlowMonitor(application, new TBNetworkAnalyzer(),
                20, 200 * 1024);

        //! 自定义获取当前页面导航信息的类
        setZenvelixNaviInfoObtainer();

        //! As a quality monitor for network quality
        TBNetwork4Phenix.setupQualityChangedMonitor();

        //! integrate UrlImageView
        final boolean isWebPSupport;
        // WebP counts as supported only if Pexode can decode both plain and alpha WebP. The result
        // is captured once here, so isSupportWebP never sees later changes in Pexode.
        if (!Pexode.canSupport(DefaultMimeTypes.WEBP) ||
                !Pexode.canSupport(DefaultMimeTypes.WEBP_A)) {
            isWebPSupport = false;
        } else {
            isWebPSupport = true;
        }

        ImageInitBusinss.newInstance(application, new IImageStrategySupport() {
            @Override
            public String getConfigString(String group, String name, String defaultValue) {
                // Ignores group and name: every lookup reads the same config key from the config
                // center and falls back to the caller's default value.
                return UniApi.getConfigCenter().getString("wctrl_alitrip_android_1", "phenix_config", defaultValue);
            }

            @Override
            public boolean isSupportWebP() {
                return isWebPSupport;
            }

            @Override
            public boolean isNetworkSlow() {
                // Reports slow only when the network monitor's current speed is exactly Slow.
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }
        });
        // Pushes the current configuration to the image business layer right after it is created.
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(application);

        //支持系统图库的uri解析
        ContentUriSchemeHandler contentUriSchemeHandler = new ContentUriSchemeHandler(StaticContext.context());
        // Registering the handler makes Phenix route content-scheme URIs through the content
        // resolver instead of its other loaders.
        Phenix.instance().registerLocalSchemeHandler(contentUriSchemeHandler);
    }

    /**
     * Reaches Phenix's private mImageFlowMonitor field by reflection and, if present, gives it an
     * obtainer that answers both window name and URL with the user tracker's current page name.
     * Any failure, such as a missing field or a ClassCastException from a different monitor type,
     * is only logged.
     */
    private void setZenvelixNaviInfoObtainer() {
        try {
            TBImageFlowMonitor tbImageFlowMonitor =
                    (TBImageFlowMonitor) ReflectionUtils.getFieldValue(Phenix.instance(),
                            "mImageFlowMonitor");
            if (tbImageFlowMonitor != null) {
                tbImageFlowMonitor.setNavigationInfoObtainer(new NavigationInfoObtainer() {
                    @Override
                    public String getCurrentWindowName() {
                        return UniApi.getUserTracker().getCurrentPageName();
                    }

                    @Override
                    public String getCurrentUrl() {
                        return UniApi.getUserTracker().getCurrentPageName();
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }
}
