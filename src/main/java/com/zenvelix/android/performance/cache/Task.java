package com.zenvelix.android.performance.cache;

/**
 * One stored task of TasksDataSource: an id and whether it is completed.
 */
class Task {
    private final String mId;
    private final boolean mCompleted;

    /**
     * Both values are fixed at construction; a Task never changes after it is made.
     */
    Task(String id, boolean completed) {
        mId = id;
        mCompleted = completed;
    }

    public String getId() {
        return mId;
    }

    public boolean isCompleted() {
        return mCompleted;
    }
}
