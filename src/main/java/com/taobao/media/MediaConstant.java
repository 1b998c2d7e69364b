/*
 * Holds the shared constants of the media player code: command names, remote-switch keys prefixed
 * ORANGE_, experiment keys prefixed ABTEST_, definition and codec names, network labels and status
 * codes. The class has no methods and no state beyond these fields, so no call order applies.
 * Fields that are static final with literal values are compile-time constants, and javac copies
 * them into every class that reads them, so changing one means rebuilding those classes. The
 * fields without final are read at run time, and any code may reassign them, which changes the
 * value for every reader in the process.
 */
package com.taobao.media;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and an instance carries nothing.
 */
public class MediaConstant {
    /**
     * The CMD_ names are not final, so any code can reassign them at run time, and a reader that
     * copied the string earlier keeps the old value. The first three start with a double
     * underscore and the rest do not, so a command must be matched by its exact value.
     */
    public static String CMD_SET_VIEW_VISIBLE="__setViewVisible";

    public static String CMD_LIVE_PUSH_CONTROL_INFO="__livePushControlInfo";

    public static String CMD_LIVE_REMOVE_CONTROL_INFO="__liveRemoveControlInfo";

    public static String CMD_GET_LOW_SPEED_POLICY="getLowSpeedPolicy";

    public static String CMD_SET_ENABLE_ADAPTIVE_LIVE_SWITCH="enAdaptiveLiveSwitch";

    public static String CMD_ENTER_FLOATING="enterFloating";

    public static String CMD_UPDATE_PLAY_EX="updatePlayEx";

    public static String CMD_SET_INIT_DEFINITION="initDefinition";

    public static String CMD_SWITCH_SCENE = "switchScene";

    public static final String CHINA_UNICOM_NETFLOW_LASTDATE="ChinaUnicomNetFlowLastDate";
    public static final String NON_CHINA_UNICOM_NETFLOW_LASTDATE="NonChinaUnicomNetFlowLastDate";

    /** appkey**/
    public static final String APPKEY = "appKey";

    /** 默认**/
    public static final String DEFAULT_FROM = "default";

    /**
     * Shares the value default with DEFAULT_FROM and DEFINITION_DEFAULT, so a check on the value
     * alone cannot tell which of the three a string came from.
     */
    public static final String PAGE = "default";

    public static final String ORIGIN_PAGE = "full_screen";

    /** 小视频**/
    public static final String ORIGINBIZ = "tbduanshipin";

    /** 收藏列表**/
    public static final String COLLECT_URL = "https://favorite.taobao.com/collect_list.htm";

    /** 视频详情**/
    public static final String VIDEO_DETAIL = "http://h5.m.taobao.com/dwvideo/detail.html";

    public static final String DW_VIDEO_DETAIL_ACTION = "dw.video.detail.action";

    /**
     * 指定码率 UD 档位
     */
    public static final int RATE_ADAPTER_UD_FIRST = 4;

    /**
     * 指定码率 LD 档位
     */
    public static final int RATE_ADAPTER_LD = 3;

    /**
     * 指定码率 SD 档位
     */
    public static final int RATE_ADAPTER_SD = 2;

    /**
     * 指定码率 HD 档位
     */
    public static final int RATE_ADAPTER_HD = 1;

    /**
     * Definition names are lowercase strings matched by exact value. The RATE_ADAPTER_ tiers above
     * are ints numbered HD 1, SD 2, LD 3, UD 4, which is a separate scheme. Converting between a
     * tier and a name therefore needs an explicit mapping, not a position in this list.
     */
    public static final String DEFINITION_UD = "ud";
    public static final String DEFINITION_HD = "hd";
    public static final String DEFINITION_MD = "md";
    public static final String DEFINITION_SD = "sd";
    public static final String DEFINITION_LD = "ld";
    public static final String DEFINITION_LLD = "lld";
    public static final String DEFINITION_CUSTOM = "custom";
    public static final String DEFINITION_DEFAULT = "default";
    /**
     * The H.265 definition names use the suffix _265, while the codec constant H265 below is h265.
     * One cannot be built from the other: sd plus an underscore plus h265 gives sd_h265, not
     * sd_265.
     */
    public static final String DEFINITION_UD_H265 = "ud_265";
    public static final String DEFINITION_HD_H265 = "hd_265";
    public static final String DEFINITION_SD_H265 = "sd_265";
    public static final String DEFINITION_LD_H265 = "ld_265";
    public static final String H264 = "h264";
    public static final String H265 = "h265";
    /**
     * The transport variants join a codec name and a transport tag with an underscore.
     * H264_MINI_BFRTC keeps a capital B, so code that lowercases a value before calling equals
     * will not match it.
     */
    public static final String H264_BFRTC = "h264_bfrtc";
    public static final String H264_RTCLIVE = "h264_rtclive";
    public static final String H264_MINI_BFRTC = "h264_miniBfrtc";
    public static final String H264_ARTP = "h264_artp";
    public static final String H265_ARTP = "h265_artp";
    /**
     * Device levels are full words (high, middle, low), unlike the abbreviated definition names
     * above.
     */
    public static final String DEVICE_LEVEL_HIGHT = "high";
    public static final String DEVICE_LEVEL_MID = "middle";
    public static final String DEVICE_LEVEL_LOW = "low";

