// Stand-in for the EFS tracing SDK (com.efs.tracing): one timed operation of a trace, with its
// attributes and end status. Kept in memory; nothing is uploaded.
package com.efs.tracing;

import java.util.HashMap;
import java.util.Map;

public class Span {
    private final String name;
    private final String traceId;
    private final String spanId;
    private final Span parent;
    private final long startTime;
    private long endTime;
    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<String, String> resources = new HashMap<>();
    private SpanStatus status = new SpanStatus(SpanStatus.SpanStatusCode.unset, "");

    Span(String name, Span parent) {
        this.name = name;
        this.parent = parent;
        this.traceId = parent != null ? parent.traceId : Utils.getTraceId();
        this.spanId = Utils.getSpanId();
        this.startTime = System.currentTimeMillis();
    }

    public Span setAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    /** A resource entry of the span (e.g. the page it measures). */
    public Span setResource(String key, String value) {
        resources.put(key, value);
        return this;
    }

    public Span setStatus(SpanStatus.SpanStatusCode code, String message) {
        status = new SpanStatus(code, message);
        return this;
    }

    /** Ends the span once; later calls keep the first end time. */
    public void end() {
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }
}
