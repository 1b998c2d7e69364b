/*
 * Idle task that first calls BtripTokenHelper.uploadBtripInfo with a launch label and two null
 * arguments. It then installs a new TLogMessage as the TLog message sender and finally calls
 * TLogDiagnose.init().
 */
package mivevan.android.launcher.inittask.task.idle;

import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.adapter.TLogDiagnose;

import mivevan.android.launcher.home.utils.BtripTokenHelper;
import mivevan.android.launchman.inittask.InitTask;

public class BtripInfoUpload implements InitTask {
    @Override
    public void execute(Context context) {
        BtripTokenHelper.uploadBtripInfo("launch upload info",null,null);
        //添加TLog 日志上传
        TLogMessage tLogMessage = new TLogMessage();
        TLogInitializer.getInstance().setMessageSender(tLogMessage);

        TLogDiagnose.init();
    }
}
