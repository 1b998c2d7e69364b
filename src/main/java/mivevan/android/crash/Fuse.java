/*
 * Crash circuit breaker: each start() loads recent crash times, kept as a colon-joined string in
 * the default shared preferences, adds the current time, and decides whether crashes came too
 * close together. If so it stores the fuse flag "1" for the caller to act on; otherwise it saves
 * the two newest times for the next call. getFuseFlag and resetFuseFlag read and clear that flag,
 * which defaults to "0".
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * fuse 熔断：如果一段时间内崩溃次数达到阈值，返回需要熔断，
 * 由调用方执行熔断操作（例如关闭动态Patch）。
 */
public class Fuse {
    private static final String TAG = "Fuse";
    private static final int DEFAULT_FUSE_THRESHOLD_COUNT = 3;      // 阈值闪退次数
    /**
     * start passes three times this value, so the crash window is 180000 ms.
     */
    private static final int DEFAULT_FUSE_THRESHOLD_TIME = 60 * 1000;// 阈值闪退时间单位 1分钟
    private static final String FUSE_FLAG = "fuse_flag";
    private static final String CRASH_TIMES ="crash_times";

    private Context mContext;
    private SharedPreferences mPref;

    public Fuse(Context context){
        mContext = context;
        mPref = FSharedPreferences.getDefaultSharedPreferences();
    }

    public boolean start(){
        if(mContext == null){
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Null when no crash time has been saved yet.
        String crashTime = mPref.getString(CRASH_TIMES, null);
        List<Long> crashTimeList = convert(crashTime, currentTime);

        // Example: stored "1000:50000" and now 120000 give [1000, 50000, 120000]; the span 119000
        // is under 180000, so the fuse trips. At now 200000 the span is 199000 and it does not.
        boolean needFuse = getFuseSwitch(crashTimeList,
                DEFAULT_FUSE_THRESHOLD_COUNT,
                3 * DEFAULT_FUSE_THRESHOLD_TIME);
        Log.d(TAG, "crash timeList="+crashTimeList.toString());
        // When the fuse trips the current time is not saved; otherwise two old times are kept, so
        // the next crash builds a list of three, exactly the threshold.
        if(needFuse){
            putString(FUSE_FLAG, "1");
            return true;
        }else{
            //add current crash
            putString(CRASH_TIMES, convert(crashTimeList, 2));
            return false;
        }
    }

    private boolean getFuseSwitch(final List<Long> crashTimeList, int threshold, long thresholdTime){
        boolean needFuse = false;
        if (crashTimeList != null && crashTimeList.size() >= threshold) {
            Long start = crashTimeList.get(0);

            Long end = crashTimeList.get(crashTimeList.size() - 1);

            // Uses only the first and last entries, which relies on the list being oldest first as
            // saved.
            if(end - start < thresholdTime){
                needFuse = true;
            }
        }
        return needFuse;
    }

    public String getFuseFlag(){
        return mPref.getString(FUSE_FLAG, "0");
    }

    public void resetFuseFlag(){
        putString(FUSE_FLAG,"0");
    }

    private void putString(String key, String value){
        // An empty key or value is skipped without writing.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        // commit writes synchronously, so the value is stored before this returns, even when
        // called from a crash handler.
        mPref.edit().putString(key, value).commit();
    }

    private List<Long> convert(String crashTime, long currentTime){
        List<Long> crashTimeList = new ArrayList<>();
        if (!TextUtils.isEmpty(crashTime)) {
            String[] parts = crashTime.split(":");
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    try {
                        // Parts that are not numbers are dropped without error.
                        crashTimeList.add(Long.parseLong(part));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        crashTimeList.add(currentTime);
        return crashTimeList;
    }


    /**
     * 以剔除前面只保留后几个
     *
     * @param crashTimeList
     * @param destCount
     */
    private String convert(List<Long> crashTimeList, int destCount){
        // An empty list gives "", which putString then skips.
        if (crashTimeList == null || crashTimeList.isEmpty()) {
            return "";
        }

        int len = crashTimeList.size();
        int destLen = Math.min(len, destCount);

        int begin , end;
        // Example: three times with destCount 2 give begin 1, end 3, and "t1:t2", the two newest.
        if(destLen <= len){
            begin = len - destLen;
            end = len;
        }else{
            begin = 0;
            end = len;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = begin; i < end; i++) {
            stringBuilder.append(crashTimeList.get(i));
            if(i!= (end - 1)){
                stringBuilder.append(":");
            }
        }

        return stringBuilder.toString();
    }
}
