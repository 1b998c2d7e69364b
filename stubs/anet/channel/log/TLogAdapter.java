// Stand-in for the network SDK's log sink that writes to Android's log.
package anet.channel.log;

import android.util.Log;

import anet.channel.util.ALog;

public class TLogAdapter implements ALog.ILog {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
