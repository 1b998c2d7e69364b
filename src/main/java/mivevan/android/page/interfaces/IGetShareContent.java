package mivevan.android.page.interfaces;

import java9.util.concurrent.CompletableFuture;

/**
 * Interface for share content.
 */
public interface IGetShareContent {
    /**
     * Get the share content of activity.
     *
     * @return {@link CompletableFuture} of share content.
     */
    CompletableFuture<String> getShareContent();
}
