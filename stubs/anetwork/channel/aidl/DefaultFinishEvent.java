// Stand-in for the network SDK's finish event: HTTP code (negative on a connection error), text, request.
package anetwork.channel.aidl;

import anet.channel.request.Request;
import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    private final int httpCode;
    private final String desc;
    public final Request request;
    public final anet.channel.statist.RequestStatistic rs = new anet.channel.statist.RequestStatistic();
    private final StatisticData statisticData = new StatisticData();

    public DefaultFinishEvent(int httpCode, String desc, Request request) {
        this.httpCode = httpCode;
        this.desc = desc;
        this.request = request;
        this.rs.statusCode = httpCode;
    }

    @Override
    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }
}
