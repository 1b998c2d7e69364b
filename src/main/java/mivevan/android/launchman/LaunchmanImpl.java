/*
 * Coordinates app launch by watching activity lifecycle callbacks and reacting to the task
 * manager's block-done callback. The first non-ignored activity created decides the path: a
 * registered launch page starts a normal or single-page launch, and any other page is handled as
 * an abnormal restart. The user page opens only when the block task group has finished and a
 * launch page is on the stack, so whichever of those two events comes second triggers it. After a
 * suitable resume, the main looper is polled until it runs promptly; then launch is marked done
 * and the idle task group starts. The block-done callback releases the waiting latches on whatever
 * thread calls it and posts the rest to the main thread.
 */
package mivevan.android.launchman;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.checkerframework.checker.nullness.qual.NonNull;

@Singleton
public class LaunchmanImpl implements LaunchmanApi, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "Launchman.LaunchmanImpl";
    /**
     * Upper bound on checkLaunchDoneTimes while polling for an idle main looper; the poll ends
     * once the count exceeds this.
     */
    public static int maxCheckCount = 16;
    /**
     * Milliseconds: a poll that runs within this long of the previous one counts as an idle main
     * looper and ends the launch.
     */
    public static int idleTime = 16;
    public static int maxIdleTaskRunCount = 0;
    private static final int APP_STATUS_UNKNOWN = -1;
    private static final int APP_STATUS_ACTIVE = 0;
    private static final int APP_STATUS_USEABLE = 1;
    /**
     * Static, so lifecycle callbacks are registered once per process however many times init or
     * start is called.
     */
    private static final AtomicBoolean hasInit = new AtomicBoolean(false);
    private static LaunchmanImpl instance;
    private CountDownLatch abnormalRestartLatch;
    private BroughtToFrontChecker broughtToFrontChecker;
    public Application app;
    /**
     * Holds -1 before any tracked activity is created, 0 once the first non-ignored activity
     * appears, and 1 after launch is done. The code compares these literal values rather than the
     * APP_STATUS constants.
     */
    private int appStatus;
    private boolean blockTaskDone;
    /**
     * Time of the previous idle poll, or 0 to make the next poll re-post unconditionally.
     */
    private long checkLaunchDoneMark;
    private LaunchmanApi.OnAbnormalStartListener onAbnormalStartListener;
    private LaunchmanApi.OnLaunchDoneListener onLaunchDoneListener;
    private LaunchmanApi.OnLaunchPageStartListener onLaunchPageStartListener;
    /**
     * Milliseconds between launch done and the start of the idle task group; 0 or less starts it
     * at once.
     */
    public static int idleDelay = 1000;
    /**
     * Milliseconds before the launch page is finished after the user page opens; 0 or less
     * finishes it at once.
     */
    public static int closeLaunchPageDelay = 1000;
    /**
     * Start delay in milliseconds that start() uses outside the main process.
     */
    public static int otherProcessDelayTime = 5000;
    private String packageName;
    private CountDownLatch singlePageLatch;
    private LaunchMode launchMode;
    private LaunchmanApi.OpenUserPageCallback openUserPageCallback;
    private String processName;
    private LaunchmanApi.Tracker tracker;
    private final LaunchTaskManager launchTaskManager;

    private List<String> launchActivityList;
    private List<String> ignoreActivityList;
    /**
     * Only launch pages are pushed here; openUserPage takes the newest one as the page to open
     * from and to finish.
     */
    private Stack<Activity> activityStack;
    private boolean launchActivityInited;
    /**
     * Backing store for getValue and setValue. ConcurrentHashMap rejects null keys and values, so
     * setValue drops them.
     */
    private final ConcurrentHashMap keyValue;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler;
    /**
     * Maps a page name or name fragment to its required task names; an entry is removed once it is
     * checked.
     */
    private HashMap<String, String[]> checkRules;
    /**
     * Set when the abnormal-restart listener returned false, so the next launch page opens the
     * user page even when brought to front; it is cleared when used.
     */
    private boolean shouldOpenUserPageWhenAbnormalStart;

    static {
        instance = null;
    }

    public LaunchmanImpl() {
        launchMode = LaunchMode.Normal;
        appStatus = -1;
        launchTaskManager = LaunchTaskManager.getInstance();
        launchActivityList = new ArrayList<>();
        ignoreActivityList = new ArrayList<>();
        blockTaskDone = false;
        launchActivityInited = false;
        checkLaunchDoneMark = 0;
        activityStack = new Stack<>();
        keyValue = new ConcurrentHashMap<>();
        handler = new Handler(Looper.getMainLooper());
        checkRules = new HashMap<>();
    }

    public static LaunchmanImpl getInstance() {
        if (instance == null) {
            synchronized (LaunchmanImpl.class) {
                if (instance == null) {
                    instance = new LaunchmanImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Records the app, process and package on every call, but registers lifecycle callbacks only
     * on the first call in the process.
     */
    private LaunchmanImpl innerInit(Application app) {
        this.app = app;
        processName = Utils.getProcessName(app);
        packageName = app.getPackageName();
        if (!hasInit.getAndSet(true)) {
            app.registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    @Override
    public LaunchmanApi setLaunchMode(LaunchMode mode) {
        launchMode = mode;
        return this;
    }

    @Override
    public LaunchmanImpl setOpenUserPageCallback(OpenUserPageCallback callback) {
        openUserPageCallback = callback;
        // The block-done listener is installed only here. Without this call blockTaskDone never
        // becomes true, so the single-page and abnormal-restart waits run to their three-second
        // timeout.
        launchTaskManager.setBlockTaskDoneListener(new LaunchTaskManager.Listener() {
            @Override
            public void onBlockTaskDone() {
                // The latches are released on the calling thread, since the main thread may be
                // blocked awaiting them; the rest is posted to the main thread.
                if (LaunchmanImpl.this.abnormalRestartLatch != null) {
                    LaunchmanImpl.this.abnormalRestartLatch.countDown();
                }
                if (launchMode == LaunchMode.SinglePage && LaunchmanImpl.this.singlePageLatch != null) {
                    LaunchmanImpl.this.singlePageLatch.countDown();
                }
                LaunchmanImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LaunchmanReporter.getInstance().event("BlockTaskDone");
                        LaunchmanImpl.this.blockTaskDone = true;
                        // In SinglePage mode the launch page itself is kept, so no user page is
                        // opened from here.
                        if (launchMode != LaunchMode.SinglePage) {
                            LaunchmanImpl.this.openUserPage();
                        }
                    }
                });
            }
        });
        return this;
    }

    private void openUserPage() {
        // Both the block-done callback and launch-page creation call here. The guard lets only the
        // later of the two proceed, once blockTaskDone and launchActivityInited are both set.
        if (Utils.isMainProcess(app) && openUserPageCallback != null && blockTaskDone && launchActivityInited) {
            if (!activityStack.empty()) {
                final Activity topActivity = activityStack.lastElement();
                if (topActivity != null) {
                    // Records on the shared task manager the moment the user page starts opening.
                    launchTaskManager.openUsePageTime = System.currentTimeMillis();
                    try {
                        // A LaunchJumper that handles the page takes the callback's place.
                        // Exceptions from either are logged, and the launch page is still finished
                        // below.
                        if (!checkLaunchJumper(topActivity)) {
                            openUserPageCallback.openUserPage(topActivity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Finishes the top launch page after the delay unless in SinglePage mode or
                    // already finishing. The delayed task reads the mode again when it runs.
                    if (closeLaunchPageDelay > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (launchMode != LaunchMode.SinglePage && !topActivity.isFinishing()) {
                                    topActivity.finish();
                                }
                            }
                        }, closeLaunchPageDelay);
                    } else if (launchMode != LaunchMode.SinglePage &&
                            !topActivity.isFinishing()) {
                        topActivity.finish();
                    }
                }
            }
        }
    }


    /**
     * Loads LaunchJumper providers through ServiceLoader and keeps only those annotated with
     * LaunchJumperMark. It asks a fresh no-argument instance of each to jump; the first that
     * returns true ends the search, and one that throws is skipped.
     */
    private boolean checkLaunchJumper(Activity activity) {
        Iterator iterator = ServiceLoader.load(LaunchJumper.class).iterator();
        while (iterator.hasNext()) {
            Class<? extends LaunchJumper> cls = ((LaunchJumper) iterator.next()).getClass();
            LaunchJumperMark launchJumperMark = cls.getAnnotation(LaunchJumperMark.class);
            if (launchJumperMark != null) {
                try {
                    if (((LaunchJumper) cls.newInstance()).jump(activity)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    public LaunchmanApi setOnLaunchPageStartListener(LaunchmanApi.OnLaunchPageStartListener listener) {
        onLaunchPageStartListener = listener;
        return this;
    }

    @Override
    public LaunchmanApi setOnAbnormalStartListener(OnAbnormalStartListener listener) {
        onAbnormalStartListener = listener;
        return this;
    }

    @Override
    public LaunchmanApi setOnLaunchDoneListener(LaunchmanApi.OnLaunchDoneListener listener) {
        onLaunchDoneListener = listener;
        return this;
    }

    @Override
    public LaunchmanApi init(Application app) {
        innerInit(app);
        return this;
    }

    @Override
    public LaunchmanImpl startDelay(Application app, long startDelay) {
        init(app);
        if (startDelay > 0) {
            innerDelayStart(app, startDelay);
        } else {
            launchTaskManager.startTime = System.currentTimeMillis();
            launchTaskManager.start(app);
        }
        return this;
    }

    @Override
    public LaunchmanImpl start(Application app) {
        if (Utils.isMainProcess(app)) {
            startDelay(app, 0L);
        } else {
            startDelay(app, (long) otherProcessDelayTime);
        }
        return this;
    }

    private void innerDelayStart(final Application app, long startDelay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchmanImpl.this.launchTaskManager.startTime = System.currentTimeMillis();
                LaunchmanImpl.this.launchTaskManager.start(app);
            }
        }, startDelay);
    }

    @Override
    public LaunchmanApi waitTask(Class... taskClzs) {
        // Null or empty input does nothing.
        if (taskClzs != null && taskClzs.length > 0) {
            launchTaskManager.waitExecute(taskClzs);
        }
        return this;
    }

    @Override
    public LaunchmanApi setTracker(LaunchmanApi.Tracker tracker) {
        this.tracker = tracker;
        launchTaskManager.setTracker(tracker);
        return this;
    }

    @Override
    public Object getValue(String key) {
        return keyValue.get(key);
    }

    @Override
    public LaunchmanApi setValue(String key, Object value) {
        if (!(key == null || value == null)) {
            keyValue.put(key, value);
        }
        return this;
    }

    @Override
    public LaunchmanImpl setCoreTaskGroup(TaskGroup group) {
        launchTaskManager.setCoreTaskGroup(group);
        return this;
    }

    @Override
    public LaunchmanImpl setBlockTaskGroup(TaskGroup group) {
        launchTaskManager.setBlockTaskGroup(group);
        return this;
    }

    @Override
    public LaunchmanImpl setPreRunTaskGroup(TaskGroup group) {
        launchTaskManager.setPreRunTaskGroup(group);
        return this;
    }

    @Override
    public LaunchmanImpl setIdleTaskGroup(TaskGroup group) {
        launchTaskManager.setIdleTaskGroup(group);
        return this;
    }

    @Override
    public LaunchmanImpl addFirstPage(String... pageClzNames) {
        // Names are compared with Class.getName(), so they must be fully qualified; duplicates are
        // kept.
        if (pageClzNames != null) {
            launchActivityList.addAll(Arrays.asList(pageClzNames));
        }
        return this;
    }

    @Override
    public LaunchmanImpl addIgnorePage(String... pageClzNames) {
        if (pageClzNames != null) {
            ignoreActivityList.addAll(Arrays.asList(pageClzNames));
        }
        return this;
    }

    @Override
    public LaunchmanImpl setMaxTaskCount(int count) {
        launchTaskManager.setMaxTaskCount(count);
        return this;
    }

    @Override
    public LaunchmanImpl setExecutor(Executor executor) {
        launchTaskManager.setExecutor(executor);
        return this;
    }

    @Override
    public LaunchmanApi addCheckRule(String pageName, String... depTaskNames) {
        // Ignored for an empty page name or no task names; a second rule for the same page
        // replaces the first.
        if (!(TextUtils.isEmpty(pageName) || depTaskNames == null || depTaskNames.length <= 0)) {
            checkRules.put(pageName, depTaskNames);
        }
        return this;
    }

    /**
     * Returns pageName when it is a key itself, otherwise the first key it contains. For example,
     * key "com.app.pay" matches "com.app.pay.PayActivity". HashMap order decides among several
     * matches, and "" means no rule applies.
     */
    private String findCheckRule(String pageName) {
        if (!checkRules.containsKey(pageName)) {
            for (Map.Entry<String, String[]> entry : checkRules.entrySet()) {
                if (pageName.contains(entry.getKey())) {
                    return entry.getKey();
                }
            }
            pageName = "";
            return pageName;
        }
        return pageName;
    }

    @Override
    public LaunchmanApi checkPageDependencies(String pageName) {
        try {
            final String inCheckPageName = findCheckRule(pageName);
            if (TextUtils.isEmpty(inCheckPageName)) {
                return this;
            }
            // Removing the rule means each page's dependencies are checked at most once per
            // process.
            final String[] finalCheckTasks = checkRules.remove(inCheckPageName);
            if (finalCheckTasks != null && finalCheckTasks.length > 0) {
                Log.e(TAG, String.format("页面 [%s] 开始检查依赖任务: %s", pageName, Arrays.toString(finalCheckTasks)));
                try {
                    LaunchmanReporter.getInstance().event("CheckPageDep", pageName, finalCheckTasks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long currentTimeMillis = System.currentTimeMillis();
                final CountDownLatch latch = new CountDownLatch(1);
                // The wait runs on the task executor while this thread blocks on the latch. The
                // worker releases the latch even when waitTask throws.
                this.launchTaskManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LaunchmanImpl.this.launchTaskManager.waitTask(finalCheckTasks);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        latch.countDown();
                    }
                });
                try {
                    // Blocks for at most 4000 ms. An elapsed time of 4000 ms or more is reported
                    // as overtime, and the page goes on either way.
                    latch.await(4000, TimeUnit.MILLISECONDS);
                    if (System.currentTimeMillis() - currentTimeMillis >= 4000) {
                        LaunchmanReporter.getInstance().event("CheckPageOvertime", pageName, finalCheckTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return this;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        String activityClzName = activity.getClass().getName();
        // The first non-ignored activity decides the launch path. Ignored activities leave
        // appStatus at -1, so a later activity still decides.
        if (appStatus == -1) {
            if (!ignoreActivityList.contains(activityClzName)) {
                appStatus = APP_STATUS_ACTIVE;
                if (launchActivityList.contains(activityClzName)) {
                    activityStack.add(activity);
                    launchActivityInited = true;
                    if (launchMode == LaunchMode.SinglePage) {
                        singlePageLaunch(activity, savedInstanceState);
                    } else {
                        normalLaunch(activity, savedInstanceState);
                    }
                } else {
                    // Any other first activity means the process started on a page that is not a
                    // launch page.
                    onAbnormalRestart(activity, savedInstanceState);
                }
            } else {
                return;
            }
        } else if (launchActivityList.contains(activityClzName)) {
            activityStack.add(activity);
            launchActivityInited = true;
            if (broughtToFrontChecker != null && broughtToFrontChecker.onCheck(activity)) {
                openUserPage();
            } else if (!isBroughtToFront(activity) || shouldOpenUserPageWhenAbnormalStart) {
                shouldOpenUserPageWhenAbnormalStart = false;
                openUserPage();
            }
        } else if (!ignoreActivityList.contains(activityClzName)) {
            // Other pages wait for their registered dependencies, by full class name and then by
            // package.
            taskThatCheckPageDependencies(activity);
        }
    }

    private boolean isBroughtToFront(Activity activity) {
        Intent intent = activity.getIntent();
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when a launch brought an existing task
        // forward instead of starting fresh.
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
    }

    private void taskThatCheckPageDependencies(Activity activity) {
        String activityPath = activity.getClass().getName();
        checkPageDependencies(activityPath);
        // lastIndexOf(46) finds the last '.', so this checks the package: "com.app.pay" for
        // "com.app.pay.PayActivity".
        checkPageDependencies(activityPath.substring(0, activityPath.lastIndexOf(46)));
    }

    private void singlePageLaunch(@NonNull Activity activity, Bundle savedInstanceState) {
        // Blocks the main thread for up to three seconds, until the block-done callback releases
        // the latch or the timeout passes.
        if (!blockTaskDone) {
            this.singlePageLatch = new CountDownLatch(1);
            try {
                singlePageLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void normalLaunch(@NonNull Activity activity, Bundle savedInstanceState) {
        try {
            if (onLaunchPageStartListener != null) {
                onLaunchPageStartListener.onLaunchPageStart(activity, savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onLaunchActivityStart(activity, savedInstanceState);
    }

    private void onLaunchActivityStart(Activity activity, Bundle savedInstanceState) {
        openUserPage();
    }

    private void onAbnormalRestart(Activity activity, Bundle savedInstanceState) {
        // Without a listener, or if it fails, wait for the block tasks
        boolean waitBlockTasks = true;
        // Sets the task manager's launch type to 1 on this path.
        launchTaskManager.type = 1;
        try {
            if (onAbnormalStartListener != null) {
                boolean restartHandled = onAbnormalStartListener.onAbnormalRestart(activity, savedInstanceState);
                shouldOpenUserPageWhenAbnormalStart = !restartHandled;
                waitBlockTasks = restartHandled;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The latch is created just before the await, so the block-done callback can release it
        // only if that callback fires after this point.
        if (waitBlockTasks && !blockTaskDone) {
            this.abnormalRestartLatch = new CountDownLatch(1);
            try {
                this.abnormalRestartLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String activityClzName = activity.getClass().getName();
        // Acts only while appStatus is 0. In Normal mode a resumed launch page is skipped because
        // it will be finished; in SinglePage mode it is the page the user stays on.
        if (appStatus == 0) {
            if (launchActivityList.contains(activityClzName)) {
                if (launchMode == LaunchMode.SinglePage) {
                    tryBeginIdleTask();
                }
            } else {
                tryBeginIdleTask();
            }
        }
    }

    private void tryBeginIdleTask() {
        // Resetting the mark makes the first poll re-post, so at least one more looper turn passes
        // before launch is done, unless the check limit is already passed.
        checkLaunchDoneMark = 0;
        checkUseLaunchDone();
    }

    private void checkUseLaunchDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps re-posting while the count is within maxCheckCount and, after the first
                // run, the gap since the last run exceeds idleTime. With idleTime 16, a run 40 ms
                // after the last one re-posts, while a run 5 ms after ends the poll.
                if (LaunchmanImpl.this.launchTaskManager.checkLaunchDoneTimes <= LaunchmanImpl.maxCheckCount && (LaunchmanImpl.this.checkLaunchDoneMark == 0 || System.currentTimeMillis() - LaunchmanImpl.this.checkLaunchDoneMark > ((long) LaunchmanImpl.idleTime))) {
                    LaunchmanImpl.this.checkLaunchDoneMark = System.currentTimeMillis();
                    LaunchTaskManager launchManager = LaunchmanImpl.this.launchTaskManager;
                    launchManager.checkLaunchDoneTimes = launchManager.checkLaunchDoneTimes + 1;
                    LaunchmanImpl.this.checkUseLaunchDone();
                    return;
                }
                // Status 1 stops later resumes from starting the poll again.
                LaunchmanImpl.this.appStatus = 1;
                LaunchmanImpl.this.launchTaskManager.onLaunchDone();
                LaunchmanImpl.this.startIdleTaskGroup();
                if (LaunchmanImpl.this.onLaunchDoneListener != null) {
                    try {
                        LaunchmanImpl.this.onLaunchDoneListener.onLaunchDone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void startIdleTaskGroup() {
        if (idleDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LaunchmanReporter.getInstance().event("StartIdleTaskGroup");
                    LaunchTaskManager.getInstance().startIdleTasks();
                }
            }, idleDelay);
            return;
        }
        LaunchmanReporter.getInstance().event("StartIdleTaskGroup");
        LaunchTaskManager.getInstance().startIdleTasks();
    }

    @Override
    public LaunchmanApi freezeTasks(int mills) {
        launchTaskManager.freezeTasks(mills);
        return this;
    }

    @Override
    public LaunchmanApi unfreezeTasks() {
        launchTaskManager.unfreezeTasks();
        return this;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removes the activity by equality; an activity that was never pushed leaves the stack
        // unchanged.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    public void setBroughtToFrontChecker(BroughtToFrontChecker broughtToFrontChecker) {
        this.broughtToFrontChecker = broughtToFrontChecker;
    }

    public interface BroughtToFrontChecker {
        boolean onCheck(Activity activity);
    }

}
