// Stand-in for the DinamicX container SDK (com.taobao.android.container.ContainerEngine): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.dxwidget.IBindContainerEngine;
import com.taobao.android.container.event.DXCEventHandler;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.loadmore.IDXCLoadMoreController;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;
import com.taobao.android.container.utils.DXCDataUtils;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The container engine keeps the page's model tree and the widgets, event handlers and native
 * renders registered with it, and shows the tree's leaf models in a RecyclerView through the
 * native renders. Templates are not rendered (the template renderer is not rebuilt): a leaf without
 * a native render shows as an empty view.
 */
public class ContainerEngine {

    private Context context;
    private String bizType;
    private RecyclerView contentView;
    private DXCBaseLayoutManager layoutManager;
    private DXCTabViewPager tabViewPager;
    private DXCModel rootModel;
    private boolean dxcRootViewEnabled;
    private int defaultSelectedTab;
    private int tabHeight;
    private IContainerWrapper containerWrapper;
    private EngineLifeStateListener lifeStateListener;
    private DXCStickyListener stickyListener;
    private final List<EngineTabLoadMoreListener> loadMoreListeners = new ArrayList<>();
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final Map<Long, DXCEventHandler> eventHandlers = new HashMap<>();
    private final Map<String, IDXCComponentRender> nativeComponents = new HashMap<>();
    private final List<IBindContainerEngine> tabIndicators = new ArrayList<>();
    private final List<DXCModel> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private int loadMoreState;

    public void init(Context context, String bizType) {
        init(context, bizType, null);
    }

    public void init(Context context, String bizType, RecyclerView recyclerView) {
        this.context = context;
        this.bizType = bizType;
        this.contentView = recyclerView != null ? recyclerView : new RecyclerView(context);
        this.layoutManager = new DXCBaseLayoutManager(context);
        contentView.setLayoutManager(layoutManager);
        contentView.setAdapter(adapter);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        this.tabViewPager = new DXCTabViewPager(context);
    }

    public void enableDXCRootView() {
        dxcRootViewEnabled = true;
    }

    public String getBizType() {
        return bizType;
    }

    public View getContentView() {
        return contentView;
    }

    public DXCTabViewPager getTabViewPager() {
        return tabViewPager;
    }

