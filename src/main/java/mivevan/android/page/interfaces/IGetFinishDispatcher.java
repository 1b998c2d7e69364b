package mivevan.android.page.interfaces;

import mivevan.android.page.lifecycle.FinishDispatcher;

/**
 * Dispatcher of activity's finish.
 */
public interface IGetFinishDispatcher {
    /**
     * Get the finish dispatcher owned by the activity.
     *
     * @return {@link FinishDispatcher} used to monitor activity's finish.
     */
    FinishDispatcher getFinishDispatcher();
}
