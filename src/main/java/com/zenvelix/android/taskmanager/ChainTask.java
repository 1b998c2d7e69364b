/*
 * Task that also records its parent tasks and carries a map of bundles to pass on, keyed by task
 * name. addTransferData stores a bundle under this task's own name and replaces an earlier one.
 * The parent list and the transfer map are created lazily, so both getters return null until
 * something is added or set.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChainTask extends Task implements InitChain,ITransParams {

    public ChainTask() {
    }

    public ChainTask(String taskName) {
        super(taskName);
    }

    private List<Task> mParentList;
    protected Map<String,Bundle> mTransferData;
    @Override
    public void addParent(List<Task> parents) {
        if (mParentList == null){
            mParentList = new ArrayList<>();
        }
        if (parents != null && parents.size() > 0){
            mParentList.addAll(parents);
        }
    }

    @Override
    public Map<String, Bundle> getTransferData() {
        return mTransferData;
    }

    @Override
    public void addTransferData(Bundle data) {
        if (mTransferData == null){
            mTransferData = new HashMap<>();
        }
        mTransferData.put(mTaskName,data);
    }

    @Override
    public void setTransferData(Map<String, Bundle> transferData) {
        // Keeps the caller's map object itself, so later addTransferData calls write into that
        // shared map.
        mTransferData = transferData;
    }

    @Override
    public List<Task> getParent() {
        return mParentList;
    }
}
