/*
 * Measures how long each main-looper message takes by treating calls to println as alternating
 * start and end markers. A start records the message text, wall-clock time and thread CPU time,
 * then starts the stack sampler. The matching end stops the sampler and, if the wall-clock gap is
 * over the threshold, posts work to the log-writing handler thread. That work collects the samples
 * taken inside the window and passes them all to the listener. For long blocks it also reports
 * each sample through BlockCanary.reportBlockEvent.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LooperMonitor implements Printer {

    private long mStartTimestamp = 0;
    private long mStartThreadTimestamp = 0;
    /**
     * Flips on every println, so one missed call would swap start and end for all later messages.
     */
    private boolean mPrintingStarted = false;
    private String mMessage;


    public LooperMonitor() {
    }


    @Override
    public void println(String x) {

        if (!mPrintingStarted) {
            //记录时间，记录消息，开始dump
            mMessage = x;
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;
            startDump();
        } else {

            final long endTime = System.currentTimeMillis();
            // Cleared before any reporting so the next println is always treated as a start.
            mPrintingStarted = false;
            if (isBlock(endTime)) {
                notifyBlockEvent(endTime);
            }
            stopDump();
        }
    }


    /**
     * 检测目标结束时间是否block超时
     *
     * @param endTime 结束时间
     * @return true if block
     */
    private boolean isBlock(long endTime) {
        // The test is strictly greater: with the default 200, a 250 ms message counts as a block
        // and a 200 ms one does not.
        return endTime - mStartTimestamp > BlockCanaryInternals.getContext().provideBlockThreshold();
    }

    private void notifyBlockEvent(final long endTime) {

        // The fields are copied into finals because the next message's println overwrites them
        // before the posted task runs. Thread CPU time is read here because
        // currentThreadTimeMillis measures the calling thread, which inside run would be the
        // handler thread.
        final long startTime = mStartTimestamp;
        final long startThreadTime = mStartThreadTimestamp;
        final String message = mMessage;
        final long endThreadTime = SystemClock.currentThreadTimeMillis();


        HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BlockCanaryInternals.getInstance().stackSampler == null) {
                    return;
                }
                //获取期间堆栈信息
                ArrayList<StackSampler.StackInfo> threadStackEntries = BlockCanaryInternals.getInstance()
                        .stackSampler.getThreadStackEntries(startTime, endTime);
                if (threadStackEntries != null && !threadStackEntries.isEmpty()) {
                    // The listener gets the whole list even when the block is shorter than the
                    // report interval.
                    reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, threadStackEntries);

                    //耗时超过上报间隔时上报
                    if (endTime - startTime > BlockCanaryInternals.getContext().provideBlockReportInterval()) {
                        //逐条上报采样到的堆栈
                        Iterator<StackSampler.StackInfo> iterator = threadStackEntries.iterator();
                        // Example: a start of 1000 and an end of 1300 with interval 200 give 300 >
                        // 200, so each sample becomes its own report with the shared block start
                        // and cost.
                        while (iterator.hasNext()) {
                            StackSampler.StackInfo next = iterator.next();
                            BlockInfo blockInfo = BlockInfo.newInstance().setMainThreadTimeCost(startTime, endTime, startThreadTime, endThreadTime).setThreadStack(next).flushString();
                            // Each report carries the formatted block start, the sample's own
                            // formatted time, its chosen frame name and the stack text prefixed by
                            // the stack key.
                            reportBlockEvent(blockInfo.timeStart, blockInfo.stackTimeStart, next.name, blockInfo.getStackString(), blockInfo.timeCost);
                        }
                    }
                }
            }
        });
    }


    public void reportBlockInfo(String message,
                                long startTime, long endTime,
                                long startThreadTime, long endThreadTime,
                                ArrayList<StackSampler.StackInfo> entries) {
        BlockCanaryContext.BlockListener listener = BlockCanaryInternals.getContext().provideBlockListener();
        // With no listener set, nothing is delivered for this block.
        if (listener != null) {
            listener.onBlockEvent(message, startTime, endTime, startThreadTime, endThreadTime, entries);
        }
    }


    public static void reportBlockEvent(String startTime, String timestamp, String name, String stack, long costTime) {
        // Every value is passed as a string, and a sample with no start time gives a null
        // timestamp.
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("timestamp", timestamp);
        params.put("stack", stack);
        params.put("name", name);
        params.put("costTime", String.valueOf(costTime));
        BlockCanary.reportBlockEvent(params);
    }


    private void startDump() {
        if (BlockCanaryInternals.getInstance().stackSampler != null) {
            BlockCanaryInternals.getInstance().stackSampler.start();
        }
    }


    private void stopDump() {
        if (BlockCanaryInternals.getInstance().stackSampler != null) {
            BlockCanaryInternals.getInstance().stackSampler.stop();
        }
    }


}