    /**
     * ORANGE_ fields hold only key names; nothing in this class reads the values behind them or
     * supplies defaults for them.
     */
    public static final String ORANGE_FPS_LIST_COLLECT_TIME_INTERVAL="fpsListCollectTimeInterval";
    public static final String ORANGE_FPS_LIST_COLLECT_MAX_COUNT="fpsListCollectMaxCount";

    public static final String ORANGE_DEGRADE_RENDER_EGL="enableDegradeEGLRender";
    public static final String ORANGE_DEGRADE_RENDER_EGL_MODEL_LIST="degradeEGLRenderModel";

    public static final String ORANGE_ENABLE_REBUILD_RENDER_VIEW_WHEN_REUSE ="enableRebuildRenderViewWhenReuse";

    //开启后H26X默认是硬件解码
    public static final String ORANGE_ENABLE_H26X_DEFAULT_HARDWARE ="enableH26XDefaultHardware";

    public static final String ORANGE_ENABLE_LIVE_SEEK_AFTER_RESUME_RECYCLE="enableSeekAfterResumeRecycle";

    /**
     * These short-form keys are separate from the longer h264HardwareDecode and h265HardwareDecode
     * keys further down, so an entry stored under one name is not seen through the other.
     */
    public static final String ORANGE_HARDWARD_H264_BLACK_LIST ="h264HdBlackL";
    public static final String ORANGE_HARDWARD_H265_BLACK_LIST ="h265HdBlackL";
    public static final String ORANGE_HARDWARD_H264_DEFAULT="h264HdDefault3";
    public static final String ORANGE_HARDWARD_H265_DEFAULT="h265HdDefault3";
    public static final String ORANGE_LIVE_HARDWARE_HEVC_BLACK="liveH265HardwareDecodeBlackList";

    //硬解出错后使用软解
    public static final String ORANGE_USE_SW_DECODER_AFTER_HW_ERROR="useSwDecoderAfterHwError";

    //Android 5.0 (L) 机型的h264,h265硬件解码黑白名单
    public static final String ORANGE_HARDWARE_HEVC_BLACK_FOR_L="h265HardwareDecodeBlackListForL";
    public static final String ORANGE_HARDWARE_HEVC_WHITE_FOR_L="h265HardwareDecodeWhiteListForL";
    public static final String ORANGE_HARDWARE_H264_BLACK_FOR_L="h264HardwareDecodeBlackListForL";
    public static final String ORANGE_HARDWARE_H264_WHITE_FOR_L="h264HardwareDecodeWhiteListForL";

    //hevc业务维度的黑名单
    public static final String ORANGE_HARDWARE_HEVC_BIZCODE_BLACK="h265HardwareDecodeBlackBizCodeList2";
    /**
     * The keys ending in 3 are separate from the BizCodeList2 key above. Only the exact string,
     * trailing digit included, selects an entry.
     */
    public static final String ORANGE_HARDWARE_HEVC_AUTHEN_BIZCODE_BLACK="h265HardwareDecodeBlackBizCodeList3";
    public static final String ORANGE_HARDWARE_HEVC_AUTHEN_BLACK="h265HardwareDecodeBlackList3";
    public static final String ORANGE_HARDWARE_HEVC_BIZCODE_BLACK_FOR_L="h265HardwareDecodeBlackBizCodeListForL";

