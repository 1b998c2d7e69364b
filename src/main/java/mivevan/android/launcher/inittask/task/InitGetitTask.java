/*
 * Binds each service interface the app looks up at runtime to an implementation class named only
 * by a string, so no implementation class is referenced at compile time. init hands off to the
 * nested initializer. It first registers one provider per single-implementation interface, then
 * fans the string arrays out into one provider per class name for the keys that take several
 * implementations: click, exposure and page trackers, JS bridge plugins and router intercepts.
 * Every binding is a ReflectProvider that holds just a class name. Nothing is loaded or
 * constructed while registering, and each later provide() call loads the class and builds a new
 * instance through its no-argument constructor.
 */
package mivevan.android.launcher.inittask.task;

import mivevan.android.badge.BadgeManager;
import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.environment.Environment;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManager;
import mivevan.android.fcache.PatchManager;
import mivevan.android.getit.ServiceProvider;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launchman.switcher.InitSwitchManager;
import mivevan.android.logger.AppLogger;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.mtop.ZenvelixMtop;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.navbar.components.IZenvelixMoreComponent;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.components.IZenvelixTextComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.router.ZenvelixPageLifecycleDispatcher;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.tracker.TripTracerProvider;
import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.unicorn.interfaces.IPoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own; everything it sets up lives in ServiceRegistry, so a second call to
 * init issues every register call again.
 */
public class InitGetitTask {

    /**
     * Registers every service binding, the JS bridge plugins and the router intercepts.
     */
    public static void init() {
        // Touching the nested class here triggers its static initialisation, so the string tables
        // below are built on the first init call and not when InitGetitTask itself is loaded.
        ServiceRegistryInitializer.initializeServiceRegister();
    }

    /**
     * Holds the class-name tables, the registration routine and the reflection-based provider; all
     * members are private, so init is the only way in.
     */
    private static class ServiceRegistryInitializer {

        /**
         * Launcher-side JS bridge plugins plus the network diagnosis plugin; this table and the
         * three below all end up under the JsApiPlugin key, one provider per entry.
         */
        private static final String[] JS_API = new String[]{
                "mivevan.android.launcher.btrip.jsbridge.audio.AudioPlayPlugin",
                "mivevan.android.launcher.btrip.jsbridge.audio.AudioRecordPlugin",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripGetCorpidPlugin",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripGetSecurityToken",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripLanguagePlugin",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripLogoutPlugin",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripSaveCorpidPlugin",
                "mivevan.android.launcher.btrip.jsbridge.AlibtripUpdateBtripTokenPlugin",
                "mivevan.android.launcher.btrip.jsbridge.RealNameAuthPlugin",
                "mivevan.android.launcher.btrip.jsbridge.SendSmsPlugin",
                "mivevan.android.launcher.btrip.jsbridge.TakePhoto",
                "mivevan.android.launcher.btrip.jsbridge.UpdateAutoSSRCachePlugin",
                "mivevan.android.launcher.btrip.jsbridge.UpdateSSRCachePlugin",
                "mivevan.android.launcher.btrip.jsbridge.VoiceRecognition",
                "mivevan.android.network_monitor.NetworkDiagnosisPlugin",
        };

