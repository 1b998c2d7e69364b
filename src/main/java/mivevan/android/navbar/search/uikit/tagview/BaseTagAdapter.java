/*
 * Holds the tag list that a FilggyAutoTagView renders, and builds each tag's view through getView.
 * setAutoTagView links the adapter to the view. Each data-changing method edits mDatas and then
 * calls notifyDataSetChangedInternal, which asks the linked view to rebuild its children from
 * getCount, getType and getView; the one exception is insertDatas with a null list, which returns
 * early. Until setDatas supplies a non-null list, the append and remove methods change nothing but
 * still notify.
 */
package mivevan.android.navbar.search.uikit.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTagAdapter<T> {
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    private FilggyAutoTagView mAutoTagView;

    public BaseTagAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public final void setAutoTagView(FilggyAutoTagView autoTagView) {
        this.mAutoTagView = autoTagView;
    }

    public boolean isEnabled(int position) {
        return mDatas != null && position < mDatas.size() && mDatas.get(position) != null;
    }

    public void setDatas(List<T> datas) {
        // Copies the list so that later edits by the caller do not change the tags shown; a null
        // list makes getCount return 0.
        mDatas = (datas != null) ? new ArrayList<>(datas) : null;
        notifyDataSetChangedInternal();
    }

    public List<T> getData() {
        return mDatas;
    }
    public void notifyDataSetChangedInternal(){
        if (mAutoTagView != null) {
            mAutoTagView.notifyDataSetChangedInternal();
        }
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        if (mDatas.size() <= position) {
            return null;
        }
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    abstract public View getView(View view, int position, View parent);

    public int getType(int position) {
        // -1 is the default view type, so all views share one recycler bucket unless a subclass
        // returns distinct types.
        return -1;
    }
    public void appendDatas(List<T> datas){
        if (mDatas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChangedInternal();
    }
    public void appendData(T tag){
        if (mDatas != null) {
            mDatas.add(tag);
        }
        notifyDataSetChangedInternal();
    }
    public void appendData(int pos,T tag){
        // Insertion happens only for pos below the current size, so a pos equal to the size adds
        // nothing.
        if (mDatas != null && pos < mDatas.size()) {
            mDatas.add(pos,tag);
        }
        notifyDataSetChangedInternal();
    }
    /**
     * Puts datas in front of the existing tags and keeps only the first maxSize. For example, tags
     * [a, b] with datas [c] and maxSize 2 become [c, a].
     */
    public void insertDatas(List<T> datas,int maxSize) {
        List<T> all = datas != null ? new ArrayList<>(datas) : null;
        if(all == null){
            return;
        }
        List<T> temp = null;
        if (mDatas != null && mDatas.size() > 0) {
            temp = new ArrayList<>(mDatas);
        }
        mDatas = all;
        if(temp != null && temp.size() > 0){
            mDatas.addAll(temp);
        }
        if(mDatas.size() > maxSize){
            mDatas = mDatas.subList(0,maxSize);
        }
        notifyDataSetChangedInternal();
    }
    public void removeData(T tag){
        if (mDatas != null) {
            mDatas.remove(tag);
        }
        notifyDataSetChangedInternal();
    }
    public void removeData(int pos){
        if (mDatas != null && pos < mDatas.size() && pos > -1) {
            mDatas.remove(pos);
        }
        notifyDataSetChangedInternal();
    }
}