    //h264硬件解码业务维度的黑名单
    public static final String ORANGE_HARDWARE_H264_BIZCODE_BLACK="h264HardwareDecodeBlackBizCodeList";
    public static final String ORANGE_HARDWARE_H264_BIZCODE_BLACK_FOR_L="h264HardwareDecodeBlackBizCodeListForL";

    public static final String ORANGE_PC_UNIT = "PCunitNew";

    public static final String ORANGE_DISABLE_PRELOAD_BIZCODE = "disablePreloadBizCodeList";

    public static final String ORANGE_LAZY_PICK_URL_BIZCODE="lazyVideoPlayBizCodeList";

    public static final String ORANGE_USE_PIC_MODE_BIZCODE="usePicModeBizCodeList";

    public static final String ORANGE_RTCLIVE_SVC_FOR_ALL_SUB_BUSINESS_LIST="RtcSvcForAllSubBusinessList";

    public static final String ORANGE_RTCLIVE_SVC_FOR_NUM_SUB_BUSINESS_LIST="RtcSvcForNumSubBusinessList";

    public static final String ORANGE_RTCLIVE_DEGRADE_RTS_ERROR_CODE_LIST="RtcLiveDegradeRtsErrorCodeList";

    public static final String ORANGE_IGNORE_TOAST_LIST_OF_PLAYSCENES="ignoreToastListOfPlayScenes";

    public static final String ORANGE_USE_SERVER_DEFINITIONPRIORITY="PCUseServerPriority";

    public static final String ORANGE_DISABLE_AUDIO_GAIN="DisableAudioGainControl";

    /**
     * The digit 2 at the end of each of the three switch-stream keys is part of the key itself,
     * not a separate parameter.
     */
    public static final String ORANGE_ENABLE_SWITCH_STREAM="enableSwitchStream2";

    public static final String ORANGE_ENABLE_SWITCH_STREAM_AB="enableSwitchStreamABExp2";

    public static final String ORANGE_ENABLE_SWITCH_STREAM_WITHOUT_AB="enableSwitchStreamWithoutABExp2";

    public static final String ORANGE_FORCE_USE_CACHE="forceUseCache";

    public static final String ORANGE_GET_IP_WITH_NO_WAIT="getIpWithNoWait";

    public static final String ORANGE_REMOVE_FILE_CACHE="removeFileCache";

    public static final String ORANGE_SUPPORT_SPAN_CACHE="enableSpanCache";

    public static final String ORANGE_REMOVE_SPAN_CACHE="removeSpanCache";

    public static final String ORANGE_ENABLE_ADD_UNDORDERED_STALL="enableAddUnorderedStall1";


    /**
     * The expression 15 * 1024 is folded at compile time to 15360, which is 120 times
     * MIN_BUFFER_SIZE_DEFAULT of 128. No unit is recorded for either, so both bounds are plain
     * ints.
     */
    public static final int MAX_BUFFER_SIZE_DEFAULT = 15 * 1024;
    public static final int MIN_BUFFER_SIZE_DEFAULT = 128;

    public static final String BUFFER_CONTROLLER_ENABLE = "bufferControllerEnable";

    /**
     * H5 through GOODSLIST_WEEX are not final, like the CMD_ names, so they are read at run time
     * and can be reassigned. The first three are uppercase; the last four are lowercase with an
     * underscore.
     */
    public static String H5 = "H5";
    public static String WEEX = "WEEX";
    public static String NATIVE = "NATIVE";
    public static String TRACKER_NATIVE = "tracker_native";
    public static String CONTENTTAG_NATIVE = "contenttag_native";
    public static String LABEL_WEEX = "label_weex";
    public static String GOODSLIST_WEEX = "goodslist_weex";
    //云控组
    public static final String DW_ORANGE_GROUP_NAME = "DWInteractive";

    public static final String SHOW_TYPE_FOLLOEW = "follow";

    public static final String SHOW_TYPE_SHOP = "shop";

    /**
     * The three source labels (these two and AUDIO_SOURCE below) are distinct strings, so a source
     * value matches at most one of them.
     */
    public static final String TBVIDEO_SOURCE = "TBVideo";
    public static final String LBLIVE_SOURCE = "TBLive";

