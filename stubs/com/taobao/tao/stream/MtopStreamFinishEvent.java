// Stand-in for the mtop stream end event.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamFinishEvent {
    public Map<String, List<String>> headerFields;
    public String retCode;
    public String retMsg;
    public int receivedDataCounts;
    public String mappingCode;
    public int responseCode;
}
