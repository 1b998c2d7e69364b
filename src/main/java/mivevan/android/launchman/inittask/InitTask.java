/*
 * Startup work unit that Task creates reflectively and runs with a Context.
 */
package mivevan.android.launchman.inittask;

import android.content.Context;

public interface InitTask {

    /**
     * 执行任务
     * @param context
     */
    void execute(Context context);
}
