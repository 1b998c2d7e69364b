package com.taobao.trip.common.api;

import android.content.Intent;

/**
 * Implemented by the target business to keep Intent data when a page is opened through a unified
 * URL.
 */
public interface IReverseUnifyUrl {
	/**
	 * 目标业务方将Intent中的参数转为统一URL上可标识的形式，主要供WVStandardActivity等容器直接调入时使用。<br>
	 * 如：wv_standard转通用页时，原有数据不需要丢失，将Intent中的参数转为URL可传递的参数字符串。<br>
	 * 
	 * @param intent
	 * @return url arguments in query
	 */
	abstract public String convertArguments(Intent intent);
}
