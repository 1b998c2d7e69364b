/*
 * Wraps a RouterExceptionType; its message names the type and code, adding ", msg is …" only for a
 * non-empty msg.
 */
package com.taobao.trip.dynamicrouter.exception

class DynamicRouterException(val exception: RouterExceptionType, msg: String?= "") :
    Exception("DynamicRouterException name is ${exception.name}, code is ${exception.code} ${if(msg.isNullOrEmpty()) "" else ", msg is $msg"}") {


}
