package mivevan.android.mtop;

/**
 * A call is meant to be used once via enqueue.
 */
public interface MtopCall<T> {
    void enqueue(Callback<T> callback);

    void cancel();

    boolean executed();

    Response<T> execute();

    /**
     * Returns true if {@link #cancel()} has been called.
     */
    boolean isCanceled();
}
