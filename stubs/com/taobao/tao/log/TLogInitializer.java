// Stand-in for the TLog SDK's set-up: keeps the level and debug switch that TLog reads, and the
// settings the app gives it. Uploading and message sending belong to the maker's servers and are
// not rebuilt.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;

    private volatile LogLevel mLogLevel = LogLevel.D;
    private volatile boolean mDebugMode;
    private String mRsaPublishKey;
    private TLogUploader mLogUploader;
    private TLogMessage mMessageSender;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    LogLevel getLogLevel() {
        return mLogLevel;
    }

    boolean isDebugMode() {
        return mDebugMode;
    }

    public void changeRsaPublishKey(String key) {
        mRsaPublishKey = key;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void setLogUploader(TLogUploader uploader) {
        mLogUploader = uploader;
    }

    public void setMessageSender(TLogMessage sender) {
        mMessageSender = sender;
    }

    /**
     * Only level is kept in this stub; the real TLog uses the other arguments to set up its log
     * files.
     */
    public Builder builder(Context context, LogLevel level, String namePrefix, String appName, String appKey, String appVersion) {
        return new Builder(level);
    }

    public class Builder {
        private final LogLevel level;

        Builder(LogLevel level) {
            this.level = level;
        }

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setSecurityKey(String securityKey) {
            return this;
        }

        public Builder setUserNick(String userNick) {
            return this;
        }

        public Builder setUtdid(String utdid) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder enableSlice(boolean enable) {
            return this;
        }

        public Builder setSliceSize(long size) {
            return this;
        }

        public Builder setSliceTotalSize(long size) {
            return this;
        }

        public Builder setMaxLogDays(int days) {
            return this;
        }

        /**
         * From here on TLog writes at the given level and above.
         */
        public void init() {
            if (level != null) {
                mLogLevel = level;
            }
        }
    }
}
