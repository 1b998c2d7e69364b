/*
 * Contract for span start and end hooks and a cache of spans keyed by trace and span id, with
 * flush, resize, lookup, caching and removal operations.
 */
package com.efs.tracing.api;

import com.efs.tracing.Span;

import java.util.List;

public interface ISpanProcessor {
    public void onStart(Span span);

    public void onEnd(Span span);

    public void forceFlush(String traceId);

    public void forceFlush();

    public void updateMaxCacheSize(int newCacheSize);

    public Span getSpanById(String traceId, String spanId);

    public void removeEndedSpanCache(String traceId, String spanId);

    public void cacheEndedSpan(Span span);

    public List<Span> getAllSpanList(String traceId);
}