        /**
         * Entries are grouped by the module that owns them, as the inline labels show. A name
         * containing '$', such as TripH5Dialog$PageUpdatePlugin, is a nested class written in
         * binary form, which is what Class.forName expects; writing it with a dot would only fail
         * later, as a ClassNotFoundException wrapped in an Error, when provide() runs.
         */
        private static final String[] ZENVELIX_X_JSAPI_1 = new String[]{
                // multimedia
                "com.taobao.trip.multimedia.embedview.TripEmbedPlugin",
                "com.taobao.trip.multimedia.jsbridge.MediaPlugin",
                // fcache
                "mivevan.android.fcache.jsbridge.ListFcacheAppsPlugin",
                "mivevan.android.fcache.jsbridge.LoadComboPlugin",
                "mivevan.android.fcache.jsbridge.RemoveFcacheAppsPlugin",
                "mivevan.android.fcache.jsbridge.ShowMainControlPlugin",
                "mivevan.android.fcache.jsbridge.UpdateMainControlPlugin",
                // poplayer
                "mivevan.android.poplayer.plugin.CloseFloatView",
                "mivevan.android.poplayer.plugin.ClosePoplayerPlugin",
                "mivevan.android.poplayer.plugin.GetPoplayerPerformance",
                "mivevan.android.poplayer.plugin.GetPoplayerResourcePlugin",
                "mivevan.android.poplayer.plugin.GetPoplayerResultPlugin",
                "mivevan.android.poplayer.plugin.OpenPoplayerPlugin",
                "mivevan.android.poplayer.plugin.PoplayerPlugin",
                "mivevan.android.poplayer.plugin.ReduceLocalCache",
                "mivevan.android.poplayer.plugin.ResizePoplayerPlugin",
                "mivevan.android.poplayer.plugin.ShowPoplayerPlugin",
                // unicorn
                "mivevan.android.unicorn.urc.plugin.CacheFetch",
                "mivevan.android.unicorn.urc.plugin.CacheUpdate",
                "mivevan.android.unicorn.urc.plugin.CacheRemove",
                "mivevan.android.unicorn.urc.plugin.CacheBatchFetch",
                "mivevan.android.unicorn.urc.plugin.CacheQuery",
                "mivevan.android.unicorn.widget.TripH5Dialog$PageUpdatePlugin",
                "mivevan.android.unicorn.widget.TripH5Dialog$PageClosePlugin",
                "mivevan.android.unicorn.widget.TripH5Dialog$GetParamsPlugin",
                // flutter
                "com.taobao.trip.flutter.LocalAionPath",
                "com.taobao.trip.flutter.OnFlutterResult",
                "com.taobao.trip.flutter.jsbridge.FBroadcastPlugin",
                "com.taobao.trip.flutter.jsbridge.KeyBoardPlugin",
                "com.taobao.trip.flutter.jsbridge.RegisterAccsEventPlugin",
                "com.taobao.trip.flutter.jsbridge.UserScenePlugin",
                "com.taobao.trip.flutter.plugins.FBroadcastPlugin",
                // photoselect
                "com.zenvelix.photoselect.controller.GetPhotoPlugin",
                // tracker ad
                "mivevan.android.tracker.ad.plugin.AlimamaAddUrlPlugin",
                "mivevan.android.tracker.ad.plugin.AlimamaIfsPlugin",
                // h5inspector
                "mivevan.android.h5inspector.coeus.OpenCoeus",
                "mivevan.android.h5inspector.coeus.CloseCoeus",
                "mivevan.android.h5inspector.coeus.GetCoeusStatus",
                "com.taobao.trip.dynamicrouter.bridge.DynamicRouterRulesJsBridge",
                // commonbusiness publisher
                "com.taobao.trip.commonbusiness.customizationpublisher.bridge.ZenvelixMediaCreatorJSBridge",
                "com.taobao.trip.commonbusiness.customizationpublisher.bridge.ZenveLixMediaCreatorUploadJSBridge",

        };

