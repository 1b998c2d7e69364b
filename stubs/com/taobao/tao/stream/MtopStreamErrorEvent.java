// Stand-in for the mtop stream error event.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamErrorEvent {
    public Map<String, List<String>> headerFields;
    public String retCode;
    public String retMsg;
    public int receivedDataCounts;
    public String mappingCode;
    public int responseCode;
}
