/*
 * Serializable supplier of URL paths, each mapped to the query keys that DataParseManager.parse
 * extracts.
 */
package com.zenvelix.android.performance.data.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 注意该接口不支持 url query 参数不是key=value 形式的参数,否则结果不正确
 */

public interface IUrlParser extends Serializable{
    HashMap<String,HashSet<String>> registerUrlParse();
}
