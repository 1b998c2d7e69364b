// Stand-in for the network SDK's per-request statistic record.
package anet.channel.statist;

public class RequestStatistic {
    public long contentLength;
    public int statusCode;
}
