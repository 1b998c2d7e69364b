/*
 * Three demonstrations that build task graphs and queue them. Each worker task sleeps two seconds,
 * logs its thread name and values from getInput() keyed by upstream task names, and returns a
 * bundle with "taskname" and "transname" entries. start wires a diamond from separate one-task
 * groups, start1 chains one task to two parallel ones, and start2 joins two starting tasks into
 * one follower. Each ends with enqueueWithEnd and a final unnamed task that only logs and returns
 * null.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Example {

    private static final String TAG = "Example";

    public static void start(){

        // Each beginWith call makes a one-task group through the TaskManager singleton; the groups
        // are linked afterwards with then.
        TaskGroup taskAGroup = TaskGroup.beginWith(new ChainTask("a") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {
                try {
                    // An interrupt during the sleep only prints the stack trace; the task carries
                    // on and still returns its bundle.
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taska "+Thread.currentThread().getName());
                Bundle data = new Bundle();
                data.putString("taskname","A");
                data.putString("transname","traA");
                return data;
            }
        });

        TaskGroup taskBGroup = TaskGroup.beginWith(new ChainTask("b") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taskb "+Thread.currentThread().getName());
                // Reads task a's bundle under the key "a", the name given to a's constructor. If
                // that entry were absent, the chained getString would throw NullPointerException.
                Log.e(TAG,"do taskb "+Thread.currentThread().getName() + " from task a"+getInput().get("a").getString("taskname"));
                Bundle data = new Bundle();
                data.putString("taskname","B");
                data.putString("transname","traB");
                return data;
            }
        });

        TaskGroup taskCGroup = TaskGroup.beginWith(new ChainTask("c") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taskc "+Thread.currentThread().getName());
                Log.e(TAG,"do taskc "+Thread.currentThread().getName() + " from task a"+getInput().get("a").getString("taskname"));
                Bundle data = new Bundle();
                data.putString("taskname","C");
                data.putString("transname","traC");
                return data;
            }
        });

        TaskGroup taskDGroup = TaskGroup.beginWith(new ChainTask("d") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taskd "+Thread.currentThread().getName());
                // d has two upstream groups, b and c, and reads both bundles by their task names.
                Log.e(TAG,"do taskd "+Thread.currentThread().getName() + " from task b"+getInput().get("b").getString("taskname"));
                Log.e(TAG,"do taskd "+Thread.currentThread().getName() + " from task c"+getInput().get("c").getString("taskname"));
                Bundle data = new Bundle();
                data.putString("taskname","D");
                data.putString("transname","traD");
                return data;
            }
        });

        TaskGroup taskEGroup = TaskGroup.beginWith(new ChainTask("e") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taske "+Thread.currentThread().getName());
                Log.e(TAG,"do taske "+Thread.currentThread().getName() + " from task d"+getInput().get("d").getString("taskname"));
                // Task a is not a direct parent of e, so its entry in getTransferData may be
                // absent; the null check makes the log print null instead of throwing.
                Log.e(TAG,"do taske "+Thread.currentThread().getName() + " from task a trans data"+(getTransferData().get("a") == null ? null : getTransferData().get("a").getString("taskname")));
                Bundle data = new Bundle();
                data.putString("taskname","e");
                data.putString("transname","trae");
                return data;
            }
        });

        // The edges form a diamond: a feeds b and c, both feed d, and d feeds e. d gets its two
        // parents from two separate then calls on the same group object.
        taskAGroup.then(taskBGroup);
        taskAGroup.then(taskCGroup);
        taskBGroup.then(taskDGroup);
        taskCGroup.then(taskDGroup);
        taskDGroup.then(taskEGroup);

        // enqueueWithEnd is called only on the last group, with an end task that has no name.
        taskEGroup.enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {
                Log.e(TAG,"do enqueueWithEnd ");
                return null;
            }
        });

    }

    public static void start1(){

        // Fluent form: then with two tasks puts B and C in one group after A, and enqueueWithEnd
        // is called on the group that then returns.
        TaskGroup.beginWith(new ChainTask("A") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taska "+Thread.currentThread().getName());
                Bundle data = new Bundle();
                data.putString("taskname","A");
                data.putString("transname","traA");
                return data;
            }
        })
                .then(new ChainTask("B") {
                    @Override
                    public Bundle doWork(Map<String, Bundle> mTransferData) {

                        try {
                            TimeUnit.SECONDS.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e(TAG,"do taskb "+Thread.currentThread().getName());
                        // B and C both read A's bundle under "A", matching the capitalised name
                        // passed to A's constructor.
                        Log.e(TAG,"do taskb "+getInput().get("A").getString("taskname"));
                        Bundle data = new Bundle();
                        data.putString("taskname","B");
                        return data;
                    }
                },new ChainTask("C") {
                    @Override
                    public Bundle doWork(Map<String, Bundle> mTransferData) {

                        try {
                            TimeUnit.SECONDS.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e(TAG,"do taskc "+Thread.currentThread().getName());
                        Log.e(TAG,"do taskc "+getInput().get("A").getString("taskname"));
                        Bundle data = new Bundle();
                        data.putString("taskname","C");
                        return data;
                    }
                }).enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {
                // The null checks make this log print null rather than throw when there is no
                // transfer map or no "C" entry.
                Log.e(TAG,"enqueueWithEnd getTransferData "+(getTransferData() == null || getTransferData().get("C") == null ? null : getTransferData().get("C").get("taskname")));
                return null;
            }
        });
    }

    public static void start2(){
        // combine with tasks delegates to TaskManager.beginWith(tasks), so A and B start as one
        // group and C follows both of them.
        TaskGroup.combine(new ChainTask("A") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taska "+Thread.currentThread().getName());
                Bundle data = new Bundle();
                data.putString("taskname","A");
                data.putString("transname","traA");
                return data;
            }
        },new ChainTask("B") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taskb "+Thread.currentThread().getName());
                Bundle data = new Bundle();
                data.putString("taskname","B");
                return data;
            }
        })
        .then(new ChainTask("C") {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e(TAG,"do taskc "+Thread.currentThread().getName());
                // C reads only A's bundle, although B is also upstream of it.
                Log.e(TAG,"do taskc "+getInput().get("A").getString("taskname"));
                Bundle data = new Bundle();
                data.putString("taskname","C");
                return data;
            }
        }).enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> mTransferData) {
                Log.e(TAG,"enqueueWithEnd getTransferData "+(getTransferData() == null || getTransferData().get("C") == null ? null : getTransferData().get("C").get("taskname")));
                return null;
            }
        });
    }
}
