package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of models; update replaces the models and redraws.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> models;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models == null ? new ArrayList<T>() : models;
    }

    public void update(List<T> models) {
        this.models = models == null ? new ArrayList<T>() : new ArrayList<T>(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
