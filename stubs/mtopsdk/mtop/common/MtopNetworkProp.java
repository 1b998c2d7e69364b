// Stand-in for the mtop gateway SDK's per-request network options.
package mtopsdk.mtop.common;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType = JsonTypeEnum.ORIGINALJSON;
    public int retryTimes;
    public int connTimeout = 10000;
    public int socketTimeout = 15000;
    public String ttid;
    public String customDomain;
    public boolean useWua;
    public Map<String, String> requestHeaders = new HashMap<>();
    public Map<String, String> queryParameterMap = new HashMap<>();
    public Object reqContext;

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public MethodEnum getMethod() {
        return method;
    }
}
