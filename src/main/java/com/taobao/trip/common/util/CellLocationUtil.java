/*
 * Reports the serving cell's country code, network code, cell id and area code, and reuses each
 * reading for up to a minute. The single instance is built lazily from StaticContext and holds one
 * CellInfo, which update refreshes from TelephonyManager. getLac and getmCellInfo create the
 * CellInfo on first use and refresh it whenever the last update is older than
 * REQUEST_CACHE_VALID_TIME.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import mivevan.android.context.StaticContext;

public class CellLocationUtil {
    private TelephonyManager mTelephoneManager = null;
    private CellInfo mCellInfo;
    private long mLastRequestTime = -1;
    private static long REQUEST_CACHE_VALID_TIME = 1000*60;

    private static class Holder {
        static CellLocationUtil instance = new CellLocationUtil(StaticContext.context());
    }

    private CellLocationUtil(Context content) {
        try {
            mTelephoneManager = (TelephonyManager) content
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            TLog.w("CellLocationUtil", e);
        }

    }

    public static CellLocationUtil getInstance(Context content) {
        return Holder.instance;
    }
    private boolean shouldReadFromCache(long validTime) {
        return System.currentTimeMillis() - mLastRequestTime < validTime;
    }

    /**
     * On the first call, initCellInfo updates and stamps the time, so the freshness check that
     * follows passes. Returns -1 until a GSM or CDMA reading succeeds.
     */
    public int getLac(){
        if (mCellInfo == null) {
            initCellInfo();
        }
        if (!shouldReadFromCache(REQUEST_CACHE_VALID_TIME)) {
            update();
        }
        return mCellInfo.locationAreaCode;
    }
    public CellInfo getmCellInfo() {
        if (mCellInfo == null) {
            initCellInfo();
        }
        if (!shouldReadFromCache(REQUEST_CACHE_VALID_TIME)) {
            update();
        }
        return mCellInfo;
    }
    private void initCellInfo() {
        mCellInfo = new CellInfo();
        update();
    }

    private void update() {
        // The time is stamped before any check, so an update that exits early or throws still
        // counts as fresh for a minute and keeps the old values.
        mLastRequestTime = System.currentTimeMillis();
        if (mTelephoneManager == null) {
            return;
        }
        try {
            String operator = mTelephoneManager.getNetworkOperator();

            // Parses three digits of country code followed by two digits of network code, so
            // "31026" gives 310 and 26; shorter strings skip the update.
            if (operator == null || operator.length() < 5) {
                return;
            }

            CellLocation location = mTelephoneManager.getCellLocation();
            if (location == null) {
                return;
            }

            if (location instanceof GsmCellLocation) {
                GsmCellLocation loc = (GsmCellLocation) location;
                mCellInfo.mobileCountryCode = Integer.parseInt(operator.substring(0, 3));
                mCellInfo.mobileNetworkCode = Integer.parseInt(operator.substring(3, 5));
                mCellInfo.cellId = loc.getCid();
                mCellInfo.locationAreaCode = loc.getLac();
                mCellInfo.radioType = 1;// GSM
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation loc = (CdmaCellLocation) location;
                mCellInfo.mobileCountryCode = Integer.parseInt(operator.substring(0, 3));
                mCellInfo.mobileNetworkCode = loc.getSystemId();
                mCellInfo.cellId = loc.getBaseStationId();
                mCellInfo.locationAreaCode = loc.getNetworkId();
                mCellInfo.radioType = 2;// CDMA
            }
        } catch (SecurityException e) {
            TLog.w("CellLocationUtil", e);
        }catch (Exception e) {
            TLog.e("CellLocationUtil", e.getMessage(),e);
        }
    }

    /**
     * Fields keep their last successful values, and cellId and locationAreaCode start at -1.
     */
    public class CellInfo {
        public int mobileCountryCode; // MCC
        public int mobileNetworkCode; // MNC
        public int radioType; // GSM=1 CDMA=2
        public int cellId = -1;
        public int locationAreaCode = -1;
    }
}
