/*
 * Holds the client-side description of an app session, device and login that is sent upstream,
 * along with a nested socket configuration whose defaults come from field initializers. All fields
 * are public and mutable. Both the outer class and SocketConfig implement Serializable, so they
 * travel as plain serializable data.
 */
package com.taobao.trip.coeus.bean;

import java.io.Serializable;

/**
 * 用户端上传数据结构体
 */
public class CoeusUserInfo implements Serializable {
    public String appEnv;
    public String utdid;
    public String systemType;
    public String date;
    public String appName;
    public String coeusVersion;
    public String nickname;
    public String version;
    public String build;
    public String bundleId;
    public String systemVersion;
    public String networkType;
    public String carrier;
    public String battery;
    public String device;
    public int appStatus;
    /**
     * Expected to hold a ZenvelixCoeusLoginType.getType() value (1 to 3), not the enum ordinal (0 to
     * 2).
     */
    public int loginType;
    public String loginTime;
    /**
     * Not initialized here, so it stays null until something assigns it, for example the result of
     * SocketConfig.makeConfig().
     */
    public SocketConfig socketConfig;

    /**
     * Each constant carries an explicit type code starting at 1. Code that stores loginType must
     * use getType() rather than ordinal(); reordering the constants changes their ordinals but not
     * these codes.
     */
    public enum ZenvelixCoeusLoginType {
        ZenvelixCoeusLoginTypeSandbox(1),
        ZenvelixCoeusLoginTypeDeubugger(2), //debugger
        ZenvelixCoeusLoginTypeAppLog(3), //app log
        ;
        private int type;

        private ZenvelixCoeusLoginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 配置信息
     */
    public static class SocketConfig implements Serializable {
        /**
         * 是否需要建立web socket链接
         */
        public boolean isWorking = true;
        /**
         * 启动时间
         */
        public String startupTime = "";
        /**
         * webSocket 实现的类名
         */
        public String className = "ZenvelixCoeusWebSocket";
        /**
         * 调试后台存活时间
         */
        public int survivalTime = 30;
        /**
         * 调试入口类型
         */
        public int openType = 1;

        /**
         * Returns a new instance holding the field defaults (isWorking true, survivalTime 30,
         * openType 1). No instance is shared between calls.
         */
        public static SocketConfig makeConfig() {
            SocketConfig config = new SocketConfig();
            return config;
        }
    }
}
