/*
 * Lets a container fragment expose its visible child for tracking.
 */
package mivevan.android.tracker.page;

import androidx.fragment.app.Fragment;

public interface TrackFragment {
    Fragment getCurrentFragment();
}
