// Stand-in for the mtop gateway SDK's helper that turns a parameter map into the request's JSON data string.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ReflectUtil {
    public static String converMapToDataStr(Map<String, String> map) {
        return convertMapToDataStr(map);
    }

    public static String convertMapToDataStr(Map<String, ?> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        return JSON.toJSONString(map);
    }
}
