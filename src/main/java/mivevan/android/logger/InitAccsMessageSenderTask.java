/*
 * Startup task that installs a TLogMessage as TLog's message sender, ordered by its TaskInfo to
 * run after InitAccsTask. Any exception is printed and swallowed, so it does not propagate out of
 * execute.
 */
package mivevan.android.logger;

import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitAccsMessageSenderTask", require = "InitAccsTask")
public class InitAccsMessageSenderTask implements InitTask {
    @Override
    public void execute(Context context) {
        try {
            TLogMessage messageSender = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(messageSender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
