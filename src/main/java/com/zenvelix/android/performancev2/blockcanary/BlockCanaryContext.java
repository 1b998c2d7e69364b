/*
 * Holds the tunable settings for main-thread block detection: the block threshold and report
 * interval in milliseconds, the stack sample interval, the frame-name list and the block listener.
 * A static init stores the application context and a process-wide instance that get returns, and
 * get throws until init has run. The monitor and sampler read their settings through
 * BlockCanaryInternals.getContext, so the setters take effect on the instance given there.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BlockCanaryContext {

    private static BlockCanaryContext sInstance;
    private static Context sApplicationContext;

    /**
     * Defaults: a message must take more than 200 ms to count as a block, 20 is handed to
     * StackSampler as its sample interval, and blocks longer than 200 ms have each sample reported
     * separately.
     */
    private int mBlockThreshold = 200;
    private int mBlockInterval = 20;
    private int mBlockReportInterval = 200;
    /**
     * Substrings matched against stack frames to name a sample; null or empty means the top frame
     * is used.
     */
    private List<String> mNameList;
    private BlockListener mBlockListener;

    static void init(Context context, BlockCanaryContext instance) {
        sApplicationContext = context;
        sInstance = instance;
    }

    public static BlockCanaryContext get() {
        if (sInstance == null) {
            throw new RuntimeException("BlockCanaryContext null");
        }
        return sInstance;
    }

    public Context provideContext() {
        return sApplicationContext;
    }

    /**
     * 设置卡顿阈值
     */
    public void setBlockThreshold(int threshold) {
        mBlockThreshold = threshold;
    }

    public int provideBlockThreshold() {
        return mBlockThreshold;
    }

    public int provideDumpInterval() {
        return mBlockInterval;
    }

    public void setDumpInterval(int mBlockInterval) {
        this.mBlockInterval = mBlockInterval;
    }

    public int provideBlockReportInterval() {
        return mBlockReportInterval;
    }

    public void setBlockReportInterval(int mBlockReportInterval) {
        this.mBlockReportInterval = mBlockReportInterval;
    }


    public void setNameList(List<String> mNameList) {
        this.mNameList = mNameList;
    }

    public List<String> provideNameList() {
        return mNameList;
    }

    public void setBlockListener(BlockListener mBlockListener) {
        this.mBlockListener = mBlockListener;
    }

    public BlockListener provideBlockListener() {
        return mBlockListener;
    }


    public interface BlockListener {
        /**
         * Called on the log-writing handler thread with every sample whose timestamp lies strictly
         * inside the block's wall-clock window.
         */
        void onBlockEvent(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> threadStackEntries);
    }


}