    /**
     * Network labels keep the exact case shown, with WIFI all uppercase and Unknown in mixed case,
     * so an equals check needs the same case.
     */
    public static final String NET_UNKNOWN = "Unknown";
    public static final String NET_WIFI = "WIFI";
    public static final String NET_2G = "2G";
    public static final String NET_3G = "3G";
    public static final String NET_4G = "4G";
    public static final String NET_5G = "5G";
    //source
    public static final String AUDIO_SOURCE = "TBAudio";
    public static final String SNET = "SNet";
    public static final String SOS = "SOS";
    public static final String SRID = "SRid";
    public static final String SBIZCODE = "SBizCode";

    /**
     * Status codes here and further down are kept as strings, not ints, so they must be compared
     * with equals against a string. An int such as 20002 would have to be converted first.
     */
    public static final String VIDEO_URL_ERROR_CODE = "20002";

    public static final String ORANGE_ENABLE_MEMORY_MANAGER = "enMemMan2";
    public static final String ORANGE_ENABLE_MEMORY_MANAGER_PERCENT = "enMemManPerc";
    public static final String ORANGE_ENABLE_MEMORY_MANAGER_TRIM_NUM = "trimNum";
    public static final String ORANGE_ENABLE_MEMORY_MANAGER_RESTORE_PLAYER_NUM_TIME = "resPlayerNumTime";

    public static final String ORANGE_ENABLE_LOW_SPEED_POLICY = "enLowSpeedPolicy";

    public static final String ORANGE_ENABLE_WARMUP = "EnableWarmup";

    public static final String ORANGE_ENABLE_RELEASE_IN_UI_THREAD_ONLY_ERROR = "enReleaseInUIThreadOnlyError";

    public static final String ORANGE_ENABLE_USE_DEVICE_LEVEL = "enableUseDeviceLevel";

    public static final String ORANGE_ENABLE_MEDIACODEC_FIRST_FRAME_FLUSH_OPT="enableMediacodecFlushOpt";

    public static final String ORANGE_ENABLE_VF_PLUGIN = "enableVFPlugin1";

    public static final String ORANGE_ENABLE_SWITCH_LIVE_BY_NET_SPEED = "enSwitchLiveByNetSpeed";

    /**
     * The FLV and M3U8 keys are separate entries, so each stream format is switched on its own.
     */
    public static final String ORANGE_ENABLE_NOTIFY_HTTP_DNS_FLV = "FlvHttpDNSIpCacheEnabled";

    public static final String ORANGE_ENABLE_NOTIFY_HTTP_DNS_M3U8 = "M3u8HttpDNSIpCacheEnabled";

    public static final String ORANGE_SET_THREADPOOL_KEEP_LVIE = "setThreadPoolKeepLive";

    public static final String ORANGE_ENABLE_SYNC_NOTIFY_HTTP_DNS = "syncNotifyHttpDNS";

    public static final String ORANGE_ENABLE_SELECT_LIVE_URL_BY_NEW_POLICY = "enSelLiveNewPolicy";

    public static final String ORANGE_ENABLE_SELECT_LIVE_URL_BY_NEW_DEFINITION = "enSelLiveNewDef";

    public static final String ORANGE_ENABLE_SELECT_LIVE_URL_BY_NEW_DEFINITION_WHITE_MODEL_AND_SDK = "newDefiWhiteModelAndSdk";

    /**
     * This is the only key in the class with a hyphen, so it must be looked up by the full string.
     */
    public static final String ORANGE_ENABLE_ADAPTIVE_LIVE = "enAdaptiveLive-gray1";

    public static final String ORANGE_LIVE_ROOM_BIZ_CODE = "liveRoomBizCode";

    public static final String ORANGE_ENABLE_REATTACH_CONTEXT = "enReAttCont";

    public static final String ORANGE_ENABLE_MULTI_SURFACE_SWITCH_STREAM = "enableMultiSurfaceSwitchStream";

    public static final String ORANGE_ENABLE_SWITCH_TO_NEW_DEFINITION = "enSwitchToNewDef";

    public static final String ORANGE_ENABLE_REFRESH_TO_SWITCH = "enRefreshToSwitch";

    public static final String ORANGE_MAX_HARDWARE_CONTINOUS_DECODE_ERROR_COUNT = "maxHardwareDecodeErrorCount";