    public int getCurrentTabIndex() {
        return tabViewPager == null ? defaultSelectedTab : tabViewPager.getCurrentItem();
    }

    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }

    public void setDefaultSelectedTab(int defaultSelectedTab) {
        this.defaultSelectedTab = defaultSelectedTab;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    /** Lets a tab strip follow the tab pager. */
    public void addTabIndicator(IBindContainerEngine indicator) {
        if (indicator == null || tabIndicators.contains(indicator)) {
            return;
        }
        tabIndicators.add(indicator);
        if (tabViewPager != null && indicator instanceof ViewPager.OnPageChangeListener) {
            tabViewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) indicator);
        }
    }

    public void setContainerWrapper(IContainerWrapper containerWrapper) {
        this.containerWrapper = containerWrapper;
    }

    public void setEngineLifeListener(EngineLifeStateListener lifeStateListener) {
        this.lifeStateListener = lifeStateListener;
    }

    public void setStickyListener(DXCStickyListener stickyListener) {
        this.stickyListener = stickyListener;
    }

    public void addPreLoadMoreListener(EngineTabLoadMoreListener listener) {
        if (listener != null) {
            loadMoreListeners.add(listener);
        }
    }

    public void registerDXWidget(long widgetId, IDXBuilderWidgetNode builder) {
        widgets.put(widgetId, builder);
    }

    public IDXBuilderWidgetNode getDXWidget(long widgetId) {
        return widgets.get(widgetId);
    }

    public void registerEventHandler(long eventId, DXCEventHandler handler) {
        eventHandlers.put(eventId, handler);
    }

    public DXCEventHandler getEventHandler(long eventId) {
        return eventHandlers.get(eventId);
    }

    public void registerNativeComponent(String viewTypeId, IDXCComponentRender render) {
        nativeComponents.put(viewTypeId, render);
    }

    public void initData(DXCModel model) {
        rootModel = model;
        refresh();
    }

    public void initData(JSONObject data) {
        initData(DXCDataUtils.exchange(data));
    }

    public DXCModel getRootDXCModel() {
        return rootModel;
    }

    /** The root model of a tab: the root's child at that index. */
    public DXCModel getTabRootDXCModel(int tabIndex) {
        if (rootModel == null || rootModel.getChildren() == null || tabIndex < 0
                || tabIndex >= rootModel.getChildren().size()) {
            return null;
        }
        return rootModel.getChildren().get(tabIndex);
    }

    public DXCBaseLayoutManager getTabLayoutManager(int tabIndex) {
        return layoutManager;
    }

    /** Puts the data's "data" values into the fields of the model with that id. */
    public boolean mergeData(String modelId, JSONObject data) {
        DXCModel model = find(rootModel, modelId);
        if (model == null || model.getDMComponent() == null || data == null) {
            return false;
        }
        JSONObject values = data.getJSONObject("data");
        model.getDMComponent().getFields().putAll(values != null ? values : data);
        refresh();
        return true;
    }

    public boolean insertModels(String parentId, int position, DXCModel model) {
        DXCModel parent = find(rootModel, parentId);
        if (parent == null || model == null) {
            return false;
        }
        parent.addChild(position, model);
        refresh();
        return true;
    }

    public boolean removeModel(String modelId) {
        DXCModel model = find(rootModel, modelId);
        if (model == null || model.getParent() == null) {
            return false;
        }
        DXCModel parent = model.getParent();
        parent.removeChildAtIndex(parent.getChildren().indexOf(model));
        refresh();
        return true;
    }

    public void scrollToPosition(int position, int offset) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    public void onDestroy() {
        rootModel = null;
        items.clear();
        widgets.clear();
        eventHandlers.clear();
        nativeComponents.clear();
        loadMoreListeners.clear();
        tabIndicators.clear();
        adapter.notifyDataSetChanged();
    }

    private void loadMore() {
        final int tabIndex = getCurrentTabIndex();
        if (loadMoreState == 1) {
            return;
        }
        for (EngineTabLoadMoreListener listener : new ArrayList<>(loadMoreListeners)) {
            if (listener.isEnableLoadMoreWithTabIndex(tabIndex)) {
                listener.onLoadMoreWithTabIndex(tabIndex, new IDXCLoadMoreController() {
                    @Override
                    public void setState(int state) {
                        loadMoreState = state;
                    }
                });
            }
        }
    }

    private static DXCModel find(DXCModel model, String id) {
        if (model == null || id == null) {
            return null;
        }
        if (id.equals(model.getId())) {
            return model;
        }
        if (model.getChildren() != null) {
            for (DXCModel child : model.getChildren()) {
                DXCModel found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void refresh() {
        items.clear();
        collectLeaves(rootModel);
        if (layoutManager != null) {
            layoutManager.getLayoutHelpers().get(0).setItemCount(items.size());
        }
        loadMoreState = 0;
        adapter.notifyDataSetChanged();
    }

    private void collectLeaves(DXCModel model) {
        if (model == null) {
            return;
        }
        if (model.getEngine() == null) {
            model.setEngine(this);
        }
        if (model.getChildren() == null || model.getChildren().isEmpty()) {
            if (model != rootModel) {
                items.add(model);
            }
            return;
        }
        for (DXCModel child : model.getChildren()) {
            collectLeaves(child);
        }
    }

    private String viewTypeOf(DXCModel model) {
        return model.getTemplateItem() == null ? "" : model.getTemplateItem().name;
    }

    /** Shows each leaf model with the native render registered for its template name. */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> viewTypes = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            String type = viewTypeOf(items.get(position));
            int index = viewTypes.indexOf(type);
            if (index < 0) {
                viewTypes.add(type);
                index = viewTypes.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            String type = viewTypes.get(viewType);
            if (lifeStateListener != null) {
                lifeStateListener.beforeCreateViewHolder(parent, viewType, type, type, null);
            }
            IDXCComponentRender render = nativeComponents.get(type);
            View view = null;
            if (render != null) {
                for (DXCModel model : items) {
                    if (type.equals(viewTypeOf(model))) {
                        view = render.createView(parent, type, model.getTemplateItem());
                        break;
                    }
                }
            }
            if (view == null) {
                view = new View(parent.getContext());
            }
            if (dxcRootViewEnabled) {
                DXCRootView rootView = new DXCRootView(parent.getContext());
                rootView.addView(view);
                view = rootView;
            }
            if (lifeStateListener != null) {
                lifeStateListener.afterCreateViewHolder(parent, viewType, type, type, view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DXCModel model = items.get(position);
            String key = model.getId();
            if (lifeStateListener != null) {
                lifeStateListener.beforeBindViewHolder(holder.itemView, position, model, key);
            }
            IDXCComponentRender render = nativeComponents.get(viewTypeOf(model));
            if (render != null) {
                View view = holder.itemView instanceof DXCRootView
                        ? ((DXCRootView) holder.itemView).getChildAt(0) : holder.itemView;
                render.renderView(model, view, position);
            }
            if (lifeStateListener != null) {
                lifeStateListener.afterBindViewHolder(holder.itemView, position, model, key);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (lifeStateListener != null && position >= 0 && position < items.size()) {
                DXCModel model = items.get(position);
                lifeStateListener.onViewRecycled(holder.itemView, model, viewTypeOf(model), model.getId(), null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
