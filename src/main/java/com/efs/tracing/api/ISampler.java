/*
 * Decides a new span's trace flag from its parent context, trace id, name, attributes and a sample
 * rate.
 */
package com.efs.tracing.api;

import com.efs.tracing.AttributesMap;
import com.efs.tracing.SpanContext;
import com.efs.tracing.TraceFlag;

public interface ISampler {
    TraceFlag shouldSample(SpanContext parentSpanContext,
                           String traceId, String spanName, AttributesMap attributesMap, double tracingSampleRate);
}
