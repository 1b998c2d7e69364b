// Stand-in for the DinamicX container SDK (com.taobao.android.container.life.EngineLifeStateListener): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.life;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.model.DXCModel;

/** Told about each item view's creation, binding and recycling. */
public interface EngineLifeStateListener {

    void beforeCreateViewHolder(ViewGroup parent, int layoutType, String modelType, String key, Object input);

    void afterCreateViewHolder(ViewGroup parent, int layoutType, String modelType, String key, Object view);

    void onViewRecycled(View view, DXCModel model, String modelType, String key, Object input);

    void beforeBindViewHolder(View view, int position, DXCModel model, String key);

    void afterBindViewHolder(View view, int position, DXCModel model, String key);
}
