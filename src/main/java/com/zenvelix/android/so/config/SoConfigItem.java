/*
 * Describes one library; enable, load and mode are strings compared case-insensitively with
 * "true", "remote" and "silent", and so lists download variants per CPU.
 */
package com.zenvelix.android.so.config;

import java.io.Serializable;
import java.util.List;

public class SoConfigItem implements Serializable{
    public String enable;
    public String name;
    public String title;
    public String load;
    public String mode;
    public String schema;
    public List<SoItem> so;


    public static class SoItem implements Serializable {
        public String md5;
        public String cpu;
        public String downloadUrl;
        public long size;

        /**
         * Size is left out of this text.
         */
        @Override
        public String toString(){
            return "SoItem{" +
                    "md5='" + md5 + '\'' +
                    ", cpu='" + cpu + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }

}
