/*
 * Adapts the player's image-loading interface to Phenix. URLs load straight into the view, while
 * resource ids are wrapped as resource-scheme requests and loaded on the Activity's UI thread.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.app.Activity;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.uniapi.UniApi;

public class ZenvelixVideoImageAdapter implements IDWImageAdapter {

    private final String  TAG = ZenvelixVideoImageAdapter.class.getName();

    private Activity mContext;

    public ZenvelixVideoImageAdapter(Activity context){
        this.mContext = context;
    }
    @Override
    public void setImage(String url, final ImageView view) {
        // Any exception thrown while loading is logged with its message and not rethrown.
        try {
            Phenix.instance().load(url).into(view);
        }catch (Exception e){
            UniApi.getLogger().e(TAG,e.getMessage());
        }
    }

    @Override
    public void loadRes(final int resId, final ImageView view) {
        // The load is posted to the Activity's UI thread. The null and positive-id check runs
        // inside the task, so a null view or an id of zero or less does nothing.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(view != null && resId > 0)
                    Phenix.instance().load(SchemeInfo.wrapRes(resId)).into(view);
            }
        });

    }
}