    public static final String ORANGE_STATIC_CONFIG_VPM_INFO = "staticConfigVPMInfo";

    public static final String ORANGE_VPM_COMMIT_MAP_INFO = "vpmCommitMapInfo";

    public static final String ORANGE_ENABLE_USE_NEW_INSTANCE_MANAGER = "enableUserNewInstanceManager";

    public static final String ORANGE_SUPPORT_SET_DEFAULT_PLAY_TOKEN = "supportHomePagePlayToken";
    public static final String ORANGE_ENABLE_AVSDK_EXTERN_TOKEN = "EnableAvsdkExternToken2";

    /**
     * These URL name keys are spelled differently from the transport codec values above;
     * rtcLiveUrl set against h264_rtclive differs in case as well as suffix. One cannot be derived
     * from the other by swapping a suffix.
     */
    public static final String RTCLIVE_URL_NAME = "rtcLiveUrl";
    public static final String BFRTC_URL_NAME = "bfrtcUrl";
    public static final String MINI_BFRTC_URL_NAME = "miniBfrtcUrl";

    public static final String ORANGE_MIN_VALID_ABNORMAL_FRAME_COUNT = "validAbnormalFrameCount";
    public static final String ORANGE_DISABLE_SEEK_ABNORMAL_TIME = "DisableSeparateSeekAbnormalTime";

    /**
     * In these long-form hardware decode keys, the H.264 pair has no trailing digit while the HEVC
     * pair ends in 2. The ForL lists above are separate keys again.
     */
    public static final String ORANGE_HARDWARE_H264_BLACK = "h264HardwareDecodeBlackList";
    public static final String ORANGE_HARDWARE_H264_WHITE = "h264HardwareDecodeWhiteList";
    public static final String ORANGE_HARDWARE_HEVC_BLACK = "h265HardwareDecodeBlackList2";
    public static final String ORANGE_HARDWARE_HEVC_WHITE = "h265HardwareDecodeWhiteList2";

    public static final String ORANGE_IS_PRE_RELEASE = "prerelease";

    public static final String ORANGE_CONTROL_USE_COMMON_THREADPOOL = "useAVSDKCommonThreadPool";

    public static final String ORANGE_ENABLE_FIX_NOFITY_RTC_SWITCH_ERROR_CALLBACK = "enFixRtcSwitchErrorCallback";

    public static final String TBLIVE_ORANGE_FUSION_MODE="SensorFusionCalibrate";
    /**
     * Unlike the fusion key beside it, TBLIVE_ORANGE_SENDSEI is not final, so it is read at run
     * time and can be reassigned.
     */
    public static String TBLIVE_ORANGE_SENDSEI = "SendSEI";

    /**
     * Each render-time key uses its own field name as its value.
     */
    public static final String RENDER_START_TIME = "RENDER_START_TIME";
    public static final String RENDER_END_TIME = "RENDER_END_TIME";

    public static final String ORANGE_ENABLE_COMMIT_EVENT_TRACK_ON_19997 = "commitEventTrackOn19997";
    public static final String ORANGE_DISABLE_FIX_PAUSE_FOR_ACTIVITY = "disaFixPause";
    public static final String ORANGE_DISABLE_FIX_PAUSE_ON_PREPARED = "disaFixPauseOnPrepared";

    public static final String ORANGE_ENABLE_CALCULATE_STALL_WITH_RTC_PLAY_RATE = "calculateStallWithRtcPlayRate";

    public static final String ORANGE_ENABLE_LIMIT_CACHE_SIZE_ENABLE = "limitCacheSizeEnable";

    public static final String ORANGE_ENABLE_FALLBACK_IN_PLAY_CONTROL = "enableFallbackInPlayControl";

    //是否从白名单中获取1080p的mp4
    public static final String ORANGE_ENABLE_1080P_MP4_FROM_WHITELIST = "enable1080pMp4FromWhitelist";

    public static final String ORANGE_VALID_DYNAMIC_PLAYEX_LIST ="validDynamicPlayExList";

