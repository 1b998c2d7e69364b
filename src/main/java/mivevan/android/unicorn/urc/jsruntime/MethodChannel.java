/*
 * The interface the JS context calls, one bridge URI string per request.
 */
package mivevan.android.unicorn.urc.jsruntime;

public interface MethodChannel {
    void call(String uri);
}
