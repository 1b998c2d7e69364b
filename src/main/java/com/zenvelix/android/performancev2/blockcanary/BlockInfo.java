/*
 * Turns one block's timings and one sampled stack into key = value text lines, each ended by CRLF.
 * Callers set the time window and stack with the chained setters and then call flushString once;
 * that call fills three separate builders, which the getters and toString read back. The memory
 * fields are not set here, and if left unassigned they appear as null in the text.
 */
package com.zenvelix.android.performancev2.blockcanary;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Block 信息载体
 */
public class BlockInfo {

    private static final String TAG = "BlockInfo";


    public static final String KV = " = ";

    public static final String SEPARATOR = "\r\n";

    public static final String KEY_FREE_MEMORY = "freeMemory";
    public static final String KEY_TOTAL_MEMORY = "totalMemory";


    public static final String KEY_TIME_COST = "time";
    public static final String KEY_THREAD_TIME_COST = "thread-time";
    public static final String KEY_TIME_COST_START = "time-start";
    public static final String KEY_TIME_COST_END = "time-end";
    public static final String KEY_STACK = "stack";

    /**
     * Formats epoch-millisecond values as date and time with milliseconds, for the start, end and
     * sample timestamps.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);


    public String freeMemory;
    public String totalMemory;


    public String timeStart;

    public String stackTimeStart;

    public String timeEnd;

    public long timeCost;

    public long threadTimeCost;

    public StackSampler.StackInfo stackInfo;


    private StringBuilder basicSb = new StringBuilder();
    private StringBuilder timeSb = new StringBuilder();
    private StringBuilder stackSb = new StringBuilder();


    public static BlockInfo newInstance() {
        return new BlockInfo();
    }


    public BlockInfo setThreadStack(StackSampler.StackInfo entries) {
        this.stackInfo = entries;
        // A missing stack, or a start time of zero or less, leaves stackTimeStart null.
        if (entries != null && entries.startTime > 0) {
            stackTimeStart = TIME_FORMATTER.format(entries.startTime);
        }

        return this;
    }

    public BlockInfo setMainThreadTimeCost(long timeStart, long timeEnd, long threadTimeStart, long threadTimeEnd) {
        // Both costs are differences of the given pairs: (1000, 1300, 50, 120) gives timeCost 300
        // and threadTimeCost 70.
        this.timeCost = timeEnd - timeStart;
        this.threadTimeCost = threadTimeEnd - threadTimeStart;
        this.timeStart = TIME_FORMATTER.format(timeStart);
        this.timeEnd = TIME_FORMATTER.format(timeEnd);
        return this;
    }


    /**
     * The builders only grow, so a second call appends every line again instead of replacing them.
     */
    public BlockInfo flushString() {
        //memory info
        basicSb.append(KEY_FREE_MEMORY).append(KV).append(freeMemory).append(SEPARATOR);
        basicSb.append(KEY_TOTAL_MEMORY).append(KV).append(totalMemory).append(SEPARATOR);

        //time info
        timeSb.append(KEY_TIME_COST).append(KV).append(timeCost).append(SEPARATOR);
        timeSb.append(KEY_THREAD_TIME_COST).append(KV).append(threadTimeCost).append(SEPARATOR);
        timeSb.append(KEY_TIME_COST_START).append(KV).append(timeStart).append(SEPARATOR);
        timeSb.append(KEY_TIME_COST_END).append(KV).append(timeEnd).append(SEPARATOR);

        //stack info
        if (stackInfo != null) {
            //在这里序列化堆栈
            String serializeString = stackInfo.stack;
            // The stack text is followed by two CRLFs, which leaves a blank line after the stack
            // section.
            stackSb.append(KEY_STACK).append(KV).append(serializeString + SEPARATOR).append(SEPARATOR);
        }

        return this;
    }


    public String getStackString() {
        return stackSb.toString();
    }

    public String getBasicString() {
        return basicSb.toString();
    }

    public String getTimeString() {
        return timeSb.toString();
    }

    @Override
    public String toString() {
        // Joins the basic, time and stack sections in that order; it is empty until flushString
        // has run.
        return "" + basicSb + timeSb + stackSb;
    }


}
