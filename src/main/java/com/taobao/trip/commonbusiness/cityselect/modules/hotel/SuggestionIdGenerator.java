/*
 * Builds a suggestion id from the device UTDID followed by the server-corrected current time in
 * "yyyy-MM-dd HH:mm:ss" form. The latest id is kept in a lazily created singleton and read back
 * later.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mtopsdk.mtop.global.SDKUtils;

public class SuggestionIdGenerator {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private SimpleDateFormat dateFormat = null;
    private static SuggestionIdGenerator instance = null;
    private String suggid;

    private SuggestionIdGenerator() {
        dateFormat = new SimpleDateFormat(TIME_FORMAT);
    }

    public static final synchronized SuggestionIdGenerator getInstance() {
        if (instance == null) {
            instance = new SuggestionIdGenerator();
        }
        return instance;
    }


    /**
     * Without a context the id is only the 19-character timestamp; each call replaces the previous
     * id.
     */
    public void generateSuggid(Context ctx) {
        StringBuilder builder = new StringBuilder();
        if (ctx != null) {
            builder.append(UTDevice.getUtdid(ctx));
        }
        builder.append(formatDate(SDKUtils.getCorrectionTimeMillis()));
        synchronized (this) {
            suggid = builder.toString();
        }
    }

    private String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns null until generateSuggid has run at least once.
     */
    public String getSuggid() {
        synchronized (this) {
            return suggid;
        }
    }

}
