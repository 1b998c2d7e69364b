/*
 * Declares a serializable converter that turns an object, together with a Bundle, into a
 * string-keyed HashMap of values.
 */
package com.zenvelix.android.performance.data.parse;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public interface IDataConvert extends Serializable{
    /**
     * 根据Object数据，获取Bundle中的查询数据，转化为HashMap
     * @param obj
     * @param bundle
     * @return
     */
    HashMap<String, Object> covert(Object obj,Bundle bundle);
}
