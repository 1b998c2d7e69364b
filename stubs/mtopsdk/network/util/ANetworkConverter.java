// Stand-in for the mtop gateway SDK's helper that turns a header map into network SDK headers.
package mtopsdk.network.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import anetwork.channel.Header;
import anetwork.channel.entity.BasicHeader;

public class ANetworkConverter {
    public static List<Header> createRequestHeaders(Map<String, String> headers) {
        List<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    list.add(new BasicHeader(e.getKey(), e.getValue()));
                }
            }
        }
        return list;
    }
}
