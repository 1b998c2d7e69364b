// Stand-in for the EFS tracing SDK's tracer settings: business id, sample rate, upload at once.
package com.efs.tracing;

public class TracerConfig {
    public String bid;
    public double sampleRate;
    public boolean uploadRightNow;
}
