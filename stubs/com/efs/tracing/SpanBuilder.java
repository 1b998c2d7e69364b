// Stand-in for the EFS tracing SDK (com.efs.tracing): sets up a span before it starts.
package com.efs.tracing;

public class SpanBuilder {
    private final String name;
    private Span parent;

    SpanBuilder(String name) {
        this.name = name;
    }

    /** The new span joins the parent's trace. */
    public SpanBuilder setParent(Span parent) {
        this.parent = parent;
        return this;
    }

    public Span startSpan() {
        return new Span(name, parent);
    }
}
