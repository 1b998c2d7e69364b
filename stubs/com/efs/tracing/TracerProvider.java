// Stand-in for the EFS tracing SDK's tracer provider: builds one named tracer with its settings
// (nothing is uploaded anywhere).
package com.efs.tracing;

public class TracerProvider {
    private static final TracerProvider INSTANCE = new TracerProvider();

    public static TracerProvider getInstance() {
        return INSTANCE;
    }

    public Builder tracerBuilder(String tracerName) {
        return new Builder(tracerName);
    }

    public static class Builder {
        private final String name;
        private TracerConfig config;

        Builder(String name) {
            this.name = name;
        }

        public Builder setTracerConfig(TracerConfig config) {
            this.config = config;
            return this;
        }

        public Tracer build() {
            return new Tracer(name);
        }
    }
}
