/*
 * Gives each component class an int view type, then builds and binds RecyclerView holders for
 * those types. getItemViewType is the only method that fills the two lookup tables, so it must see
 * a cell before createViewHolder gets that cell's type; a type with no registered class yields an
 * empty placeholder. Creation instantiates the component by reflection, inflates its layout and
 * pairs them in a CommonViewHolder. Binding wires click listeners and forwards to the component,
 * and both steps report the time they took.
 */
package com.taobao.trip.gemini;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.tools.PerformanceMonitoringTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动关联 cell 与 component
 */
public class GeminiComponentEngine {
    private GeminiRecyclerView.OnItemClickListener onItemClickListener;
    private GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener;
    private IComponentMessageCallback mComponentMessageCallback;

    /**
     * When true, a failure while creating a holder shows the exception message in a grey text row;
     * when false the failure gives an empty placeholder view.
     */
    public static boolean DEBUG = true;
    /** 性能监控工具 */
    private PerformanceMonitoringTools performanceMonitoringTools = PerformanceMonitoringTools.getInstance();

    /**
     * Shared handler on the main looper; its handleMessage only calls the default.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Filled lazily by getItemViewType, which writes the same pair into the sparse array below in
     * reverse, from view type to class.
     */
    private Map<String/*component class name*/, Integer/*ViewType*/> mViewTypeMap;
    //ViewType and XCoreComponentType
    private SparseArray<Class</*XCoreComponentType*/ ? extends GeminiAbstractItemUIComponent>> mXCoreItemComponentSparseArray;

    public GeminiComponentEngine() {
        mViewTypeMap = new HashMap<>();
        mXCoreItemComponentSparseArray = new SparseArray<>();
    }


