/*
 * Declares a flat catalogue of setting keys and numeric codes, with no methods and no mutable
 * state. Each String key is read from the array f.a by index when the interface is first
 * initialized, so the key text lives in that array and each field here only names a slot in it.
 * The int constants are compile-time values placed near the keys or events they appear with. They
 * give the allowed codes or bit flags. Nothing here checks that a value stored under a key falls
 * within those codes.
 */
package com.uc.webview.export.extension;

import com.uc.webview.base.f;

/**
 * Interface fields are implicitly public static final. The String fields are not compile-time
 * constants, so the first access to any of them initializes the interface and runs every f.a read
 * below. The highest index used is 242, so f.a must hold at least 243 entries. If it does not,
 * initialization throws ArrayIndexOutOfBoundsException and later accesses fail with
 * NoClassDefFoundError. The int fields are inlined into callers at compile time: reading them does
 * not initialize the interface, and changing one needs callers to be recompiled.
 */
public interface SettingKeys {
    /**
     * Fields are not declared in index order, and the index is the only link to the key text.
     * Reusing an index that is already taken would make two names resolve to the same string.
     */
    String AXSupportServiceList = f.a[159];
    String AdaptiveLayoutBlacklist = f.a[196];
    String AdaptiveLayoutEnable = f.a[15];
    String ActivityStatus = f.a[113];
    /**
     * The codes listed under ActivityStatus run 0 to 5 without gaps, and 0 is the unknown case.
     */
    int ACTIVITY_STATUS_UNKNOWN = 0;
    int ACTIVITY_STATUS_PAUSE = 1;
    int ACTIVITY_STATUS_RESUME = 2;
    int ACTIVITY_STATUS_DESTROY = 3;
    int ACTIVITY_STATUS_SCREEN_LOCK = 4;
    int ACTIVITY_STATUS_SCREEN_UNLOCK = 5;
    String AllowCommitAllPerfData = f.a[16];
    String AllowJSSetInfoList = f.a[197];
    String AllowPopupList = f.a[198];
    String ApolloSettings = f.a[158];
    String AppMode = f.a[91];
    /**
     * The codes listed under AppMode are 0, the default, and 1.
     */
    int APP_MODE_DEFAULT = 0;
    int APP_MODE_TINKER_PATCH = 1;
    String AudioOutputUseAAudio = f.a[17];
    String BPGLibPath = f.a[160];
    String BackupRenderWarmupStrategy = f.a[92];
    /**
     * The default of -1 sits below DISABLE (0), so a test such as value > 0 treats the default and
     * the disabled case alike. Only an exact comparison tells them apart.
     */
    int BACKUP_RENDER_WARMUP_STRATEGY_DEFAULT = -1;
    int BACKUP_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    int BACKUP_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    int BACKUP_RENDER_WARMUP_STRATEGY_AFTER_MAIN_RENDER_READY = 2;
    String BlockBackgroundMediaPlay = f.a[18];
    String BwListEmbedderWarmUpUrls = f.a[199];
    String BwListUploadStatKeys = f.a[200];
    String CORSWhiteList = f.a[202];
    /**
     * This key takes index 0, the lowest slot in f.a used here.
     */
    String CachePageFreeFirstThanKeep = f.a[0];
    String CachePageNumber = f.a[93];
    String CachePageNumberOnCritical = f.a[94];
    String CachePageNumberOnModerate = f.a[95];
    String CaptureEnableWaitLoad = f.a[19];
    /**
     * The cookie type codes run 1 to 4 and have no 0 member. The matching key, UCCookieType, is
     * declared much further down.
     */
    int COOKIE_TYPE_SYSTEM = 1;
    int COOKIE_TYPE_UC = 2;
    int COOKIE_TYPE_UC_ENCRYPT = 3;
    int COOKIE_TYPE_HYBRID = 4;
    String CommonLibDir = f.a[143];
    String CommonLibParsName = f.a[144];
    String CommonLibUrl32 = f.a[145];
    String CommonLibUrl64 = f.a[146];
    String CookiesBlacklistForJs = f.a[147];
    String CoreDexPath = f.a[148];
    String CoreLibPath = f.a[149];
    /**
     * The core-ready codes run 1 to 6 and have no 0 member, so a zeroed int is not one of them.
     */
    int CORE_TYPE_READY_U4 = 1;
    int CORE_TYPE_READY_INIT_FAILED = 2;
    int CORE_TYPE_READY_DOWNLOAD_FALLBACK = 3;
    int CORE_TYPE_READY_WAIT_TIMEOUT = 4;
    int CORE_TYPE_READY_NO_INIT_TASK = 5;
    int CORE_TYPE_READY_FORCE_SYSTEM = 6;
    String CoreOdexPath = f.a[150];
    String CpnDownloadCrest = f.a[165];
    String CpnTaskDelayTime = f.a[114];
    String CustomAttributesControlType = f.a[115];
    String CustomFont = f.a[1];
    String DecodeFailIsOn = f.a[26];
    String DisableAlivePlayerLimit = f.a[208];
    String DisableAutoplayMACList = f.a[209];
    String DisableAutoplayMANList = f.a[210];
    String DisableBFCache = f.a[2];
    String DisableExitFullscreenWhenJsPrompt = f.a[27];
    String DisableExtendViewTitles = f.a[194];
    String DisableExtendViewFloat = f.a[234];
    /**
     * This key reads a different slot (223) from DisableExtendViewFloat (234), so the two are
     * separate keys, not aliases.
     */
    String LocalDisableExtendViewFloat = f.a[223];
    String DisableImageView = f.a[24];
    String DisableJsFullscreenWhenHybrid = f.a[28];
    String DisableMSEAdaptiveList = f.a[211];
    String DisableShowNativeCtrlWhenLoading = f.a[212];
    String DiscardableDataKeepSecond = f.a[96];
    String DiscardableLimitBytes = f.a[97];
    String DiscardableReleaseFreeAfterSecond = f.a[98];
    String DiscardableReleaseFreeAfterTimeSwitch = f.a[3];
    String DiscardableReleaseFreeUntilByte = f.a[99];
    String DispatchClickEventToJsList = f.a[204];
    String DistinguishJSError = f.a[4];
    String EmbedderBuildTimestamp = f.a[188];
    String EmbedViewEmbedSurfaceEnableList = f.a[205];
    String EmbedViewHybridRenderEnableList = f.a[206];
    String EmbedViewReattachList = f.a[207];
    String EmbedViewStatsEnable = f.a[23];
    String EmbedViewSurfaceDetectConfig = f.a[174];
    String EmbedViewTransparentTypeList = f.a[175];
    String EnableBeforePlayCallbackList = f.a[213];
    String EnableBelowFloatingWindow = f.a[86];
    String LocalEnableMSE = f.a[222];
    String MSEHybridWhiteList = f.a[224];
    String EnableBindPerformanceCore = f.a[29];
    String EnableBlockNavigation = f.a[30];
    String EnableCustomFont = f.a[25];
    String EnableDebugging = f.a[32];
    String EnableFDSanitizer = f.a[33];
    String FeatureStatsEnabled = f.a[34];
    String EnableFitScreenTextWrap = f.a[35];
    String FitScreenTextWrapBlacklist = f.a[218];
    String EnableGPUProcessOnLowEndDevice = f.a[36];
    String EnableGetCacheFileList = f.a[214];
    String EnableHttpCacheWhileUsingNetworkHosting = f.a[37];
    String EnableInRendererGpu = f.a[7];
    String EnableKLog = f.a[40];
    String EnableKeywordHyperlink = f.a[38];
    String EnableKeywordHyperlinkStat = f.a[39];
    String EnableLottie = f.a[41];
    String EnableLottieStatsUrl = f.a[42];
    String EnableLowLatencyCompat = f.a[43];
    String EnableMSEAdaptive = f.a[52];
    String EnableMSEUseHybrid = f.a[44];
    String EnableNetworkBrotli = f.a[20];
    String EnableNetworkHosting = f.a[21];
    String EnableNetworkHostingDisbaleDataInflated = f.a[22];
    String EnablePreloadVideoBasedResponseHeader = f.a[215];
    String EnablePreloadVideoSourceList = f.a[216];
    String EnableRunInSeperateThread = f.a[45];
    String EnableSameSiteCookieDegradation = f.a[8];
    String EnableWebrtcH265 = f.a[50];
    String EnableWebViewListenerStandardization = f.a[82];
    String H264EncoderType = f.a[117];
    String EnableSnapshotBackgroundDeserialize = f.a[47];
    String EnableShouldInterceptRequest = f.a[46];
    String EnableV8ContextSnapshot = f.a[49];
    String EnableVideoSuperToolbar = f.a[217];
    String EnableVideoViewUnderWebView = f.a[231];
    String ExtendViewAutoFloatMinDuration = f.a[116];
    String ExtImgDecoderOn = f.a[53];
    String FFMpegAudioDecoderSoPaths = f.a[172];
    String NonHybridForMutedAndNoControls = f.a[56];
    String FocusAutoPopupInputWhitelist = f.a[226];
    String ForceEnableUserSelect = f.a[9];
    String GlobalDefaultUserAgent = f.a[151];
    String GlobalWebviewUA = f.a[152];
    String GpuProcMode = f.a[101];
    /**
     * These four codes sit under GpuProcMode and have the same -1 to 2 values as the GPU_PROCESS
     * group just below. For example, 1 is both WEBVIEW_MULTI_PROCESS_NORMAL and
     * GPU_PROCESS_IN_PROCESS, so a bare int does not reveal which group it came from.
     */
    int WEBVIEW_MULTI_PROCESS_DEFAULT = -1;
    int WEBVIEW_MULTI_PROCESS_SINGLE = 0;
    int WEBVIEW_MULTI_PROCESS_NORMAL = 1;
    int WEBVIEW_MULTI_PROCESS_ISOLATE = 2;
    int GPU_PROCESS_DEFAULT = -1;
    int GPU_PROCESS_SINGLE = 0;
    int GPU_PROCESS_IN_PROCESS = 1;
    int GPU_PROCESS_FULL = 2;
    String GrDiscardableLimitByte = f.a[102];
    String GrDiscardableLowEndLimitByte = f.a[103];
    String GrResourceCacheLimitByte = f.a[104];
    String GrResourceCacheLowEndLimitByte = f.a[105];
    String GwpAsanConfig = f.a[153];
    String HAUseEfs = f.a[54];
    String HideUcwebBlackList = f.a[201];
    String HybridCoveredCheckBlockList = f.a[219];
    String HybridCoveredCheckType = f.a[118];
    String IgnoreSeekToEnd = f.a[238];
    String IgnoreTouchOnFloatingWin = f.a[55];
    String InjectJSInHeadHostList = f.a[203];
    String InjectInHeadJavaScript = f.a[170];
    String InjectInHeadJavaScriptUrl = f.a[171];
    /**
     * These are single-bit flags, 1 through 128, meant to be combined with OR. For example,
     * STARTED | DEX_VERIFIED | DEX_READY = 1 + 2 + 4 = 7, and a test for SUCCESS is (status & 32)
     * != 0.
     */
    int INIT_STATUS_NONE = 0;
    int INIT_STATUS_STARTED = 1;
    int INIT_STATUS_DEX_VERIFIED = 2;
    int INIT_STATUS_DEX_READY = 4;
    int INIT_STATUS_LIB_VERIFIED = 8;
    int INIT_STATUS_CORE_SO_PRELOADING = 16;
    int INIT_STATUS_SUCCESS = 32;
    int INIT_STATUS_FAILED = 64;
    int INIT_STATUS_FIRST_U4_WEBVIEW = 128;
    /**
     * Seven is the bit position of the highest flag, since 1 << 7 = 128. A loop over bits 0 to 7
     * inclusive therefore visits all eight flags.
     */
    int INIT_STATUS_MAX_BIT = 7;
    /**
     * This second set shares the INIT_STATUS prefix and also uses powers of two (0, 1, 2, 4, 8,
     * 16), but its values overlap the first set. IDLE equals NONE at 0, and 2 is both DEX_VERIFIED
     * and ENGINE_STARTING. A stored int has to be read knowing which set produced it.
     */
    int INIT_STATUS_IDLE = 0;
    int INIT_STATUS_NATIVE_INTIALIZING = 1;
    int INIT_STATUS_ENGINE_STARTING = 2;
    int INIT_STATUS_FIRST_WEBVIEW_CREATING = 4;
    int INIT_STATUS_URL_LOADING = 8;
    int INIT_STATUS_ENGINE_INITED = 16;
    String IsHardwareAC = f.a[10];
    String IsInternationalVersion = f.a[78];
    String IsolateRenderWarmupStrategy = f.a[106];
    /**
     * The isolate strategy codes are -1, 0, 1, 3 and 4, with no 2. The BACKUP group above does use
     * 2, so the two groups are not interchangeable.
     */
    int ISOLATE_RENDER_WARMUP_STRATEGY_DEFAULT = -1;
    int ISOLATE_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    int ISOLATE_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_RENDER_READY = 3;
    int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_PAGE_FINISHED = 4;
    String IsRunningInWebViewSdk = f.a[13];
    String JsEvalVerboseBacktrace = f.a[83];
    String JsapiAsyncFunctionList = f.a[220];
    String KeywordHyperlinkBlacklist = f.a[221];
    String KeywordHyperlinkChannelDistribution = f.a[176];
    String KeywordHyperlinkCount = f.a[119];
    String KeywordHyperlinkInterval = f.a[120];
    String KeywordHyperlinkLength = f.a[121];
    String KeywordHyperlinkSensitiveWords = f.a[177];
    String LastUserInputTime = f.a[178];
    String LongPressTimeout = f.a[122];
    String MSEListType = f.a[125];
    String MaxDomTreeDepth = f.a[123];
    String MaxWebWorkerCountForBFCache = f.a[124];
    String MediaCodecType = f.a[109];
    String MediaDisableFloatingWindow = f.a[233];
    String MediaEnableAutoPlayList = f.a[239];
    String MediaPlayerLimits = f.a[179];
    String MediaPlayerPlugin = f.a[173];
    String NetworkHostingRetry = f.a[168];
    String NetworkHostingRetryCr = f.a[167];
    String NetworkHostingServiceInstance = f.a[180];
    String NetworkHostingUnSupportMethod = f.a[169];
    String NonInternalBussinessBids = f.a[225];
    String OpenCacheLog = f.a[14];
    String PageEnableAdBlock = f.a[5];
    String PageEnableForceDefaultVLinkColor = f.a[6];
    String PageFormSave = f.a[100];
    String PageImageLinkUnderlineType = f.a[108];
    String PageLayoutStyle = f.a[107];
    String PasswordFillPromptOnLoad = f.a[57];
    String PinchZoomStatsEnable = f.a[58];
    String PrerenderPendingLoadEvent = f.a[59];
    String PrivateDataDirSuffix = f.a[181];
    String QuarkHAUseEfs = f.a[60];
    String React16URLs = f.a[182];
    String React17URLs = f.a[183];
    String React18URLs = f.a[184];
    String RecordIsNoFootmark = f.a[12];
    String RemoveImageFromCache = f.a[61];
    String RenderPipelineType = f.a[110];
    /**
     * Unlike the process and warmup groups, this group's default is 0 rather than -1.
     */
    int RENDER_PIPELINE_TYPE_DEFAULT = 0;
    int RENDER_PIPELINE_TYPE_SYNC = 1;
    int RENDER_PIPELINE_TYPE_DIRECT = 2;
    String RenderProcMode = f.a[111];
    /**
     * The render process codes run -1 to 2 and then jump to 11 and 12. A range check such as value
     * <= 2 would reject the last two.
     */
    int RENDER_PROCESS_DEFAULT = -1;
    int RENDER_PROCESS_DISABLE = 0;
    int RENDER_PROCESS_NORMAL = 1;
    int RENDER_PROCESS_ISOLATE = 2;
    int RENDER_PROCESS_NORMAL_WITH_SECCOMP = 11;
    int RENDER_PROCESS_ISOLATE_WITHOUT_SECCOMP = 12;
    String ResourceBlockRequestRuleList = f.a[166];
    String SdkAuthExpiredTime = f.a[186];
    String SdkAuthProductId = f.a[187];
    String SdkDisableSysApiLevelsLimit = f.a[64];
    String SdkEmbedderStartTimeStamp = f.a[189];
    String SdkEnableCorruptionDetector = f.a[70];
    String SdkEnableLogToCrashCachedInfo = f.a[68];
    String SdkEnablePreStartCoreEngine = f.a[71];
    String SdkEnableReportInitFailedLog = f.a[66];
    String SdkEnableReportWebViewInvalidThread = f.a[67];
    String SdkEnableReuseAndSameCoreNotReExtract = f.a[73];
    String SdkEnableReuseLastCore = f.a[72];
    String SdkEnableStats = f.a[65];
    String SdkEnableLogToLogCat = f.a[69];
    String SdkEnableUVSampling = f.a[79];
    String SdkEnableUseTempDirToExtract = f.a[76];
    String SdkEnableWebviewWarmup = f.a[74];
    String SdkEnabledAbiX86Detector = f.a[75];
    String SdkExtractCountWhileInitFailed = f.a[130];
    String SdkHttpConnReadTimeOut = f.a[131];
    String SdkHttpConnTimeOut = f.a[132];
    String SdkInitFailedAndFallbackSystem = f.a[77];
    String SdkInitWebViewMaxWaitMillis = f.a[133];
    String SdkLibVerifyPolicy = f.a[138];
    /**
     * The verify policy codes rise from 0 (NONE) through 1 to 2 (FULL).
     */
    int LIB_VERIFY_POLICY_NONE = 0;
    int LIB_VERIFY_POLICY_QUICK = 1;
    int LIB_VERIFY_POLICY_FULL = 2;
    String SdkNativeLibDigestType = f.a[134];
    /**
     * The digest type codes start at 2. Values 0 and 1 are not members of this group.
     */
    int LIB_DIGEST_TYPE_MD5 = 2;
    int LIB_DIGEST_TYPE_SHA1 = 3;
    int LIB_DIGEST_TYPE_SHA256 = 4;
    String SdkPatchMode = f.a[135];
    /**
     * The patch mode codes run 0 to 2, with 0 as DISABLE.
     */
    int SDK_PATCH_MODE_DISABLE = 0;
    int SDK_PATCH_MODE_DOWNLOAD_BASE = 1;
    int SDK_PATCH_MODE_ENABLE = 2;
    String SdkPostInitNewCoreDelayMillis = f.a[136];
    String SdkStatsInlandServer = f.a[192];
    String SdkStatsInterServer = f.a[191];
    String SdkStatsUploadCrazyTime = f.a[193];
    String SdkStatsUploadInterval = f.a[137];
    String SdkSysApiLevelsLimitList = f.a[190];
    String SdkUseUCPlayer = f.a[81];
    String SdkUsingDebugingCore = f.a[80];
    String SdkFullCapacityCoreBlackList = f.a[227];
    String SendDecodeFailWebviewEvent = f.a[62];
    String ShouldInterceptRequestTimeoutLimit = f.a[126];
    String ShowMediaExtendViewType = f.a[127];
    String ShowNativeCtrlWhenLoadingType = f.a[128];
    String EnableWebviewEventEmptyScreen = f.a[51];
    /**
     * The event type codes are not contiguous. They run 0 to 26, then 31, 101 to 107, 110, 111 and
     * 201, so 27 to 30, 108 and 109 are unused. Code 106 is declared after 107, so declaration
     * order is not numeric order. A lookup table indexed directly by these codes needs 202 slots
     * and must handle the gaps.
     */
    int WEBVIEW_EVENT_TYPE_BLOCK_WINDOW = 0;
    int WEBVIEW_EVENT_TYPE_HIDE_SOFTKEYBOARD = 1;
    int WEBVIEW_EVENT_TYPE_SHARE_VIDEO = 2;
    int WEBVIEW_EVENT_TYPE_SHOW_VIDEO_GESTURE_GUIDE = 3;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0 = 5;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1 = 6;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3 = 8;
    int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN = 9;
    int WEBVIEW_EVENT_TYPE_LOADING_USER_TRIGGER = 10;
    int WEBVIEW_EVENT_TYPE_LOADING_OTHER_TRIGGER = 11;
    int WEBVIEW_EVENT_TYPE_NETWORK_IP_RESOLVED = 12;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_PAINT = 13;
    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_TRACE = 14;
    int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN_INFO = 15;
    int WEBVIEW_EVENT_TYPE_BASE_COLOR_EMPTY_SCREEN = 16;
    int WEBVIEW_EVENT_TYPE_FIRST_PAINT = 17;
    int WEBVIEW_EVENT_TYPE_WEBGL_JS_ERROR = 18;
    int WEBVIEW_EVENT_TYPE_WEBGL_ERROR_STATE = 19;
    int WEBVIEW_EVENT_TYPE_LINKID_NOTIFICATION = 20;
    int WEBVIEW_EVENT_TYPE_NO_MATCH_IMG_DECODER = 21;
    int WEBVIEW_EVENT_TYPE_GETJS_URL = 22;
    int WEBVIEW_EVENT_TYPE_MULTI_COLOR_EMPTY_SCREEN = 23;
    int WEBVIEW_EVENT_TYPE_DETACHED_FROM_WINDOW = 24;
    int WEBVIEW_EVENT_TYPE_BEFORE_NAVIGATION = 25;
    int WEBVIEW_EVENT_TYPE_PAGE_STARTED_EX = 26;
    int WEBVIEW_EVENT_TYPE_COMMIT_PRERENDER = 31;
    int WEBVIEW_EVENT_TYPE_VIDEO_ENTER_FULLSCREEN = 101;
    int WEBVIEW_EVENT_TYPE_VIDEO_EXIT_FULLSCREEN = 102;
    int WEBVIEW_EVENT_TYPE_MEDIA_MESSAGE_STATS = 103;
    int WEBVIEW_EVENT_TYPE_VIDEO_DATA_USED = 104;
    int WEBVIEW_EVENT_TYPE_AUDIO_DATA_USED = 105;
    int WEBVIEW_EVENT_TYPE_ON_RENDER_PROCESS_READY = 107;
    int WEBVIEW_EVENT_TYPE_WEB_PAGE_USES_WEBGL = 106;
    int WEBVIEW_EVENT_TYPE_ON_GPU_PROCESS_READY = 110;
    int WEBVIEW_EVENT_TYPE_WEBGLCONTEXT_EVENT_LISTENER_COUNT_CHANGED = 111;
    int WEBVIEW_EVENT_TYPE_ADBLOCK_CSS_RULE_MATCHED = 201;
    /**
     * The GPU-process-gone codes are single bits, 1, 2, 4 and 8, and can be combined. For example,
     * a crash with WebGL present gives 1 | 2 = 3, and each flag is tested with & against its own
     * bit.
     */
    int GPU_PROC_GONE_INFO_TYPE_CRASHED = 1;
    int GPU_PROC_GONE_INFO_TYPE_HAS_WEBGL = 2;
    int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTLOST_HAD_SET = 4;
    int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTRESTORED_HAD_SET = 8;
    String T1T3DetailSampleRate = f.a[129];
    String T2StatRenderProcessConnected = f.a[185];
    String TempKuyingCheckWithPort = f.a[63];
    String ThreadWatchdogWatchList = f.a[164];
    String ThreadWatchdogAlarmDuration = f.a[161];
    String ThreadWatchdogDumpJSRate = f.a[162];
    String ThreadWatchdogDumpNativeRate = f.a[163];
    String UBIUtdId = f.a[157];
    String UBISiLang = f.a[154];
    String UBISiVersion = f.a[155];
    String UBISn = f.a[156];
    /**
     * This is the key declared for the UC cookie type. The COOKIE_TYPE codes, 1 to 4, appear near
     * the top of the interface.
     */
    String UCCookieType = f.a[112];
    String UIIsNightMode = f.a[11];
    String U4StateLineSwitch = f.a[195];
    String UndefineStatsEnabled = f.a[48];
    String ConsoleUndefStatsEnabled = f.a[31];
    String V8CodeCacheThresholdMB = f.a[139];
    String V8SnapshotHeaderVersion = f.a[140];
    /**
     * Of the verification codes, 0 is OK and 1 to 8 each name a different failure. A != 0 test
     * therefore separates success from all eight failure codes.
     */
    int VERIFY_CORE_OK = 0;
    int VERIFY_CORE_FILE_INVALID = 1;
    int VERIFY_CORE_LIBRARIES_MISSING = 2;
    int VERIFY_CORE_LIBRARIES_INVALID = 3;
    int VERIFY_CORE_SIZE_INVALID = 4;
    int VERIFY_CORE_CONTENT_INVALID = 5;
    int VERIFY_CORE_NO_LIBINFO = 6;
    int VERIFY_CORE_EXCEPTION = 7;
    int VERIFY_CORE_INVALID_CORE_DEX = 8;
    String VideoCustomAttributesWhiteList = f.a[232];
    String VideoDisablePopstate = f.a[240];
    String VideoDisableMSE = f.a[235];
    String VideoDisableMetaAutoPlay = f.a[84];
    String VideoMSEWhiteList = f.a[228];
    String VideoEnableAutoLandscape = f.a[85];
    String VideoEnableMSE = f.a[87];
    String VideoEnableUploadStats = f.a[230];
    String VideoEnablePreciseSeek = f.a[236];
    String VideoIgnoreFirstPos = f.a[237];
    String VideoUseSurfaceView = f.a[241];
    String VideoUseStandardMode = f.a[88];
    String VideoUseStandardModeList = f.a[229];
    String VideoIgnorePlayWhenVisible = f.a[89];
    /**
     * Index 242 is the highest slot read in this interface, and it sets the minimum length of f.a
     * at 243.
     */
    String VisibilityChangeEventDisable = f.a[242];
    String WPKStatPV = f.a[90];
    String WPKStatSampleRate = f.a[141];
    String XhrSyncTimeoutLimit = f.a[142];
}
