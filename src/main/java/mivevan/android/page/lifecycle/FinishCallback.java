package mivevan.android.page.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link FinishCallback} is used to send a callback when activity is finishing.
 */
public abstract class FinishCallback {
    /**
     * One cancellable per dispatcher this callback was added to. Copy-on-write lets cancel() drop
     * entries from this list while remove() is still iterating over it.
     */
    private CopyOnWriteArrayList<FinishDispatcher.Cancellable> mCancellables =
            new CopyOnWriteArrayList<>();

    /**
     * Called when the {@link FinishDispatcher} this callback is added to dispatches a finish.
     */
    public abstract void onFinish();

    /**
     * Removes this callback from being called in the future, even if
     * {@link FinishDispatcher#onFinish()} is called on the {@link FinishDispatcher}.
     *
     * If this {@link FinishCallback} will not handle the event at any time in the future, you
     * should call this method to avoid persistently referencing objects on
     * {@link FinishDispatcher FinishDispatchers} that will not trigger.
     */
    public final void remove() {
        // Iteration runs over a snapshot, so every registration is visited even though each
        // cancel() removes its own entry from this list.
        for (FinishDispatcher.Cancellable cancellable : mCancellables) {
            cancellable.cancel();
        }
    }

    /**
     * Called only by FinishDispatcher when the callback is registered.
     */
    void addCancellable(FinishDispatcher.Cancellable cancellable) {
        mCancellables.add(cancellable);
    }

    /**
     * Called by a cancellable once it has taken this callback off its dispatcher.
     */
    void removeCancellable(FinishDispatcher.Cancellable cancellable) {
        mCancellables.remove(cancellable);
    }
}
