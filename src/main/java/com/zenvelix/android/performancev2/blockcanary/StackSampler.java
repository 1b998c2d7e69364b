/*
 * Periodically captures the monitored thread's stack and keeps a time-keyed record of stacks that
 * stay unchanged across consecutive samples. doSample builds the trace text, picks a
 * representative frame using the context's name list, and records an entry only when the trace
 * repeats. The store is a static insertion-ordered map, capped by mMaxEntryCount and shared by
 * every instance. getThreadStackEntries reads entries by timestamp window for the monitor, and
 * clear resets the repeat detection.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class StackSampler extends AbstractSampler {

    private static final int DEFAULT_MAX_ENTRY_COUNT = 100;

    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;
    /**
     * Keyed by System.currentTimeMillis at insertion, so two entries in the same millisecond share
     * a key and the later one replaces the earlier value.
     */
    private static final LinkedHashMap<Long, StackInfo> sStackMap = new LinkedHashMap<>();
    private Thread mCurrentThread;

    private String mLastName;
    private String mLastTrace;

    public StackSampler(Thread thread, int maxEntryCount, long sampleInterval) {
        super(sampleInterval);
        mCurrentThread = thread;
        mMaxEntryCount = maxEntryCount;
    }

    public StackSampler(Thread thread, long sampleInterval) {
        this(thread, DEFAULT_MAX_ENTRY_COUNT, sampleInterval);
    }


    public ArrayList<StackInfo> getThreadStackEntries(long startTime, long endTime) {
        ArrayList<StackInfo> result = new ArrayList<>();
        synchronized (sStackMap) {
            Iterator<Long> iterator = sStackMap.keySet().iterator();
            while (iterator.hasNext()) {
                long time = iterator.next();
                // Both bounds are exclusive, and entries come back oldest first because the map
                // keeps insertion order.
                if (time > startTime && time < endTime) {
                    result.add(sStackMap.get(time));
                }
            }
        }
        return result;
    }

    @Override
    public void clear() {
        mLastName = null;
        mLastTrace = null;
    }

    @Override
    protected void doSample() {


        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stacklinesBuilder = new StringBuilder();

        String targetName = "";
        String firstName = "";
        StackTraceElement[] stackTrace = mCurrentThread.getStackTrace();
        boolean match = false;

        for (StackTraceElement stackTraceElement : stackTrace) {

            String traceElementString = stackTraceElement.toString();
            stacklinesBuilder.append(traceElementString);
            stacklinesBuilder.append("\r\n");

            // The top frame is kept as the fallback name for when no name-list entry matches.
            if (TextUtils.isEmpty(firstName)) {
                firstName = traceElementString;
            }

            // Only the first matching frame from the top is used, and later frames are still
            // appended to the trace.
            if (!match) {
                List<String> nameList = BlockCanaryInternals.getContext().provideNameList();
                if (nameList != null && !nameList.isEmpty()) {
                    Iterator<String> iterator = nameList.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (traceElementString.contains(next)) {
                            targetName = traceElementString;
                            match = true;
                            break;
                        }
                    }
                }
            }
            stringBuilder.append(traceElementString);
            stringBuilder.append("\r\n");
        }

        if (TextUtils.isEmpty(targetName)) {
            targetName = firstName;
        }

        //与上次栈信息一致
        String trace = stringBuilder.toString();

        // A sample is stored only when its trace equals the previous sample's and its name differs
        // from the last stored name. For example, trace A then A stores once, a third A is
        // skipped, and a new trace B only updates mLastTrace. An empty trace is never stored.
        if (!TextUtils.isEmpty(trace) && TextUtils.equals(mLastTrace, trace)) {
            if (TextUtils.equals(targetName, mLastName)) {
                return;
            } else {
                mLastName = targetName;
            }
        } else {
            mLastTrace = trace;
            return;
        }

        StackInfo info = new StackInfo();
        info.name = targetName;
        info.startTime = System.currentTimeMillis();
        info.stack = stacklinesBuilder.toString();
        synchronized (sStackMap) {

            int size = sStackMap.size();
            // When the cap is reached, the oldest entry, first in insertion order, is removed
            // before the new one is added; a cap of zero or less turns off eviction.
            if (size == mMaxEntryCount && mMaxEntryCount > 0) {
                sStackMap.remove(sStackMap.keySet().iterator().next());
            }

            sStackMap.put(System.currentTimeMillis(), info);
        }

    }


    public static final class StackInfo {
        public long startTime;
        public String name;
        public String stack;

        public StackInfo() {
        }

        @Override
        public String toString() {
            return stack;
        }
    }

}
