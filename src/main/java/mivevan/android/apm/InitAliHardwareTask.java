/*
 * Starts the device hardware evaluator when this launch task runs, giving it the application and a
 * handler bound to the main looper.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * @description AliHardwareInitializer initialization
 */
@TaskInfo(name = "InitAliHardwareTask", require = {})
public class InitAliHardwareTask implements InitTask {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Context context) {
        // The cast means execute must receive the Application context; any other Context throws
        // ClassCastException.
        new AliHardwareInitializer()
                .setAppContext((Application) context)
                .setHandler(mHandler)
                .start();
    }

}
