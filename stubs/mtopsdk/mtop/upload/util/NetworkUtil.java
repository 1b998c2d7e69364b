// Stand-in for the mtop upload SDK's helper that turns a header map into network SDK headers.
package mtopsdk.mtop.upload.util;

import java.util.List;
import java.util.Map;

import anetwork.channel.Header;
import mtopsdk.network.util.ANetworkConverter;

public class NetworkUtil {
    public static List<Header> createHttpHeaders(Map<String, String> headers) {
        return ANetworkConverter.createRequestHeaders(headers);
    }
}
