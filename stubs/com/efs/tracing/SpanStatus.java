// Stand-in for the EFS tracing SDK (com.efs.tracing): how a span ended.
package com.efs.tracing;

public class SpanStatus {
    public enum SpanStatusCode {
        unset, ok, error
    }

    public final SpanStatusCode code;
    public final String message;

    public SpanStatus(SpanStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }
}