        /**
         * Common plugins from the jsbridge plugin package, with the single defaultplugin entry
         * GetKVValue placed last; adding a common plugin only takes appending its fully qualified
         * name here.
         */
        private static final String[] ZENVELIX_X_JSAPI_2 = new String[]{
                // jsbridge_common_plugin
                "mivevan.android.jsbridge.plugin.Alert",
                "mivevan.android.jsbridge.plugin.AppendMenu",
                "mivevan.android.jsbridge.plugin.Audio",
                "mivevan.android.jsbridge.plugin.Back",
                "mivevan.android.jsbridge.plugin.Beep",
                "mivevan.android.jsbridge.plugin.ClientTime",
                "mivevan.android.jsbridge.plugin.ClipboardPlugin",
                "mivevan.android.jsbridge.plugin.CloseFragment",
                "mivevan.android.jsbridge.plugin.Confirm",
                "mivevan.android.jsbridge.plugin.ContactsPlugin",
                "mivevan.android.jsbridge.plugin.CustomSharePlugin",
                "mivevan.android.jsbridge.plugin.DoServicePlugin",
                "mivevan.android.jsbridge.plugin.DownloadApkPlugin",
                "mivevan.android.jsbridge.plugin.DownloadImagePlugin",
                "mivevan.android.jsbridge.plugin.ExecuteShare",
                "mivevan.android.jsbridge.plugin.FptTrack",
                "mivevan.android.jsbridge.plugin.GetChannel",
                "mivevan.android.jsbridge.plugin.GetClientInfo",
                "mivevan.android.jsbridge.plugin.GetDpi",
                "mivevan.android.jsbridge.plugin.GetGpsInfoPlugin",
                "mivevan.android.jsbridge.plugin.GetImei",
                "mivevan.android.jsbridge.plugin.GetIp",
                "mivevan.android.jsbridge.plugin.GetLoginCookie",
                "mivevan.android.jsbridge.plugin.GetMtopCache",
                "mivevan.android.jsbridge.plugin.GetOaid",
                "mivevan.android.jsbridge.plugin.GetOpenId",
                "mivevan.android.jsbridge.plugin.GetPageStack",
                "mivevan.android.jsbridge.plugin.GetParams",
                "mivevan.android.jsbridge.plugin.GetStorageInfo",
                "mivevan.android.jsbridge.plugin.GotoPlugin",
                "mivevan.android.jsbridge.plugin.HistorySelectedCity",
                "mivevan.android.jsbridge.plugin.ImageBrowse",
                "mivevan.android.jsbridge.plugin.IsImmersedTitlebar",
                "mivevan.android.jsbridge.plugin.IsInstalledApp",
                "mivevan.android.jsbridge.plugin.IsOpenPush",
                "mivevan.android.jsbridge.plugin.KVCachePlugin",
                "mivevan.android.jsbridge.plugin.LbsPlugin",
                "mivevan.android.jsbridge.plugin.livePlayer",
                "mivevan.android.jsbridge.plugin.LoadingView",
                "mivevan.android.jsbridge.plugin.LongPressSaveImage",
                "mivevan.android.jsbridge.plugin.MockTouch",
                "mivevan.android.jsbridge.plugin.MtopPlugin",
                "mivevan.android.jsbridge.plugin.NavBarInteractionMode",
                "mivevan.android.jsbridge.plugin.Networktype",
                "mivevan.android.jsbridge.plugin.OpenGoogleMap",
                "mivevan.android.jsbridge.plugin.OpenSystemBrowser",
                "mivevan.android.jsbridge.plugin.OpenWangWang",
                "mivevan.android.jsbridge.plugin.OrangeBool",
                "mivevan.android.jsbridge.plugin.OrangeInt",
                "mivevan.android.jsbridge.plugin.OrangePlugin",
                "mivevan.android.jsbridge.plugin.OrangeString",
                "mivevan.android.jsbridge.plugin.PermissionPlugin",
                "mivevan.android.jsbridge.plugin.PhotosLatLng",
                "mivevan.android.jsbridge.plugin.PluginToast",
                "mivevan.android.jsbridge.plugin.PopToBackByUrl",
                "mivevan.android.jsbridge.plugin.PostEventPlugin",
                "mivevan.android.jsbridge.plugin.Prompt",
                "mivevan.android.jsbridge.plugin.Ready",
                "mivevan.android.jsbridge.plugin.RegisterAccsEventPlugin",
                "mivevan.android.jsbridge.plugin.RequestPlugin",
                "mivevan.android.jsbridge.plugin.ResourceLoaderPlugin",
                "mivevan.android.jsbridge.plugin.SavePicToAlbum",
                "mivevan.android.jsbridge.plugin.ScanCode",
                "mivevan.android.jsbridge.plugin.ScreenCaptureAndShare",
                "mivevan.android.jsbridge.plugin.Screenshot",
                "mivevan.android.jsbridge.plugin.SelectContacts",
                "mivevan.android.jsbridge.plugin.SelectPhone",
                "mivevan.android.jsbridge.plugin.ServeTime",
                "mivevan.android.jsbridge.plugin.SetEnablePullrefresh",
                "mivevan.android.jsbridge.plugin.SetKeepScreenOnPlugin",
                "mivevan.android.jsbridge.plugin.SetPageLeftButton",
                "mivevan.android.jsbridge.plugin.SetPageRightButton",
                "mivevan.android.jsbridge.plugin.SetPageTile",
                "mivevan.android.jsbridge.plugin.SetStatusBarStylePlugin",
                "mivevan.android.jsbridge.plugin.SetUI",
                "mivevan.android.jsbridge.plugin.ShakeWatchPlugin",
                "mivevan.android.jsbridge.plugin.SharePlugin",
                "mivevan.android.jsbridge.plugin.StoreCalendarEvent",
                "mivevan.android.jsbridge.plugin.SyncAlipayCookie",
                "mivevan.android.jsbridge.plugin.Tel",
                "mivevan.android.jsbridge.plugin.TlogPlugin",
                "mivevan.android.jsbridge.plugin.toSetNotifaction",
                "mivevan.android.jsbridge.plugin.ToUT",
                "mivevan.android.jsbridge.plugin.Track",
                "mivevan.android.jsbridge.plugin.UnreadMessagePlugin",
                "mivevan.android.jsbridge.plugin.UserInfo",
                "mivevan.android.jsbridge.plugin.UserTrack",
                "mivevan.android.jsbridge.plugin.UTDebugPlugin",
                "mivevan.android.jsbridge.plugin.Vibrate",
                "mivevan.android.jsbridge.plugin.WatchLbs",
                "mivevan.android.jsbridge.plugin.BadgePlugin",
                "mivevan.android.jsbridge.plugin.BuyCommonPlugin",
                "mivevan.android.jsbridge.plugin.CancelComponentSubscriptionPlugin",
                "mivevan.android.jsbridge.plugin.CancelMessageSubscriptionPlugin",
                "mivevan.android.jsbridge.plugin.CmccPlugin",
                "mivevan.android.jsbridge.plugin.GetPayChannel",
                "mivevan.android.jsbridge.plugin.GetPoiAnalyse",
                "mivevan.android.jsbridge.plugin.MiniPayAlipayPreposeCashierRequestParams",
                "mivevan.android.jsbridge.plugin.MiniPayOpenAuth",
                "mivevan.android.jsbridge.plugin.MiniPayPlugin",
                "mivevan.android.jsbridge.plugin.MtopStreamPlugin",
                "mivevan.android.jsbridge.plugin.SetWebViewTitlePlugin",
                "mivevan.android.jsbridge.plugin.ZenvelixCpPayInstallPlugin",
                "mivevan.android.jsbridge.plugin.ZenvelixCpPayPlugin",
                "mivevan.android.jsbridge.defaultplugin.GetKVValue",

        };

