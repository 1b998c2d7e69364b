/*
 * Base for one list row: setItemView stores the inflated view and takes the Context from it, then
 * calls onViewCreated, so both fields are set before that hook runs. Subclasses fill the row in
 * bindView, and postMessage forwards to the callback the engine supplies.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.os.Message;
import android.view.View;

public abstract class GeminiAbstractItemUIComponent implements IGeminiComponent {
    protected Context mContext;
    protected IComponentMessageCallback componentMessageCallback;
    protected View itemView;

    public final void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        this.componentMessageCallback = componentMessageCallback;
    }

    public final String getViewType() {
        return this.getClass().getName();
    }

    public final void setItemView(View view) {
        this.itemView = view;
        this.mContext = view.getContext();
        onViewCreated(view);
    }

    public final View getItemView() {
        return itemView;
    }

    /**
     * Runs the callback synchronously on the caller's thread; false means no callback was set and
     * the message went nowhere.
     */
    public final boolean postMessage(Message msg){
        if(componentMessageCallback!=null){
            componentMessageCallback.onHandleComponentMessage(this,msg);
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view) {
    }

    public abstract void bindView(Context context,GeminiRecyclerAdapter adapter,  IGeminiViewModel xCoreContext, int position) ;

    public void onViewDetachedFromWindow(){}
}
