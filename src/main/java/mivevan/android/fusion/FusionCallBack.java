/*
 * Base callback whose start, progress, finish, failure and cancel hooks do nothing by default, so
 * subclasses override only what they need. It can optionally be tied to a Fragment.
 */
package mivevan.android.fusion;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class FusionCallBack {

    /**
     * The Fragment is held weakly so a pending callback does not keep it alive. The field stays
     * null when the no-argument constructor is used.
     */
    protected WeakReference<Fragment> mFusionFrg;

    public FusionCallBack() {

    }

    public FusionCallBack(Fragment frg) {
        // 弱引用
        mFusionFrg = new WeakReference<Fragment>(frg);
    }

    /**
     * Returns null both when no Fragment was given and when it has been garbage collected, so
     * callers must check.
     */
    public Fragment getFragment() {
        if(mFusionFrg != null) {
            return mFusionFrg.get();
        }

        return null;
    }

    /**
     * 取消时执行具体业务逻辑
     */
    public void onCancel() {
    }

    /**
     * 开始时执行具体业务逻辑
     */
    public void onStart() {
    }

    /**
     * 失败时执行具体业务逻辑
     *
     * @param msg
     */
    public void onFailed(FusionMessage msg) {
    }

    /**
     * 完成时执行具体业务逻辑
     *
     * @param msg
     */
    public void onFinish(FusionMessage msg) {
    }

    /**
     * 过程中执行具体业务逻辑
     *
     * @param msg
     */
    public void onProgress(FusionMessage msg) {
    }


}
