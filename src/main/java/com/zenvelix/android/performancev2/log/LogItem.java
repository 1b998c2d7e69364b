/*
 * Serializable record of one log entry. A fluent builder sets its public fields on a single
 * instance and returns that instance from build.
 */
package com.zenvelix.android.performancev2.log;

import java.io.Serializable;

public class LogItem implements Serializable {

    public String pageName;
    public String biz;
    public String keyId;
    public String event;
    public long timeStamp;
    public String msg;

    public static LogItemBuilder getLogBuilder() {
        return new LogItemBuilder();
    }

    public static class LogItemBuilder {

        /**
         * build returns this same instance, not a copy, so setter calls made after build still
         * change the returned item; use each builder for one item.
         */
        private LogItem item = new LogItem();

        public LogItemBuilder setPageName(String name) {
            item.pageName = name;
            return this;
        }

        public LogItemBuilder setBiz(String biz) {
            item.biz = biz;
            return this;
        }

        public LogItemBuilder setKeyId(String keyId) {
            item.keyId = keyId;
            return this;
        }

        public LogItemBuilder setEvent(String event) {
            item.event = event;
            return this;
        }

        public LogItemBuilder setTimeStamp(long timeStamp) {
            item.timeStamp = timeStamp;
            return this;
        }

        public LogItemBuilder setMsg(String msg) {
            item.msg = msg;
            return this;
        }

        public LogItem build() {
            return item;
        }

    }
}
