// Stand-in for the EFS tracing SDK (com.efs.tracing): makes the spans of one named tracer.
package com.efs.tracing;

public class Tracer {
    private final String name;

    public Tracer(String name) {
        this.name = name;
    }

    public SpanBuilder spanBuilder(String spanName) {
        return new SpanBuilder(spanName);
    }
}
