// Stand-in for the network SDK's events handed to asynchronous listeners.
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

public interface NetworkEvent {
    interface FinishEvent {
        int getHttpCode();

        String getDesc();

        StatisticData getStatisticData();
    }

    interface ProgressEvent {
        byte[] getBytedata();

        int getSize();

        int getTotal();

        int getIndex();

        String getDesc();
    }
}
