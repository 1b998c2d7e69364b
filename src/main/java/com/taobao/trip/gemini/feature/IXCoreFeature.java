package com.taobao.trip.gemini.feature;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A behaviour added to a Gemini recycler view, set up on the view it is given.
 */
public interface IXCoreFeature {
    /**
     * Receives the recycler view the feature is added to, to set it up.
     */
    void initFeature(RecyclerView recyclerView);
}
