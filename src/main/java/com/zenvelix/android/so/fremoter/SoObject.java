/*
 * Extends the remote object with per-CPU download entries and a parent-child load order for native
 * libraries. Builder calls append SoItem entries and link children through afterLoad; load() then
 * holds back until the parent has reached STATUS_SO_LOADED, and on success marks itself loaded and
 * walks its children, loading those flagged autoload that already have a file or are packaged with
 * the app. A failure calls onFailed, which hands a PARENT_LOAD_ERROR to each child still attached,
 * recursively through their own onFailed. The children list is guarded by locking the list itself,
 * and load() by the object's monitor.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示该对象是.so 远程文件
 * 支持父子级关系，递归加载
 */
public class SoObject extends RemoteObject implements Serializable {

    /**
     * 各 CPU 架构 so 文件的 MD5和下载链接
     */
    public List<SoItem> so;
    /**
     * 该对象的父级，父级加载完成后才加载自己
     */
    private volatile SoObject parent;

    /**
     * 自己的子级，加载完成后依次加载子级，子级只能有一个父级
     */
    private final List<SoObject> children = new ArrayList<>();

    public SoObject name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The two-argument forms pass size 0. Each call appends a new entry, so calling twice for one
     * CPU keeps both.
     */
    public SoObject addArmeabi(String md5, String downloadUrl) {
        addArmeabi(md5, downloadUrl, 0);
        return this;
    }
    public SoObject addArmeabi(String md5, String downloadUrl, int size) {
        if (this.so == null) {
            this.so = new ArrayList<>();
        }
        SoItem item = new SoItem();
        item.cpu = "armeabi";
        item.md5 = md5;
        item.downloadUrl = downloadUrl;
        item.size = size;
        this.so.add(item);
        return this;
    }

    public SoObject addArmeabi_v7a(String md5, String downloadUrl) {
        addArmeabi_v7a(md5, downloadUrl, 0);
        return this;
    }
    public SoObject addArmeabi_v7a(String md5, String downloadUrl, int size) {
        if (this.so == null) {
            this.so = new ArrayList<>();
        }
        SoItem item = new SoItem();
        item.cpu = "armeabi-v7a";
        item.md5 = md5;
        item.downloadUrl = downloadUrl;
        item.size = size;
        this.so.add(item);
        return this;
    }

    public SoObject addArm64_v8a(String md5, String downloadUrl) {
        addArm64_v8a(md5, downloadUrl, 0);
        return this;
    }

    public SoObject addArm64_v8a(String md5, String downloadUrl, int size) {
        if (this.so == null) {
            this.so = new ArrayList<>();
        }
        SoItem item = new SoItem();
        item.cpu = "arm64-v8a";
        item.md5 = md5;
        item.downloadUrl = downloadUrl;
        item.size = size;
        this.so.add(item);
        return this;
    }

    /**
     * 设置当前对象的子级，只能设置一个，但可以多次调用。
     *
     * @param soObject 子级
     */
    public SoObject afterLoad(SoObject soObject) {
        // A null child is ignored. Several children may be added; a child later linked to another
        // parent stays in this list but is skipped by loadChildren, which checks child.parent ==
        // this.
        if (soObject != null) {
            soObject.parent = this;
            synchronized (children) {
                children.add(soObject);
            }
        }
        return this;
    }

    @Override
    public synchronized int load() {
        // An object already loaded returns SUCCESS at once, without firing onLoadDone again or
        // revisiting children.
        if (status.get() == STATUS_SO_LOADED) {
            return LOAD_RESULT_SUCCESS;
        }
        int r;
        if (parent != null) {
            // WAIT fires no callback; such a child is loaded later from the parent's loadChildren.
            // Once the parent is loaded the link is cleared, so later calls take the no-parent
            // path.
            if (parent.status.get() != STATUS_SO_LOADED) {
                r = LOAD_RESULT_WAIT;
            } else {
                parent = null;
                r = innerLoad() ? LOAD_RESULT_SUCCESS : LOAD_RESULT_FAIL;
            }
        } else {
            r = innerLoad() ? LOAD_RESULT_SUCCESS : LOAD_RESULT_FAIL;
        }

        Log.d("FRemoter-load", "加载 name=" + name + ", r=" + r);
        if (r == LOAD_RESULT_SUCCESS) {
            status.set(STATUS_SO_LOADED);
            // onLoadDone is given null, as innerLoad yields no file content; children run only
            // after status is SO_LOADED, so their own parent check passes.
            onLoadDone(null);
            loadChildren();
        }
        if (r == LOAD_RESULT_FAIL) {
            Log.e("FRemoter-onFailed[errorCode:2]", "So 加载失败:name-" + name + ";filePath-" + filePath);
            onFailed(ErrorCode.LOAD_ERROR, "So 加载失败:name-" + name + ";filePath-" + filePath);
        }
        return r;
    }

    private boolean innerLoad() {
        // Packaged libraries go through System.loadLibrary; others need a downloaded filePath,
        // which FRemoter.loadSo loads. An empty filePath gives false.
        if (FRemoterUtils.soPathAlreadyInApp(name)) {
            try {
                // Strips the leading "lib" and the trailing ".so" to get the bare name for
                // System.loadLibrary, e.g. "libfoo.so" becomes "foo".
                String bare = name.startsWith("lib") ? name.substring(3) : name;
                System.loadLibrary(bare.endsWith(".so") ? bare.substring(0, bare.length() - 3) : bare);
                return true;
            } catch (Throwable e) {
                // Any Throwable, such as UnsatisfiedLinkError, is swallowed and the method falls
                // through to return false.
                e.fillInStackTrace();
            }
        } else {
            //检查文件路径是否为空
            if (!TextUtils.isEmpty(filePath)) {
                return FRemoter.getInstance().loadSo(filePath);
            }
        }
        return false;
    }

    /**
     * 加载子级
     */
    public void loadChildren() {
        synchronized (children) {
            if (children.isEmpty()) {
                return;
            }
            // Children are removed as they are visited, so each is tried at most once per parent
            // and the list ends empty; a child without autoload, or with neither a file nor a
            // packaged copy, is dropped unloaded. Child loads run while this list's lock is held.
            while (children.size() > 0) {
                SoObject child = children.remove(0);
                if (child.autoload && child.parent == this) {
                    if (child.status.get() != RemoteObject.STATUS_SO_LOADED) {
                        if (!TextUtils.isEmpty(child.filePath) || FRemoterUtils.soPathAlreadyInApp(child.name)) {
                            child.load();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        super.onFailed(errorCode, msg);
        synchronized (children) {
            if (children.isEmpty()) {
                return;
            }
            while (children.size() > 0) {
                SoObject child = children.remove(0);
                // Each child's onFailed is this override, so the error spreads to grandchildren
                // too, with a message naming this parent.
                child.onFailed(ErrorCode.PARENT_LOAD_ERROR, String.format("父级 So[%s] 加载发生错误!", name));
            }
        }
    }

    public static class SoItem implements Serializable {
        public String md5;
        public String cpu;
        public String downloadUrl;
        public int size;

        @Override
        public String toString() {
            return "SoItem{" +
                    "md5='" + md5 + '\'' +
                    ", cpu='" + cpu + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