    public static final String ORANGE_DISABLE_HARDWARD_IN_HARMONY ="disableHardwareInHarmony";
    public static final String ORANGE_CAL_RENDER_STALLED_NEW_BY_DIVIDED = "calRenderStalledNewByDivided";
    /**
     * The three instance-count keys are independent entries. The value of
     * ORANGE_MAX_PLAYING_INSTANCE_COUNT spells InStance with a capital S, and lookups must match
     * that exactly.
     */
    public static final String ORANGE_MAX_PLAYER_INSTANCE_COUNT = "maxInstanceCount";
    public static final String ORANGE_MAX_PLAYER_INSTANCE_COUNT_FOR_SBT="maxInstanceCountForSBT";
    public static final String ORANGE_MAX_PLAYING_INSTANCE_COUNT="maxPlayingInStanceCount";
    //回退到软解的最大次数
    public static final String ORANGE_MAX_SOFTWARE_BY_FALLBACK_COUNT="maxSoftwareByFallback";

    public static final String ORANGE_LOW_DEVICE_FIRST_RENDER_TIME = "lowDeviceFirstRenderTime";
    public static final String ORANGE_LOW_DEVICE_FIRST_AUDIO_COUNT = "lowDeviceFirstAudioCount";
    public static final String ORANGE_LOW_DEVICE_FIRST_VIDEO_COUNT = "lowDeviceFirstVideoCount";

    public static final String ORANGE_ENABLE_CAPTURE = "enableCapture";

    public static final String ORANGE_ABNORMAL_PLAY_SPEED_THRESHOLD="abnormalPlaySpeedThreshold";
    /**
     * The ABTEST_ values in this group are short flag names, kept apart from the module and
     * component names declared later.
     */
    public static final String ABTEST_USE_HEVC_BLACK_LIST_FIRST = "useblack";

    // H5 是否使用缓存的AB实验
    public static final String ABTEST_H5_USE_CACHE_ENABLE = "h5UseCache";
    /**
     * Module and component names for the H5 cache experiment, declared next to its
     * ABTEST_H5_USE_CACHE_ENABLE flag.
     */
    public static final String ABTEST_H5_USE_CACHE_MODULE = "h5UseCacheModule";
    public static final String ABTEST_H5_USE_CACHE_COMOPONENT = "h5UseCacheComponent";

    /**
     * 黑名单机型列表
     */
    public static String USE_INPUT_MEDIA_INFO_BLACK_LIST = "useInputMediaInfoBlackList";
    /**
     * 播放管理器业务黑名单列表
     */
    public static String PLAY_MANAGER_BIZCODES_BLACK_LIST = "playManagerBizCodesBlackList";

    public static final String ABTEST_USE_HARDWAR = "useHardware";
    public static final String ABTEST_USE_TBNET = "useTBNet";
    public static final String ABTEST_USE_BLUETOOTH_DEBUG = "useDebugBlueTooth";
    public static final String ABTEST_USE_HARDWAREAVC = "useAvcHardware";
    public static final String ABTEST_USE_HARDWAREHEVC = "useHevcHardware";
    public static final String ABTEST_USE_NEWSDK = "useNewSDK";
    public static final String ABTEST_USE_TAOBAOPLAYER = "useTaoBaoPlayer";

    public static final String ABTEST_USE_ABR = "useABR";

    public static final String ABTEST_USE_MEASURE = "useMeasure";
    public static final String ABTEST_USE_H265 = "useH265";

    public static final String ABTEST_USE_SPAN = "useSpan";

    public static final String ABTEST_NETSPEED = "useNetSpeed";

    /**
     * The trailing underscore is part of the value, so an exact lookup has to include it.
     */
    public static final String ABTEST_USE_HEARTBEAT = "useHeartBeat_";

    public static final String ABTEST_NEWPLAY_MANAGER = "useNewPlayManager";

    /**
     * Experiment module and component names are declared in pairs with matching stems, the module
     * string first and its component string later, for example dwinstance_avc_module and
     * dwinstance_avc_component.
     */
    public static final String ABTEST_NEWPLAY_MODULE = "dwinstance_newplay_module";
    public static final String ABTEST_AVC_MODULE = "dwinstance_avc_module";
    public static final String ABTEST_HEVC_MODULE = "dwinstance_hevc_module";
    public static final String ABTEST_DEVICEMEASURE_MODULE = "dwinstance_devicemeasure_module";
    public static final String ABTEST_PROXY_NETWORK_MODULE = "dwinstance_proxynet_module";
    public static final String ABTEST_ABR_MODULE = "mediaplay_abr_module";

