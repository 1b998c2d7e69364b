// Stand-in for the mtop stream answer: one chunk (one line of a streamed gateway answer) and its envelope fields.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamResponse {
    public String api;
    public String v;
    public String[] ret;
    public String retCode;
    public String retMsg;
    public byte[] bytedata;
    public Map<String, List<String>> headerFields;
}