        /**
         * Share plugins; each string has to match the real package path character by character,
         * including the birdge segment, because it is checked only when Class.forName resolves it
         * at provide time, never at compile time.
         */
        private static final String[] SHARE_JS_API = new String[]{
                "com.taobao.trip.share.birdge.ChannelJudgeJsBridge",
                "com.taobao.trip.share.birdge.CopyToClipboard",
                "com.taobao.trip.share.birdge.DDShareChannelJsPlugin",
                "com.taobao.trip.share.birdge.FileUploadPlugin",
                "com.taobao.trip.share.birdge.GetQRImage",
                "com.taobao.trip.share.birdge.ShareAlipayChannelJsPlugin",
                "com.taobao.trip.share.birdge.ShareGetImageFromUrlJsPlugin",
                "com.taobao.trip.share.birdge.ShareImageSaveJsPlugin",
                "com.taobao.trip.share.birdge.ShareSMSChannelJsPlugin",
                "com.taobao.trip.share.birdge.ShareWeiboChannelJsPlugin",
                "com.taobao.trip.share.birdge.ShareWXJsPlugin",
                "com.taobao.trip.share.birdge.TaoPasswordJsPlugin",
                "com.taobao.trip.share.birdge.WXFriendJsPlugin",
                "com.taobao.trip.share.birdge.WXLaunchMiniProgram",
        };

