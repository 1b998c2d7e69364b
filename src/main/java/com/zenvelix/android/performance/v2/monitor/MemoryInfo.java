package com.zenvelix.android.performance.v2.monitor;

/**
 * One reading of device, heap and PSS memory, in KB, with the levels MemoryMonitor derives from
 * them (-1 when unknown).
 */
public class MemoryInfo {
    public long deviceTotalMemory;
    public long deviceUsedMemory;
    public long jvmTotalMemory;
    public long jvmUsedMemory;
    public long nativeTotalMemory;
    public long nativeUsedMemory;
    public long dalvikPSSMemory;
    public long nativePSSMemory;
    public long totalPSSMemory;
    /**
     * Both levels stay -1 until MemoryMonitor sets them; -1 reads as not known.
     */
    public int deviceLevel = -1;
    public int runtimeLevel = -1;
}
