package com.zenvelix.android.so.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The CPU architecture names that a remote so config lists builds under (armeabi, armeabi-v7a,
 * arm64-v8a, x86, ...).
 */
public class CpuType {

    /**
     * The device's preferred ABI, for example "arm64-v8a".
     */
    public static String cpuType() {
        // SUPPORTED_ABIS lists the most preferred ABI first. CPU_ABI is the fallback, and "" is
        // returned when both are missing.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                && Build.SUPPORTED_ABIS[0] != null) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI == null ? "" : Build.CPU_ABI;
    }

    /**
     * Whether /proc/cpuinfo names a 64-bit ARM processor; false when it can't be read.
     */
    public static boolean isCPUInfo64() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The line is lowercased, so "AArch64" and "ARM64" match too. Reading stops at the
                // first match.
                String lower = line.toLowerCase();
                if (lower.contains("aarch64") || lower.contains("arm64")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // unreadable: not 64-bit
        }
        return false;
    }
}
