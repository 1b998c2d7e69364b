// Stand-in for the config centre SDK's (com.taobao.wswitch) queue of receipts that failed to send; they
// are kept in the app's preferences and taken out, as JSON, by the next sync request.
package com.taobao.wswitch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ReceiptInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiptUtil {
    private static final String KEY = "receipts";
    private static final List<ReceiptInfo> sReceipts = new ArrayList<ReceiptInfo>();
    private static SharedPreferences sPrefs;

    public static synchronized void init(Context context, String appKey) {
        if (context == null || sPrefs != null) {
            return;
        }
        sPrefs = context.getSharedPreferences("wswitch_receipt_" + appKey, Context.MODE_PRIVATE);
        try {
            List<ReceiptInfo> stored = JSON.parseArray(sPrefs.getString(KEY, null), ReceiptInfo.class);
            if (stored != null) {
                sReceipts.addAll(stored);
            }
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "stored receipts unreadable", e);
        }
    }

    public static synchronized void addReceipt(ReceiptInfo receiptInfo) {
        if (receiptInfo == null) {
            return;
        }
        sReceipts.add(receiptInfo);
        save();
    }

    /** The waiting receipts as a JSON array, or null when none wait; the queue is then empty. */
    public static synchronized String getAndClearReceiptInfoListInJson() {
        if (sReceipts.isEmpty()) {
            return null;
        }
        String json = JSON.toJSONString(sReceipts);
        sReceipts.clear();
        save();
        return json;
    }

    private static void save() {
        if (sPrefs != null) {
            sPrefs.edit().putString(KEY, sReceipts.isEmpty() ? null : JSON.toJSONString(sReceipts)).apply();
        }
    }
}
