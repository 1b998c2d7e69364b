package mivevan.android.page.lifecycle;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Dispatcher that can be used to trigger when activity is finishing.
 */
public final class FinishDispatcher {
    /**
     * Ordered oldest to newest. Package-visible so code in this package can inspect the
     * registrations.
     */
    final ArrayDeque<FinishCallback> mFinishCallbacks;
    /**
     * May be null. When it is null and no callbacks are registered, onFinish() does nothing.
     */
    private final Runnable mFallbackOnFinish;

    public FinishDispatcher(Runnable fallbackOnFinish) {
        mFinishCallbacks = new ArrayDeque<>();
        mFallbackOnFinish = fallbackOnFinish;
    }

    /**
     * Removes its {@link FinishCallback} from this dispatcher when cancelled.
     */
    private class OnFinishCancellable implements Cancellable {
        private final FinishCallback mFinishCallback;

        OnFinishCancellable(FinishCallback finishCallback) {
            mFinishCallback = finishCallback;
        }

        @Override
        public void cancel() {
            mFinishCallbacks.remove(mFinishCallback);
            // Unlinking here stops the callback from keeping a reference to this dispatcher after
            // removal.
            mFinishCallback.removeCancellable(this);
        }
    }

    /**
     * Add a new {@link FinishCallback} to this dispatcher. The callback will remain on the
     * dispatcher until it is removed by using {@link FinishCallback#remove()}.
     *
     * If multiple callbacks are added, they will be triggered in a LIFO order.
     *
     * @param callback the callback for handling the finish activity event.
     */
    public void addCallback(FinishCallback callback) {
        addCancellableCallback(callback);
    }

    /**
     * Add a new {@link FinishCallback} to this dispatcher and return the
     * {@link Cancellable} that removes it again.
     *
     * @param callback the callback for handling the finish activity event.
     */
    Cancellable addCancellableCallback(FinishCallback callback) {
        // Added at the end; onFinish() walks the callbacks in reverse, so the newest runs first
        mFinishCallbacks.add(callback);
        // A callback added twice gets two cancellables and two entries. Each cancel() uses
        // ArrayDeque.remove, which drops only the first matching entry.
        OnFinishCancellable cancellable = new OnFinishCancellable(callback);
        callback.addCancellable(cancellable);
        return cancellable;
    }

    /**
     * Checks if there are any registered {@link FinishCallback FinishCallbacks}.
     */
    public boolean hasCallbacks() {
        return !mFinishCallbacks.isEmpty();
    }

    /**
     * Trigger the registered onFinish() calls directly, or the fallback if there are none.
     *
     * If there are multiple callbacks, they will be triggered in a LIFO order.
     */
    public void onFinish() {
        // The fallback runs only when no callback is registered. Any registered callback fully
        // replaces the default finish behaviour.
        if (hasCallbacks()) {
            // Newest first. Every callback runs, and none can stop the ones after it.
            for (Iterator<FinishCallback> iterator =
                         new ArrayDeque<>(mFinishCallbacks).descendingIterator();
                 iterator.hasNext();) {
                final FinishCallback callback = iterator.next();
                callback.onFinish();
            }
        } else if (mFallbackOnFinish != null) {
            mFallbackOnFinish.run();
        }
    }

    /**
     * Local methods for pass around Callback.remove().
     */
    public interface Cancellable {
        /**
         * Removes this callback from being called in the future, even if
         * {@link FinishDispatcher#onFinish()} is called on
         * the {@link FinishDispatcher}.
         */
        void cancel();
    }
}