    /**
     * Expects a type returned by getItemViewType; every holder returned is a CommonViewHolder, and
     * only a successful creation carries a component.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Class</*XCoreComponentType*/ ? extends GeminiAbstractItemUIComponent> xCoreItemViewComponentClass = mXCoreItemComponentSparseArray.get(viewType);
        if (xCoreItemViewComponentClass == null) {
            // 如果发生不可预料情况，返回一个默认的Holder
            return getDefaultViewHolder(parent.getContext());
        }
        RecyclerView.ViewHolder viewHolder;
        try {
            long costStartTime = System.currentTimeMillis();
            /** 创建 Component */
            GeminiAbstractItemUIComponent xCoreItemViewComponent = xCoreItemViewComponentClass.newInstance();
            /** 创建 View */
            View itemView = LayoutInflater.from(parent.getContext()).inflate(xCoreItemViewComponent.getLayoutResId(), parent, false);
            viewHolder = new CommonViewHolder(itemView);
            // On a fresh component, setItemView runs onViewCreated before the callback is attached
            // on the next line, so a postMessage made inside onViewCreated returns false.
            xCoreItemViewComponent.setItemView(itemView);
            /** 提前设置 Component callback */
            xCoreItemViewComponent.setComponentMessageCallback(mComponentMessageCallback);
            ((CommonViewHolder) viewHolder).setXCoreItemUIComponent(xCoreItemViewComponent);

            long costTime = System.currentTimeMillis() - costStartTime;
            performanceMonitoringTools.commitCreateTime(xCoreItemViewComponent,costTime);

        } catch (Throwable e) {
            // Throwable is caught so any failure in reflection, inflation or onViewCreated, for
            // example a component class without a public no-argument constructor, gives a fallback
            // row instead of crashing the list.
            if (DEBUG) {
                viewHolder = getErrorViewHolder(parent.getContext(), e.getMessage());
            } else {
                // 如果发生不可预料情况，返回一个默认的Holder
                viewHolder = getDefaultViewHolder(parent.getContext());
            }

        }
        return viewHolder;
    }

    /**
     * The cast holds for holders made by createViewHolder. Listeners are cleared when none is set
     * so a recycled view drops the previous row's listener; pos is captured now, so a click
     * reports the position from bind time.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder,Context context,GeminiRecyclerAdapter adapter, IGeminiViewModel cell,int pos) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (onItemClickListener == null) {
            commonViewHolder.itemView.setOnClickListener(null);
        } else {
            commonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(commonViewHolder.getGeminiAbstractItemUIComponent(), v,pos);
                }
            });
        }

        if (onItemLongClickListener == null) {
            commonViewHolder.itemView.setOnLongClickListener(null);
        } else {
            commonViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(commonViewHolder.getGeminiAbstractItemUIComponent(), v,pos);
                }
            });
        }
        long costStartTime = System.currentTimeMillis();
        commonViewHolder.bindView(context,adapter,cell,pos);
        long costTime = System.currentTimeMillis()-costStartTime;
        // For a placeholder or error holder the component is null, and null is what gets reported.
        performanceMonitoringTools.commitBindTime(commonViewHolder.getGeminiAbstractItemUIComponent(),costTime);
    }

    /**
     * Open addressing from the name's hashCode: an occupied slot is checked by instantiating its
     * class and comparing getViewType, which is the class name, so a slot holding the same class
     * is reused and any other is skipped. Example: if the name hashes to 100 and slot 100 holds a
     * different class, slot 101 is tried next. A class that cannot be instantiated leaves the name
     * null, so its slot counts as taken.
     */
    private int getUniqueIntType(String xCoreComponentClassName) {
        if (TextUtils.isEmpty(xCoreComponentClassName)) {
            return -1;
        }
        int type = xCoreComponentClassName.hashCode();
        // 哈希冲突时顺延，直到找到空位或同名组件
        while (mXCoreItemComponentSparseArray.get(type) != null) {
            String typeRealClassName = null;
            try {
                GeminiAbstractItemUIComponent xCoreItemViewComponent = mXCoreItemComponentSparseArray.get(type).newInstance();
                typeRealClassName = xCoreItemViewComponent.getViewType();
            } catch (Exception ignore) {
            }
            if (xCoreComponentClassName.equals(typeRealClassName)) {
                break;
            }
            // int addition wraps, so probing past Integer.MAX_VALUE continues from
            // Integer.MIN_VALUE.
            type++;
        }
        return type;
    }

    private CommonViewHolder getDefaultViewHolder(Context context) {
        View placeHolderView = new View(context);
        CommonViewHolder viewHolder = new CommonViewHolder(placeHolderView);
        return viewHolder;
    }

    private CommonViewHolder getErrorViewHolder(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setPadding(10, 10, 10, 10);
        textView.setBackgroundColor(0xfff2f3f4);
        textView.setTextColor(0xffa5a5a5);
        textView.setText(text);
        CommonViewHolder viewHolder = new CommonViewHolder(textView);
        return viewHolder;
    }

    /**
     * Returns -1 for a null cell or one with no component class. The first time a class is seen it
     * gets a type from getUniqueIntType and is stored in both tables; later calls are a single map
     * lookup.
     */
    public int getItemViewType(IGeminiViewModel cell) {
        if(cell == null){
            return -1;
        }
        Class</*XCoreComponentType*/ ? extends GeminiAbstractItemUIComponent> componentType = cell.getAssociateComponent();
        if (componentType == null) {
            return -1;
        }
        Integer intType = mViewTypeMap.get(componentType.getName());
        if(intType==null){
            intType = getUniqueIntType(componentType.getName());
            mViewTypeMap.put(componentType.getName(), intType);
            mXCoreItemComponentSparseArray.put(intType, componentType);
        }
        return intType;

    }


    public void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setComponentMessageCallback(IComponentMessageCallback componentMessageCallback) {
        this.mComponentMessageCallback = componentMessageCallback;
    }

    /**
     * Returns the live map; its size is the number of distinct component classes registered so
     * far.
     */
    public Map<String, Integer> getmViewTypeMap() {
        return mViewTypeMap;
    }

    /**
     * Pairs the item view with its component; placeholder and error holders have none, so bind and
     * detach calls on them do nothing.
     */
    public static class CommonViewHolder extends RecyclerView.ViewHolder {
        private GeminiAbstractItemUIComponent mGeminiAbstractItemUIComponent;

        public void setXCoreItemUIComponent(GeminiAbstractItemUIComponent geminiAbstractItemUIComponent) {
            this.mGeminiAbstractItemUIComponent = geminiAbstractItemUIComponent;
        }

        public GeminiAbstractItemUIComponent getGeminiAbstractItemUIComponent() {
            return mGeminiAbstractItemUIComponent;
        }

        public CommonViewHolder(View itemView) {
            super(itemView);
        }

        public void bindView(Context context,GeminiRecyclerAdapter adapter, IGeminiViewModel xCoreContext,int position) {
            if (mGeminiAbstractItemUIComponent == null) return;
            mGeminiAbstractItemUIComponent.bindView(context,adapter,xCoreContext,position);
        }

        public void onViewDetachedFromWindow(){
            if (mGeminiAbstractItemUIComponent == null) return;
            mGeminiAbstractItemUIComponent.onViewDetachedFromWindow();
        }
    }
}
