// Stand-in for the network SDK's per-request statistics.
package anetwork.channel.statist;

public class StatisticData {
    public String connectionType = "http";
    public String ip_port;
    public long firstDataTime;
    public long sendBeforeTime;
    public long serverRT;
    public long totalTime;
}