        /**
         * Even with a single name, click and exposure trackers go through registerMultiProviders,
         * so another implementation can be added by appending a name to the array without touching
         * the registration code.
         */
        private static final String[] CLICK_TRACKER = new String[]{
                "mivevan.android.tracker.impl.UTClickTracker"
        };
        /**
         * Same one-entry form as CLICK_TRACKER, registered under ExposureTracker.
         */
        private static final String[] EXPOSURE_TRACKER = new String[]{
                "mivevan.android.tracker.impl.UTExposureTracker"
        };

        /**
         * The only tracker table with several entries: all three names are registered under
         * PageTracker, the UT page tracker first and the two spm listeners after it, in this
         * order.
         */
        private static final String[] PAGE_TRACKER = new String[]{
                "mivevan.android.tracker.impl.UTPageTracker",
                // the web container's spm watcher: SSR preloads triggered by the page's spm
                "mivevan.android.unicorn.util.PreloadSpmCheck",
                // tells SpmLifecycleManager's listeners (the pop layers) of a page's new spm
                "mivevan.android.tracker.spm.SpmLifecycleNotifyImpl"
        };

        /**
         * router拦截器列表
         */
        private static final String[] ROUTER_INTERCEPT = new String[]{
                "com.taobao.trip.dynamicrouter.DynamicRouterManager",
                "mivevan.android.router.intentfilter.TripAdRouterPreprocessor",
                "mivevan.android.router.intentfilter.ShopIntercept",
                "mivevan.android.router.intentfilter.AddDebugPageUrl",
                "mivevan.android.router.intentfilter.FirstCheck",
                "mivevan.android.router.intentfilter.NeedLogin",
                "mivevan.android.router.intentfilter.PopBeforeOpen",
                "mivevan.android.router.intentfilter.ProtocalConvert",
                "mivevan.android.router.intentfilter.RedirectHome",
                "mivevan.android.router.intentfilter.RedirectFlutter",
                "mivevan.android.launcher.router.BtripRedirectHome",
                "mivevan.android.router.intentfilter.RemovePoplayer",
                "mivevan.android.router.intentfilter.ReverseUnify",
                "mivevan.android.router.intentfilter.SpmTrack",
                "mivevan.android.router.intentfilter.UrlUnify",
                "mivevan.android.router.intentfilter.h5redirect.FlutterPreCheck",
                "mivevan.android.router.intentfilter.h5redirect.FlutterIntercept",
                "mivevan.android.router.intentfilter.h5redirect.MiniAppIntercept",
                "mivevan.android.router.intentfilter.h5redirect.WangXinIntercept",
                "mivevan.android.unicorn.router.WebViewIntercept",
                "mivevan.android.router.intentfilter.h5redirect.WeexIntercept",
                "mivevan.android.fcache.FCacheRouterIntercept",
                "com.taobao.trip.flutter.AionCheckIntercept",
                "com.taobao.trip.flutter.FlutterDialogRouterIntercept",
                "mivevan.android.unicorn.urc.router.ManifestRouterFilter",
                "mivevan.android.unicorn.router.ManifestIntercept",
                "mivevan.android.h5inspector.coeus.CoeusRouterIntercept",
                "mivevan.android.unicorn.util.MtopPrefetchRouterFilter",
                "mivevan.android.unicorn.windvane.router.WindvaneRouterIntercept",
                "com.zenvelix.android.performance.trigger.RouterIntercept",
                "com.taobao.trip.commonbusiness.urlprocesser.AbtestUrlIntercepter"
        };

