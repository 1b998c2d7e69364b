/*
 * Shrinks the maximum number of media player instances when Android reports memory pressure, then
 * restores the original maximum after a delay. Remote config values and random sampling decide
 * once, in the private constructor, whether the feature is on. Memory callbacks call trimMemory,
 * which resizes either PlayerInstanceManager or MediaPlayerManager and posts a delayed restore
 * message. handleMessage later resizes the same manager back. A trim that arrives while a restore
 * is still pending only pushes that restore later.
 */
package com.taobao.taobaoavsdk.memory;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.cache.ApplicationUtils;
import com.taobao.taobaoavsdk.recycle.MediaPlayerManager;
import com.taobao.taobaoavsdk.recycle.PlayerInstanceManager;
import com.taobao.taobaoavsdk.util.AndroidUtils;

import java.util.Random;

/**
 * 监听内存需要清掉内存的时候，减少维系的mediaplayerInstance的个数
 */
public class MemoryManager implements ComponentCallbacks2, Handler.Callback{

    private static MemoryManager singleton;

    //注册component callback的tag
    private  volatile boolean mHasRegisterLowMemoryCallback = false;

    /**
     * When false, registration and trimming both return at once, so mHandler is never used in that
     * state.
     */
    private boolean mEnable = false;

    private Handler mHandler;
    private final int MSG_RESTORE_MEDIA_PLAYER_NUM = 100;
    /**
     * Delay in milliseconds before the maximum is restored; the default of 120000 is two minutes.
     */
    private int RESTORE_MEDIA_PLAYER_NUM_TIME = 120*1000;
    //清除的数目
    private int mTrimNumber = 2;
    /**
     * Maximum the merged PlayerInstanceManager is cut to, instead of being reduced by mTrimNumber.
     */
    private int mInstanceCountAfterTrim = 2;
    private boolean mEnableMergeInsManager = false;

    private MemoryManager(){
        mEnable = AndroidUtils.parseBoolean(OrangeConfig.getInstance().getConfig("DWInteractive", "enMemMan2", "true"));
        if (mEnable) {
            // nextInt(10000) gives 0 to 9999 and the feature stays on only when the draw is at
            // most this value, so the default 500 keeps it on in about 501 of 10000 processes.
            int enablePercent = AndroidUtils.parseInt(OrangeConfig.getInstance().getConfig("DWInteractive", "enMemManPerc", "500"));
            // sample enabling by a per-ten-thousand rate
            if (new Random().nextInt(10000) > enablePercent) {
                mEnable = false;
            } else {
                // The handler is created only in the sampled-in branch, which is safe because
                // trimMemory returns early when mEnable is false.
                mHandler = new Handler(this);
                RESTORE_MEDIA_PLAYER_NUM_TIME = AndroidUtils.parseInt(OrangeConfig.getInstance().getConfig("DWInteractive", "resPlayerNumTime", "120000"));

                mTrimNumber = AndroidUtils.parseInt(OrangeConfig.getInstance().getConfig("DWInteractive", "trimNum", "2"));
            }
            mEnableMergeInsManager = ApplicationUtils.getEnableMergeInsManager();
        }
    }

    public static synchronized MemoryManager getInstance() {
        if (singleton == null) {
            synchronized (MemoryManager.class) {
                if (singleton == null) {
                    singleton = new MemoryManager();
                }
            }
        }
        return singleton;
    }

    /**
     * The flag is set before registering, so a registration that throws is never retried.
     */
    public  void registerLowMemoryCallback(Context context){
        if(!mEnable){
            return;
        }
        if(!mHasRegisterLowMemoryCallback){
            mHasRegisterLowMemoryCallback = true;
            try {
                context.getApplicationContext().registerComponentCallbacks(this);
            } catch (Throwable e) {
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(int level) {
        // Only the critical, complete and background levels trigger a trim; the other levels are
        // ignored.
        if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimMemory();
        }
    }

    @Override
    public void onLowMemory() {
        trimMemory();
    }

    public void trimMemory(){
        if(!mEnable){
            return ;
        }
        // A restore is already pending, so the limit stays reduced and the restore is rescheduled
        // a full delay from now.
        if(mHandler.hasMessages(MSG_RESTORE_MEDIA_PLAYER_NUM)){
            mHandler.removeMessages(MSG_RESTORE_MEDIA_PLAYER_NUM);
            mHandler.sendEmptyMessageDelayed(MSG_RESTORE_MEDIA_PLAYER_NUM, RESTORE_MEDIA_PLAYER_NUM_TIME);
        }else{
            if (mEnableMergeInsManager) {
                int curNums = PlayerInstanceManager.getInstance().getMaxMediaPlayerNums();
                // Nothing is resized or scheduled when the limit is already 2 or lower.
                if (curNums > mInstanceCountAfterTrim){
                    PlayerInstanceManager.getInstance().resize(mInstanceCountAfterTrim);
                    mHandler.sendEmptyMessageDelayed(MSG_RESTORE_MEDIA_PLAYER_NUM, RESTORE_MEDIA_PLAYER_NUM_TIME);
                }
            } else {
                int curNums = MediaPlayerManager.getInstance().getMaxMediaplayerNums();
                // For example, a maximum of 4 with mTrimNumber 2 becomes 2.
                if (curNums > 2) {
                    MediaPlayerManager.getInstance().resize(curNums - mTrimNumber);
                    mHandler.sendEmptyMessageDelayed(MSG_RESTORE_MEDIA_PLAYER_NUM, RESTORE_MEDIA_PLAYER_NUM_TIME);
                }
            }
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Resizes to the original maximum each manager reports, not to a value saved before the
        // trim.
        if(msg.what == MSG_RESTORE_MEDIA_PLAYER_NUM){
            if (mEnableMergeInsManager){
                int originMaxPlayerInstanceNums = PlayerInstanceManager.getInstance().getOriginMaxPlayerInstanceNums();
                PlayerInstanceManager.getInstance().resize(originMaxPlayerInstanceNums);
            } else {
                int originNum = MediaPlayerManager.getInstance().getOriginMaxMediaplayerNums();
                MediaPlayerManager.getInstance().resize(originNum);
            }
        }
        return false;
    }
}
