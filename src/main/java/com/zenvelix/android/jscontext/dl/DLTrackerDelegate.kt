/*
 * Declares callbacks for reporting domain creation and destruction, JS method calls, API calls and
 * bridge methods, with fastjson JSONObject carrying the details. Begin and end callbacks take the
 * same identifying arguments, and each end callback adds a result or extra object.
 */
package com.zenvelix.android.jscontext.dl

import com.alibaba.fastjson.JSONObject

interface DLTrackerDelegate {
    fun trackCreateDomainBegin(managerId: String, domainId: String)
    fun trackCreateDomainEnd(managerId: String, domainId: String, e: JSONObject)
    fun trackDestroyDomainBegin(managerId: String, domainId: String)
    fun trackDestroyDomainEnd(managerId: String, domainId: String, e: JSONObject)
    fun trackMethodBegin(pageConfig: JSONObject, jsMethodContext: JSONObject, method: String, params: String, callback: String)
    fun trackMethodEnd(pageConfig: JSONObject, jsMethodContext: JSONObject, method: String, params: String, callback: String, trackableResult: JSONObject)
    /**
     * The response is typed Any, so it can be any value and is not limited to a JSONObject.
     */
    fun trackCallApi(request: JSONObject, response: Any)
    fun trackBridgeMethod(pageConfig: JSONObject, jsMethodContext: JSONObject, method: String, params: String, callback: String, trackableResult: JSONObject)
}
