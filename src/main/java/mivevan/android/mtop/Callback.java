/*
 * Receives the outcome of an enqueued call; failures also arrive as Response objects.
 */
package mivevan.android.mtop;

public interface Callback<T> {
    void onResponse(Response<T> response);

    void onFailure(Response<T> response);
}
