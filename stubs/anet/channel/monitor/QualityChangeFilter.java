// Stand-in for the network SDK's threshold of a slow connection, given a measured speed in KB/s.
package anet.channel.monitor;

public class QualityChangeFilter {
    public boolean detectNetSpeedSlow(double speed) {
        return speed < 40;
    }
}
