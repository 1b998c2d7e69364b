/*
 * Accepts a click only when more than 200 ms have passed since the last accepted one, and then
 * forwards it to onSingleClick.
 */
package mivevan.android.uikit;

import android.view.View;

public abstract  class OnSingleClickListener  implements View.OnClickListener{
    private long mClickTimeRecord ;
    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime-mClickTimeRecord > 200) {
            mClickTimeRecord = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
