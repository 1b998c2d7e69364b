/*
 * Contract for sending a batch of spans out in one call.
 */
package com.efs.tracing.api;

import com.efs.tracing.Span;

import java.util.List;

public interface ISpanExporter {
    void exportSpan(List<Span> spanList);
}
