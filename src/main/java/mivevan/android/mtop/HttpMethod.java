/*
 * Verbs a Request may carry; MtopRequestConvert sends HEAD and PUT as GET.
 */
package mivevan.android.mtop;

public enum HttpMethod {
    GET,
    POST,
    PATCH,
    HEAD,
    PUT
}
