/*
 * Supplies executors for main-thread and disk work; both accessors return null.
 */
package com.zenvelix.android.performance.cache;

import java.util.concurrent.Executor;

class AppExecutors {


    public Executor mainThread(){
       return null;
    }

    public Executor diskIO() {
        return null;
    }
}
