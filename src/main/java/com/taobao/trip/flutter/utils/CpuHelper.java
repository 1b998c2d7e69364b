/*
 * Reads /proc/cpuinfo into a key/value map and decides whether the CPU looks like 64-bit or 32-bit
 * ARM. It does this with case-insensitive substring checks on a few fields. getInstance builds the
 * single instance lazily under a class lock and fills the map once, and later calls reuse that
 * map.
 */
package com.taobao.trip.flutter.utils;

import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class CpuHelper {


    public static final String K_CPU_INFO_PROCESSOR = "Processor";
    public static final String K_CPU_INFO_MODEL = "model";
    public static final String K_CPU_INFO_HARDWARE = "Hardware";
    public static final String K_CPU_INFO_ARCHITECTURE = "CPU architecture";

    private static CpuHelper sInstance;

    /**
     * Keys are the text before ": " and values the text after it, both trimmed; the map is empty
     * when the file could not be read.
     */
    Map<String,String> mCpuInfo;

    public synchronized static CpuHelper getInstance(){
        if(sInstance == null){
            sInstance = new CpuHelper();
            sInstance.mCpuInfo = cpuInfo();
        }
        return sInstance;
    }

    public Map<String,String> getCpuInfoMap(){
        return mCpuInfo;
    }

    private static Map<String,String> cpuInfo(){
        Map<String,String> result = new HashMap<>();
        try {
            Scanner s = new Scanner(new File("/proc/cpuinfo"));
            while (s.hasNextLine()) {
                String cpuLine = s.nextLine();
                // For example, "Processor\t: AArch64 Processor rev 4" becomes key "Processor" with
                // value "AArch64 Processor rev 4". Lines without ": " are skipped, text after a
                // second ": " is dropped, and a repeated key keeps its last value.
                String[] pair = cpuLine.split(": ");
                if (pair.length > 1) {
                    result.put(pair[0].trim(),pair[1].trim());
                }
            }
        } catch (Throwable e) {
            // Any failure is only logged, so callers get whatever lines were parsed before it,
            // possibly none.
            UniApi.getLogger().e("getCpuInfoMapError",e);
        }
        return result;
    }

    /**
     * Both checks can be false, for instance when none of these fields is present, so not arm64
     * does not imply arm32.
     */
    public boolean isArm64(){
        return fieldContains(mCpuInfo,K_CPU_INFO_PROCESSOR,"aarch64")
                || fieldContains(mCpuInfo,K_CPU_INFO_MODEL,"aarch64")
                || fieldContains(mCpuInfo,K_CPU_INFO_ARCHITECTURE,"8")
                || fieldContains(mCpuInfo,K_CPU_INFO_ARCHITECTURE,"AArch64");
    }

    public boolean isArm32(){
        return fieldContains(mCpuInfo,K_CPU_INFO_PROCESSOR,"ARMv7")
                || fieldContains(mCpuInfo,K_CPU_INFO_MODEL,"ARMv7")
                || fieldContains(mCpuInfo,K_CPU_INFO_ARCHITECTURE,"7");
    }

    private static boolean fieldContains(Map<String,String> map, String key, String value){
        if(map == null){
            return false;
        }
        String val = map.get(key);
        // A missing or empty value never matches; both sides are lowercased, so "AArch64" and
        // "aarch64" match each other.
        return !TextUtils.isEmpty(val) && val.toLowerCase().contains(value.toLowerCase());
    }
}
