/*
 * Callback that receives a load error with its host, message and URL.
 */
package mivevan.android.unicorn.interfaces;

public interface IErrorAdapter {
    void onError(String host, String error, String url);
}