    public static final String ABTEST_NEWPLAY_COMOPONENT = "dwinstance_newplay_component";
    public static final String ABTEST_AVC_COMOPONENT = "dwinstance_avc_component";
    public static final String ABTEST_HEVC_COMOPONENT = "dwinstance_hevc_component";
    public static final String ABTEST_DEVICEMEASURE_COMOPONENT = "dwinstance_devicemeasure_component";
    public static final String ABTEST_PROXY_NETWORK_COMOPONENT = "dwinstance_proxynet_component";

    public static final String ABTEST_ABR_COMOPONENT = "mediaplay_abr_component";

    public static final String ABTEST_PROXY_NETSDK_MODULE = "mediaplay_newsdk_module";

    public static final String ABTEST_PROXY_NETSDK_COMOPONENT = "mediaplay_newsdk_component";

    public static final String ABTEST_PLAYERCORE_MODULE = "playercore_module2";
    public static final String ABTEST_PLAYERCORE_COMOPONENT = "playercore_component2";

    public static final String ABTEST_HEARTBEAT_MODULE = "heartbeat_module";
    public static final String ABTEST_HEARTBEAT_COMOPONENT = "heartbeat_component";

    /**
     * This debug pair breaks the _module and _component suffix pattern used by the other pairs, so
     * its two names cannot be derived from a shared stem.
     */
    public static final String ABTEST_RTC_LIVE_PARAMS_MODULE_DEBUG = "rtcLiveParams";
    public static final String ABTEST_RTC_LIVE_PARAMS_COMOPONENT_DEBUG = "taolive";

    public static final String ABTEST_NETSPEED_MODULE = "netspeed_module";
    public static final String ABTEST_NETSPEED_COMOPONENT = "netspeed_component";

    public static final String ABTEST_CACHE_MODULE = "spancache_ab_module";
    public static final String ABTEST_CACHE_COMOPONENT = "spancache_ab_component";

    /**
     * The component value ends in componet, and lookups must match it letter for letter;
     * ABTEST_HEVC_HW_AUTHEN_COMPONENT has the same ending.
     */
    public static final String ABTEST_BLUECONNECT_MODULE_DEBUG = "blueconnect_debug_ab_module";
    public static final String ABTEST_BLUECONNECT_COMOPONENT_DEBUG = "blueconnect_debug_ab_componet";

    public static final String ABTEST_LIVE_LOWDEVICE_H265_MODULE = "live_lowdevice_h265_module";
    public static final String ABTEST_LIVE_LOWDEVICE_H265_COMOPONENT = "live_lowdevice_h265_component";

    public static final String ABTEST_LIVE_LOWDEVICE_HARDWARE_MODULE = "live_lowdevice_hardware_module";
    public static final String ABTEST_LIVE_LOWDEVICE_HARDWARE_COMOPONENT = "live_lowdevice_hardware_component";

    /**
     * 硬解时，黑名单机型列表
     */
    public static final String ABTEST_HEVC_HW_AUTHEN_MODULE = "blackList_ab_module";
    public static final String ABTEST_HEVC_HW_AUTHEN_COMPONENT = "blackList_ab_componet";

    /**
     * The three video status codes 1001, 1003 and 1004 are strings like VIDEO_URL_ERROR_CODE and
     * are all distinct, so a code string matches at most one of them.
     */
    public static final String VIDEO_NOT_AUDIT_CODE = "1003";

    public static final String VIDEO_NOT_EXISTS_CODE = "1001";

    public static final String VIDEO_SENTINEL_CODE = "1004";

    /**
     * Holds an Android API level. Level 23 is the one that added MediaCodec.setOutputSurface,
     * which lets a configured decoder change its output surface.
     */
    public static final int SDK_INT_FOR_OUTPUTSURFACE_AVAILABLE=23;

    //自适应码率白名单
    public static String ABR_ANCHORID_WHITE_LIST = "ABRAnchorIdWhiteList";

    /**
     * Like the other ORANGE_ fields, this is only a key name. Its value begins with hwDecoder
     * rather than the h264 or h265 prefixes used by the other hardware-decode list keys.
     */
    public static final String ORANGE_DISABLE_SET_HW_DECODER_FROM_BLACKLIST = "hwDecoderDisableFromBlackList";
}