        /**
         * Runs the registrations in three stages: single bindings for the base services, then the
         * tracker bindings, then the plugin and intercept tables. Building a ReflectProvider only
         * records a name, so no implementation class is loaded during this method and the stages
         * do not depend on each other's classes being present. A missing class shows up only when
         * its provider is first asked for an instance.
         */
        private static void initializeServiceRegister() {
            // 基础层 service_interface start
            ServiceRegistry.register(BadgeManager.class,
                    new ReflectProvider<>("mivevan.android.badge.BadgeManagerImpl"));
            // Each single binding pairs an interface literal with one implementation name; the
            // compiler checks the interface side, but the string side is checked only by
            // Class.forName when provide() runs.
            ServiceRegistry.register(ConfigCenter.class,
                    new ReflectProvider<>("mivevan.android.configcenter.ConfigCenterImpl"));
            ServiceRegistry.register(Environment.class,
                    new ReflectProvider<>("mivevan.android.environment.EnvironmentImpl"));
            ServiceRegistry.register(ConfigManager.class,
                    new ReflectProvider<>("mivevan.android.fcache.ConfigManagerImpl"));
            // For Builder keys the bound class is the builder, not the service: provide() hands
            // out a new FCacheImpl$FCacheBuilder each time, and the caller builds the FCache from
            // it.
            ServiceRegistry.register(FCache.Builder.class,
                    new ReflectProvider<>("mivevan.android.fcache.FCacheImpl$FCacheBuilder"));
            ServiceRegistry.register(PackageManager.class,
                    new ReflectProvider<>("mivevan.android.fcache.PackageManagerImpl"));
            ServiceRegistry.register(DomainManager.class,
                    new ReflectProvider<>("mivevan.android.fcache.DomainManagerImpl"));
            ServiceRegistry.register(PatchManager.class,
                    new ReflectProvider<>("mivevan.android.fcache.patch.PatchManagerImpl"));
            ServiceRegistry.register(ZenvelixInspectorManager.class,
                    new ReflectProvider<>("mivevan.android.h5inspector.ZenvelixInspectorManagerImpl"));
            // The KVCache binding points into the launcher's own old_commonservice package rather
            // than the cache package, so moving that class means updating this string.
            ServiceRegistry.register(KVCache.class,
                    new ReflectProvider<>("mivevan.android.launcher.btrip.old_commonservice.KVCacheImpl"));
            ServiceRegistry.register(JsBridge.class,
                    new ReflectProvider<>("mivevan.android.jsbridge.JsBridgeImpl"));
            ServiceRegistry.register(SimpleJsBridge.class,
                    new ReflectProvider<>("mivevan.android.jsbridge.SimpleJsBridgeImpl"));
            ServiceRegistry.register(InitSwitchManager.class,
                    new ReflectProvider<>("mivevan.android.launchman.switcher.InitSwitchManagerImpl"));
            ServiceRegistry.register(Logger.class,
                    new ReflectProvider<>("mivevan.android.logger.LoggerImpl"));
            // Same builder pattern as FCache.Builder; AppLoggerBuilder is nested inside
            // AppLoggerImpl, hence the '$' in its name.
            ServiceRegistry.register(AppLogger.Builder.class,
                    new ReflectProvider<>("mivevan.android.logger.AppLoggerImpl$AppLoggerBuilder"));
            ServiceRegistry.register(Login.class,
                    new ReflectProvider<>("mivevan.android.login_impl.login_impl.v2.LoginManagerImpl"));
            ServiceRegistry.register(ZenvelixMtop.class,
                    new ReflectProvider<>("mivevan.android.mtop.FusionZenvelixMtop"));
            ServiceRegistry.register(INavBarFactory.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.NavBarFactoryImpl"));
            // The navbar component builders are nested classes inside their component classes;
            // most live under navbar.impl.components, while the search and tab builders come from
            // the navbar.search and navbar.tab packages.
            ServiceRegistry.register(IZenvelixIconFontComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.button.ZenvelixIconFontComponent$ZenvelixIconFontComponentBuilder"));
            ServiceRegistry.register(IZenvelixImageComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.button.ZenvelixImageComponent$ZenvelixImageComponentBuilder"));
            ServiceRegistry.register(IZenvelixSearchComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.search.components.ZenvelixSearchComponent$ZenvelixSearchComponentBuilder"));
            ServiceRegistry.register(IZenvelixMsgBoxComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.button.ZenvelixMsgBoxComponent$ZenvelixMsgBoxComponentBuilder"));
            ServiceRegistry.register(ThemeManager.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.thememanager.ThemeManagerImpl"));
            ServiceRegistry.register(IZenvelixMoreComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.button.ZenvelixMoreComponent$ZenvelixMoreComponentBuilder"));
            ServiceRegistry.register(IZenvelixTabComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.tab.components.ZenvelixTabComponent$ZenvelixTabComponentBuilder"));
            ServiceRegistry.register(IZenvelixTextComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.button.ZenvelixTextComponent$ZenvelixTextComponentBuilder"));
            ServiceRegistry.register(IZenvelixTitleComponent.Builder.class,
                    new ReflectProvider<>("mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent$ZenvelixTitleComponentBuilder"));
            ServiceRegistry.register(Poplayer.class,
                    new ReflectProvider<>("mivevan.android.poplayer.PoplayerImpl"));
            ServiceRegistry.register(ZenvelixNavigator.class,
                    new ReflectProvider<>("mivevan.android.router.ZenvelixNavigatorImpl"));
            ServiceRegistry.register(ZenvelixPageLifecycleDispatcher.class,
                    new ReflectProvider<>("mivevan.android.router.ZenvelixPageLifecycleDispatcherImpl"));

            // track
            registerMultiProviders(ClickTracker.class, CLICK_TRACKER);
            // Exposure and page trackers take their names from the tables above; PageTracker ends
            // up with three providers from this one call, while ClickTracker and ExposureTracker
            // get one each.
            registerMultiProviders(ExposureTracker.class, EXPOSURE_TRACKER);
            registerMultiProviders(PageTracker.class, PAGE_TRACKER);

            // The remaining tracking services take exactly one implementation each, so they use
            // plain register instead of a table.
            ServiceRegistry.register(CustomTracker.class,
                    new ReflectProvider<>("mivevan.android.tracker.impl.UTCustomTracker"));
            ServiceRegistry.register(FptTracker.class,
                    new ReflectProvider<>("mivevan.android.tracker.impl.UTFptTracker"));
            // OtherTracker is the one tracker bound to a launcher class rather than to a class in
            // tracker.impl.
            ServiceRegistry.register(OtherTracker.class,
                    new ReflectProvider<>("mivevan.android.launcher.btrip.track.BtripOtherTrackerImpl"));
            ServiceRegistry.register(TabAsPageTracker.class,
                    new ReflectProvider<>("mivevan.android.tracker.impl.UTTabAsPageTracker"));
            ServiceRegistry.register(TrackContext.class,
                    new ReflectProvider<>("mivevan.android.tracker.DefaultTrackContext"));
            ServiceRegistry.register(UserTracker.class,
                    new ReflectProvider<>("mivevan.android.tracker.UserTrackerImpl"));
            ServiceRegistry.register(TripTracerProvider.class,
                    new ReflectProvider<>("mivevan.android.tracker.TripTracerProviderImpl"));
            // IPoplayer.Builder is bound to a builder nested in TripWebview, so pop layers
            // obtained through this key are built by that web view class.
            ServiceRegistry.register(IPoplayer.Builder.class,
                    new ReflectProvider<>("mivevan.android.unicorn.webview.TripWebview$PoplayerBuilder"));

            // JS bridge plugins, loaded by PluginManager; router intercepts, by ZenvelixNavigatorImpl
            registerMultiProviders(JsApiPlugin.class, JS_API);
            // JsApiPlugin receives providers from four tables in a row, JS_API first and
            // SHARE_JS_API last, with one register call per entry, so calls under that key follow
            // table order and then entry order.
            registerMultiProviders(JsApiPlugin.class, ZENVELIX_X_JSAPI_1);
            registerMultiProviders(JsApiPlugin.class, ZENVELIX_X_JSAPI_2);
            registerMultiProviders(JsApiPlugin.class, SHARE_JS_API);
            // Router intercepts go last; each name in ROUTER_INTERCEPT becomes its own provider
            // under RouterIntentFilter, registered in the order the table lists them.
            registerMultiProviders(RouterIntentFilter.class, ROUTER_INTERCEPT);
        }

        /**
         * 多个实现 注册
         */
        private static <T> void registerMultiProviders(
                Class<T> clazz, String[] providerNames) {
            // The explicit <T> witness ties the list's element type to clazz's type parameter;
            // nothing in apis' arguments mentions T, so without it T would be inferred as Object
            // and the loop variable type would not match.
            for (ReflectProvider<T> provider : ServiceRegistryInitializer.<T>apis(providerNames)) {
                // One register call per class name, in array order; an empty array registers
                // nothing, and a null array fails with a NullPointerException inside apis before
                // any call is made.
                ServiceRegistry.register(clazz, provider);
            }
        }

        /**
         * 反射创建实例列表
         *
         * @param classes 类名列表
         * @return Provider集合
         */
        private static <T> List<ReflectProvider<T>> apis(String[] classes) {
            // Presized to the number of names, since exactly one provider is created per entry;
            // for JS_API that is fifteen providers. Repeated names are not filtered and would
            // yield two providers for the same class.
            List<ReflectProvider<T>> providers = new ArrayList<>(classes.length);
            for (String className : classes) {
                // No lookup happens here: the constructor only stores the string, so a wrong name
                // is accepted and surfaces only on provide().
                ReflectProvider<T> servicePure = new ReflectProvider<>(
                        className
                );
                providers.add(servicePure);
            }
            return providers;
        }

        /**
         * 通过反射new出实例的Provider
         */
        private static class ReflectProvider<T> implements
                ServiceProvider<T> {

            /**
             * Fully qualified binary name, with '$' for nested classes; final, so a provider
             * always resolves the same class.
             */
            private final String classFullName;

            /**
             * @param classFullName 类的全限定类名
             */
            private ReflectProvider(String classFullName) {
                // Not validated or null-checked; a null name would make Class.forName throw
                // NullPointerException, which provide() turns into an Error.
                this.classFullName = classFullName;
            }

            /**
             * The cast to T is unchecked because of erasure, so an object whose class does not
             * implement the key interface is returned without complaint and fails with
             * ClassCastException where the caller first uses it as T.
             */
            @SuppressWarnings("unchecked")
            @Override
            public T provide() {
                // Any failure is caught as Throwable and rethrown as an Error with the original as
                // its cause: a missing class, a class with no accessible no-argument constructor,
                // or an exception from the constructor itself, which Class.newInstance passes
                // through even when checked. Callers catching only Exception will not intercept
                // it.
                try {
                    // Every call loads the class if needed, running its static initialisers on the
                    // first call, and constructs a fresh instance; for example, provide() on the
                    // Logger binding reflectively calls new LoggerImpl() each time it is invoked.
                    return (T) Class.forName(classFullName).newInstance();
                } catch (Throwable th) {
                    // 获取实例失败就不能正常使用，直接抛error
                    throw new Error(th);
                }
            }
        }
    }
}
