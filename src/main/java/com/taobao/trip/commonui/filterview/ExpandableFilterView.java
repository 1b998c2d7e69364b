/*
 * Builds a filter panel as a vertical layout with a title bar of cancel, confirm and clear
 * buttons, a left list of top-level tabs, two alternating list pages for moving down and up
 * through nested options, and a horizontal strip with one button per changed leaf selection. An
 * ExpandableFilterAdapter given through setAdapter supplies the option tree, and the inner
 * adapters fetch nodes lazily and cache them. All selection state lives in the ExpandableItemInfo
 * tree: each node's currCheck against its defCheck, each node's checkRecord of checked child keys,
 * and a changeCount kept on each root. List clicks reach setTabItemSelected or setSubTabSelected,
 * and clickItem then updates that state through record and remove, which keep the tree and the
 * header strip in step. Each step is reported to the OnFilterListener.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as click listener for the title buttons, item-click listener for all three lists, and
 * scroll listener for the tab list, whose callbacks are empty.
 */
public class ExpandableFilterView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * Bound to the main looper and used for two things: running setTabItemSelected after
     * setAdapter returns, and scrolling the header strip once a new button has been laid out.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Always one of trip_lv_layout1 or trip_lv_layout2. It is the page now on screen, and every
     * move to a deeper or shallower level switches it to the other page.
     */
    private ViewGroup mCurrShowLayout;
    private View mBtnClear;
    private ExpandableFilterAdapter mAdapter;
    private OnFilterListener mOnFilterListener;
    private ListView mListTab;
    private ViewGroup trip_lv_layout1, trip_lv_layout2;
    private TabFilterAdapter mTabFilterAdapter;
    private HorizontalScrollView header_view;

    /**
     * Runs parallel to the children of header_item_container, so the item at index i owns the
     * button at child i. addButton and removeButton change both in the same step to keep the
     * indexes matched.
     */
    private Vector<ExpandableItemInfo> mHeaderItemListDataSet = new Vector<ExpandableItemInfo>();

    /**
     * Any data change from the outer adapter performs a full reset, so onChanged simply delegates
     * to onInvalidated.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onInvalidated();
        }

        @Override
        public void onInvalidated() {
            // Clears choices on the tab list and both pages, and drops every cached root so fresh
            // nodes are fetched from the adapter on the next read.
            mListTab.clearChoices();
            ViewGroup ll1 = trip_lv_layout1;
            ViewGroup ll2 = trip_lv_layout2;
            ListView lv1 = ((ListView) ll1.getTag(R.id.listview));
            ListView lv2 = ((ListView) ll2.getTag(R.id.listview));

            lv1.clearChoices();
            lv2.clearChoices();
            mTabFilterAdapter.getDataSet().clear();
            ((ItemFilterAdapter) lv1.getAdapter()).parent = null;
            ((ItemFilterAdapter) lv2.getAdapter()).parent = null;
            ((ItemFilterAdapter) lv1.getAdapter()).getDataSet().clear();
            ((ItemFilterAdapter) lv2.getAdapter()).getDataSet().clear();
            // Empties the header vector and its buttons together so the two stay index-aligned.
            mHeaderItemListDataSet.clear();
            header_item_container.removeAllViews();

            // Collapses the header strip at once, with no animation, and scrolls it back to the
            // start.
            header_item_container.getLayoutParams().height = 0;
            header_item_container.requestLayout();
            header_view.scrollTo(0, 0);
            // Keeps the tab that is checked now, or uses tab 0 when getCheckedItemPosition returns
            // -1.
            int index = mListTab.getCheckedItemPosition();
            index = index >= 0 ? index : 0;
            setTabItemSelected(index);

            mTabFilterAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) (getCurrentListView().getAdapter())).notifyDataSetInvalidated();

            setEnableCleaerBtn();
        }

    };

    /**
     * Maps a tapped header button to its item through the button's child index, which equals its
     * index in mHeaderItemListDataSet.
     */
    private OnClickListener mHeaderItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = header_item_container.indexOfChild(v);
            if (index < 0)
                return;

            if (mHeaderItemListDataSet.size() > index) {
                ExpandableItemInfo item = mHeaderItemListDataSet.get(index);
                if (item == null)
                    return;
                // For a multi-choice parent, passing the item to clickItem toggles it off again.
                if (item.parentInfo.multi) {
                    clickItem(item);
                } else {
                    // For a single-choice parent, a clear item among the siblings is clicked in
                    // its place, and clickItem then resets the whole root to its defaults. The
                    // early return skips both the list reload and onHeaderItemClick.
                    SparseArray<ExpandableItemInfo> items = item.parentInfo.getSubItems();
                    for (int i = 0; i < items.size(); i++) {
                        int key = items.keyAt(i);
                        ExpandableItemInfo subitem = items.get(key);
                        if (subitem.clearItem) {
                            clickItem(subitem);
                            return;
                        }
                    }
                    clickItem(item);

                }
                ((ItemFilterAdapter) getCurrentListView().getAdapter()).loadAllItem();

            }
            if (mOnFilterListener != null) {
                mOnFilterListener.onHeaderItemClick();
            }
        }

    };
    /**
     * Holds the header buttons. Children are inserted with pushView and taken out with popupView
     * at the indexes kept in mHeaderItemListDataSet.
     */
    private TrimLeftAnimationLayout header_item_container;

    /**
     * Builds the view tree immediately. fHeight is already set here, because field initializers
     * run before the constructor body.
     */
    public ExpandableFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableFilterView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the title and the content, connects the listeners, and stores child views as tags
     * so later code can read them with getTag instead of findViewById. The second page's list has
     * the id listview2 but is tagged under R.id.listview, so getCurrentListView works the same for
     * both pages.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        View title = View.inflate(getContext(), R.layout.trip_common_filter_title, null);
        View cancle = title.findViewById(R.id.trip_btn_cancle);
        cancle.setOnClickListener(this);
        View clear = title.findViewById(R.id.trip_btn_confirm);
        clear.setOnClickListener(this);
        mBtnClear = title.findViewById(R.id.trip_btn_clear);
        mBtnClear.setVisibility(View.VISIBLE);
        mBtnClear.setOnClickListener(this);
        View content = View.inflate(getContext(), R.layout.trip_common_exp_filter_list, null);
        header_view = (HorizontalScrollView) content.findViewById(R.id.header_view);
        header_item_container = (TrimLeftAnimationLayout) header_view.findViewById(R.id.header_item_container);

        mListTab = (ListView) content.findViewById(R.id.trip_lv_tab);
        mListTab.setOnScrollListener(this);
        trip_lv_layout1 = (ViewGroup) content.findViewById(R.id.trip_lv_layout1);
        trip_lv_layout2 = (ViewGroup) content.findViewById(R.id.trip_lv_layout2);
        // The first page is the one shown at start.
        mCurrShowLayout = trip_lv_layout1;

        View header1 = trip_lv_layout1.findViewById(R.id.list_header_view);
        View header2 = trip_lv_layout2.findViewById(R.id.list_header_view);
        // Each page header stores its back icon, text and arrow as tags, and setBackItem reads
        // them from there.
        header1.setTag(R.id.icon_back, header1.findViewById(R.id.icon_back));
        header1.setTag(R.id.trip_tv_text1, header1.findViewById(R.id.trip_tv_text1));
        header1.setTag(R.id.icon_arrow_right, header1.findViewById(R.id.icon_arrow_right));

        header2.setTag(R.id.icon_back, header2.findViewById(R.id.icon_back));
        header2.setTag(R.id.trip_tv_text1, header2.findViewById(R.id.trip_tv_text1));
        header2.setTag(R.id.icon_arrow_right, header2.findViewById(R.id.icon_arrow_right));

        trip_lv_layout1.setTag(R.id.list_header_view, header1);
        trip_lv_layout2.setTag(R.id.list_header_view, header2);

        ListView list1 = (ListView) trip_lv_layout1.findViewById(R.id.listview);
        ListView list2 = (ListView) trip_lv_layout2.findViewById(R.id.listview2);
        trip_lv_layout1.setTag(R.id.listview, list1);
        trip_lv_layout2.setTag(R.id.listview, list2);
        mListTab.setOnItemClickListener(this);
        list1.setOnItemClickListener(this);
        list2.setOnItemClickListener(this);

        mTabFilterAdapter = new TabFilterAdapter(getContext(), R.layout.trip_common_filter_tab_item);
        mListTab.setAdapter(mTabFilterAdapter);
        // Checks tab 0 before any data exists, so ItemFilterAdapter.getCount and loadAllItem find
        // a valid checked tab.
        mListTab.setItemChecked(0, true);

        // Resource index 0 is the row for a leaf and index 1 the row for a node with children.
        // getViewResource chooses between them by getItemViewType.
        list1.setAdapter(new ItemFilterAdapter(getContext(), R.layout.trip_common_filter_item,
                R.layout.trip_common_filter_item_tab));
        list2.setAdapter(new ItemFilterAdapter(getContext(), R.layout.trip_common_filter_item,
                R.layout.trip_common_filter_item_tab));
        addView(title);
        addView(content);
    }

    /**
     * Follows parentInfo up to the topmost node. A null argument returns null.
     */
    private ExpandableItemInfo getRoot(ExpandableItemInfo item) {
        while (item != null) {
            if (item.parentInfo != null) {
                item = item.parentInfo;
            } else {
                break;
            }
        }
        return item;
    }

    /**
     * Adds or reuses the header button for child `position` of info; clear items and items already
     * shown are skipped. For a single-choice parent it looks for a shown item with the same root
     * and, if found, relabels that button and replaces its slot, so the root keeps one button.
     * Roots are compared with equals, which looks only at level, multi, position and text.
     */
    private synchronized void addButton(final ExpandableItemInfo info, int position, boolean animation) {
        ExpandableItemInfo item = info.getSubItems().get(position);
        if (item != null && !item.clearItem && !mHeaderItemListDataSet.contains(item)) {
            ExpandableItemInfo rootItem = getRoot(info);
            int index = -1;
            if (!info.multi) {
                for (int i = 0; i < mHeaderItemListDataSet.size(); i++) {
                    ExpandableItemInfo tmpItem = mHeaderItemListDataSet.get(i);
                    if (rootItem.equals(getRoot(tmpItem))) {
                        index = i;
                        break;
                    }
                }
            }
            Button b = null;
            // Reached with index -1 only when no button shares the root. b stays null, and a new
            // button is created below.
            if (index == -1 && !mHeaderItemListDataSet.contains(item)) {
                Log.d("FilterView", "index == -1");
            } else {
                b = (Button) header_item_container.getChildAt(index);
                b.setText(info.getSubItems().get(position).text);
                mHeaderItemListDataSet.set(index, item);
            }
            if (b == null && !mHeaderItemListDataSet.contains(item)) {
                b = new Button(getContext());
                int width = getWidth();
                // Falls back to the screen width minus 5dp before the view has been measured. Each
                // button is a quarter of that width and 30dp tall; with a width of 1080px a button
                // is 270px wide.
                width = width > 0 ? width : getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(getContext(), 5);
                b.setLayoutParams(new RelativeLayout.LayoutParams(width / 4, UIUtils.dip2px(getContext(), 30)));
                b.setTextColor(getResources().getColor(R.color.color_filter_content));
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                b.setText(info.getSubItems().get(position).text);
                b.setOnClickListener(mHeaderItemClickListener);
                b.setSingleLine(true);
                b.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                b.setBackgroundResource(R.drawable.bg_element_white_rect);
                b.setVisibility(View.VISIBLE);
                mHeaderItemListDataSet.add(item);

                // The item was just appended, so its index is the last one, and the button is
                // pushed into the container at that same index.
                index = mHeaderItemListDataSet.indexOf(item);
                header_item_container.pushView(index, b);

                // Expands the strip for the first button, or when the strip is still collapsed to
                // zero height.
                if (header_item_container.getChildCount() == 1 || header_item_container.getHeight() == 0) {
                    openHeaderContainer();
                }
                if (animation) {
                    b.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in));
                    // Posted so that the widths are read after the new button is laid out.
                    // Scrolling by the container width minus the viewport width brings the right
                    // end, where the new button sits, into view.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            int dr = header_item_container.getWidth() - header_view.getWidth();
                            header_view.smoothScrollTo(dr, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes a child's button and its vector slot at the same index, and collapses the strip when
     * no button is left. The animation flag is only logged here.
     */
    private synchronized void removeButton(ExpandableItemInfo info, int position, boolean animation) {
        Log.d("Log", String.valueOf(animation));
        ExpandableItemInfo item = info.getSubItems().get(position);
        if (item != null && !item.clearItem && mHeaderItemListDataSet.contains(item)) {
            int index = mHeaderItemListDataSet.indexOf(item);
            View v = header_item_container.getChildAt(index);
            mHeaderItemListDataSet.remove(index);
            header_item_container.popupView(v);
            if (header_item_container.getChildCount() == 0) {
                closeHeaderContainer();
            }
        }
    }

    /**
     * Works only on leaves; nodes with children are recorded only indirectly, through
     * ExpandableItemInfo.record passing a child's key up to its parent. The button is placed
     * before the record changes.
     */
    private synchronized void record(ExpandableItemInfo info, int position, boolean animation) {
        ExpandableItemInfo item = info.getSubItems().get(position);
        if (item.isSubItems)
            return;
        addButton(info, position, animation);
        info.record(position);
    }

    /**
     * Works only on leaves: removes the header button, then the entry in the parent's checkRecord,
     * which can cascade to the ancestors.
     */
    private synchronized void remove(ExpandableItemInfo info, int position, boolean animation) {
        ExpandableItemInfo item = info.getSubItems().get(position);
        if (item.isSubItems)
            return;
        removeButton(info, position, animation);
        info.remove(position);
    }

    /**
     * Cancels any running animation on the strip and grows its height from 0 to fHeight over
     * 300ms. With an fHeight of 90px, an interpolated time of 0.5 gives 45px.
     */
    private void openHeaderContainer() {
        if (header_item_container.getAnimation() != null) {
            header_item_container.getAnimation().cancel();
        }

        header_item_container.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
        lp.height = 1;
        header_item_container.setLayoutParams(lp);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                header_item_container.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
                // The value is clamped to fHeight in case the interpolator passes 1.
                int h = (int) (fHeight * interpolatedTime);
                lp.height = h > fHeight ? fHeight : h;
                header_item_container.setLayoutParams(lp);
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
                lp.height = 0;
                header_item_container.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
                // Sets the full height at the end so the strip does not stop a pixel short. The
                // animation is cleared only if it is still this one and has not been replaced.
                lp.height = fHeight;
                header_item_container.setLayoutParams(lp);
                if (header_item_container.getAnimation() == animation) {
                    header_item_container.clearAnimation();
                }
            }

        });
        a.setDuration(300);
        header_item_container.startAnimation(a);
    }

    /**
     * Full height of the open header strip: 45dp converted to pixels once, when the view is
     * constructed.
     */
    int fHeight = UIUtils.dip2px(getContext(), 45);

    /**
     * Shrinks the strip from fHeight to 0 over 300ms, then sets it to GONE with height 0.
     */
    private void closeHeaderContainer() {
        if (header_item_container.getAnimation() != null) {
            header_item_container.clearAnimation();
        }
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
                // The height falls linearly, so at 0.25 of the time a 90px strip is 67px tall, and
                // it is clamped to 0 at the low end.
                int h = (int) (fHeight - fHeight * interpolatedTime);
                lp.height = h < 0 ? 0 : h;
                header_item_container.setLayoutParams(lp);
            }

        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                header_item_container.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = header_item_container.getLayoutParams();
                lp.height = 0;
                header_item_container.setLayoutParams(lp);
                if (header_item_container.getAnimation() == animation) {
                    header_item_container.clearAnimation();
                }
            }

        });
        a.setDuration(300);
        header_item_container.startAnimation(a);
    }

    /**
     * Returns 0 while no outer adapter is set. Otherwise it counts the children of the root at the
     * given tab index.
     */
    private int getItemCount(int tabPosition) {
        if (mAdapter == null)
            return 0;
        return getItemCount(mTabFilterAdapter.getItem(tabPosition));
    }

    private int getItemCount(ExpandableItemInfo info) {
        if (mAdapter == null)
            return 0;
        return mAdapter.getItemCount(info);
    }

    /**
     * On the first load it fills item.subItems from the outer adapter, keyed by index, and links
     * each child's position, level and parent. Later loads reuse the cached children. Either way,
     * every child whose currCheck differs from defCheck is recorded and every other child is
     * removed, so the header and records match the flags, with no animation.
     */
    private void load(ExpandableItemInfo item) {
        // Only makes sure the record list exists; the result is ignored.
        item.getCheckRecord();
        int count = getItemCount(item);
        if (item.subItems != null && item.subItems.size() != 0) {
            for (int i = 0, size = item.subItems.size(); i < size; i++) {
                int key = item.subItems.keyAt(i);
                ExpandableItemInfo subItem = item.subItems.get(key);
                if (subItem.defCheck != subItem.currCheck) {
                    record(item, key, false);
                } else {
                    remove(item, key, false);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                ExpandableItemInfo subItem = mAdapter.getItem(item, i);
                item.subItems.put(i, subItem);
                // Skips linking when the adapter hands back the parent itself, which would
                // otherwise make the node its own parent.
                if (subItem != item) {
                    subItem.position = i;
                    subItem.level = item.level + 1;
                    subItem.parentInfo = item;
                    if (subItem.defCheck != subItem.currCheck) {
                        record(item, i, false);
                    } else {
                        remove(item, i, false);
                    }
                }
            }
        }
    }

    /**
     * Loads the whole subtree of one tab, including levels not yet opened, so that preset checks
     * deep in the tree show in the header and the counts before the user visits them.
     */
    public void forceLoad(int tabPosition) {
        forceLoad(mTabFilterAdapter.getItem(tabPosition));
        setEnableCleaerBtn();
    }

    /**
     * Depth-first: loads this node, then recurses into each child that has children of its own.
     */
    private void forceLoad(ExpandableItemInfo item) {
        load(item);
        if (item != null && item.subItems != null && item.subItems.size() > 0) {
            SparseArray<ExpandableItemInfo> subList = item.subItems;
            for (int i = 0; i < subList.size(); i++) {
                int key = subList.keyAt(i);
                ExpandableItemInfo subItem = subList.get(key);
                if (subItem != item && subItem.isSubItems) {
                    forceLoad(subItem);
                }
            }
        }
    }

    /**
     * Clicks in the tab list pick a root. Clicks in either page's list are told apart by the id of
     * the list's parent layout.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTab) {
            setTabItemSelected(position);
        } else {
            int parentId = ((ViewGroup) parent.getParent()).getId();
            if (parentId == R.id.trip_lv_layout1 || parentId == R.id.trip_lv_layout2) {
                setSubTabSelected(position);
            }
        }
    }

    /**
     * Sets up a page's header row. It is hidden for null or level-0 nodes, and otherwise shows a
     * back icon with the node's text. A tap slides the current page out to the right, switches
     * pages, and shows info.parentInfo's children, using the parent's choice mode.
     */
    private void setBackItem(final ExpandableItemInfo info, View backItem) {
        if (info == null || info.level == 0) {
            backItem.setVisibility(View.GONE);
            return;
        }
        backItem.setVisibility(View.VISIBLE);
        ImageView iv1 = (ImageView) backItem.getTag(R.id.icon_back);
        ImageView iv2 = (ImageView) backItem.getTag(R.id.icon_arrow_right);
        TextView tv_text1 = (TextView) backItem.getTag(R.id.trip_tv_text1);
        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.GONE);
        tv_text1.setText(info.text);
        backItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startAnimationOutRight(mCurrShowLayout);
                if (R.id.trip_lv_layout1 == mCurrShowLayout.getId()) {
                    mCurrShowLayout = trip_lv_layout2;
                } else {
                    mCurrShowLayout = trip_lv_layout1;
                }
                View header = ((View) mCurrShowLayout.getTag(R.id.list_header_view));
                // Recurses so that the new page's header can step back again, up to the root,
                // where it hides.
                setBackItem(info.parentInfo, header);

                startAnimationInLeft(mCurrShowLayout);
                getCurrentListView().clearChoices();
                AbsExpandableSelectorAdapter<ExpandableItemInfo> adapter = (ItemFilterAdapter) (getCurrentListView().getAdapter());
                ((ItemFilterAdapter) adapter).setParent(info.parentInfo);
                adapter.getDataSet().clear();

                if (info.parentInfo.multi) {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } else {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                }
                ((ItemFilterAdapter) adapter).loadAllItem();
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Reads the list stored as a tag on whichever page is current, so callers always reach the
     * visible list.
     */
    private ListView getCurrentListView() {
        ListView list = ((ListView) mCurrShowLayout.getTag(R.id.listview));
        return list;
    }

    /**
     * A node with children opens on the other page, sliding in from the right. A leaf is toggled
     * through clickItem and the list reloads; if the leaf sits deeper than level 1, the view goes
     * back to the root's page. For example, a leaf at level 2 under a level-1 node returns to the
     * tab's own list. The listener gets the item in both cases.
     */
    public void setSubTabSelected(int position) {
        ExpandableItemInfo item = ((ItemFilterAdapter) (getCurrentListView().getAdapter())).getItem(position);
        if (item == null)
            return;
        if (item.isSubItems) {
            startAnimationOutLeft(mCurrShowLayout);
            if (R.id.trip_lv_layout1 == mCurrShowLayout.getId()) {
                mCurrShowLayout = trip_lv_layout2;
            } else {
                mCurrShowLayout = trip_lv_layout1;
            }
            View header = ((View) mCurrShowLayout.getTag(R.id.list_header_view));
            setBackItem(item, header);
            startAnimationInRight(mCurrShowLayout);
            getCurrentListView().clearChoices();
            AbsExpandableSelectorAdapter<ExpandableItemInfo> adapter = (ItemFilterAdapter) (getCurrentListView().getAdapter());
            ((ItemFilterAdapter) adapter).setParent(item);
            adapter.getDataSet().clear();

            if (item.multi) {
                getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            }
            ((ItemFilterAdapter) adapter).loadAllItem();
            adapter.notifyDataSetInvalidated();
        } else {
            clickItem(item);
            ((ItemFilterAdapter) (getCurrentListView().getAdapter())).loadAllItem();
            if (item.level > 1) {
                toRootView(item);
            }
        }

        if (mOnFilterListener != null) {
            mOnFilterListener.onItemSelectedClickListener(item);
        }

    }

    /**
     * Has three cases. A clear item resets every leaf under its root. A single-choice parent swaps
     * the checked child. A multi-choice parent toggles the child and keeps the clear item at key 0
     * consistent. Each case ends by refreshing the tabs and the clear button.
     */
    private void clickItem(ExpandableItemInfo item) {
        int index = item.position;
        if (item.clearItem) {
            setDefaultCheck(getRoot(item.parentInfo));
            getCurrentListView().clearChoices();
            mTabFilterAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) (getCurrentListView().getAdapter())).loadAllItem();
        } else {

            if (!item.parentInfo.multi) {
                ArrayList<Integer> checks = item.parentInfo.getCheckRecord();

                // The last entry in the parent's record is the child checked now, or -1 when there
                // is none. Clicking that same child changes nothing.
                int lastIndex = checks.isEmpty() ? -1 : checks.get(checks.size() - 1);
                if (index != lastIndex) {
                    if (index != lastIndex) {
                        // For example, with the record [3], a click on 5 checks 5 and records it,
                        // giving [3,5]. Then 3 is toggled back to its default and removed, leaving
                        // [5].
                        item.currCheck = !item.currCheck;
                        if (item.currCheck == item.defCheck) {
                            remove(item.parentInfo, item.position, true);
                        } else if (item.currCheck != item.defCheck) {
                            record(item.parentInfo, item.position, true);
                        }
                    }
                    if (lastIndex != -1) {
                        ExpandableItemInfo last = item.parentInfo.subItems.get(lastIndex);
                        last.currCheck = !last.currCheck;
                        if (last.currCheck == last.defCheck) {
                            remove(last.parentInfo, last.position, true);
                        } else if (last.currCheck != last.defCheck) {
                            record(last.parentInfo, last.position, true);
                        }
                    }
                }

            } else {
                // For a multi-choice parent the clicked child flips, and it is recorded only while
                // it differs from its default.
                item.currCheck = !item.currCheck;
                if (item.currCheck == item.defCheck) {
                    remove(item.parentInfo, item.position, true);
                } else {
                    record(item.parentInfo, item.position, true);
                }
                // The child at key 0 is taken as the clear item. If it was checked, it is
                // unchecked and recorded, so it counts as changed while other children are
                // selected.
                ExpandableItemInfo subitem = item.parentInfo.getSubItems().get(0);
                if (subitem.clearItem && subitem.currCheck) {
                    subitem.currCheck = false;
                    record(item.parentInfo, subitem.position, true);
                }

                // Puts the clear item back once the selection is empty. For example, with a clear
                // item checked by default and the record [2,0], unchecking 2 leaves [0]; its size
                // is 1, so the clear item is checked again and removed, leaving [].
                if (item.parentInfo.getCheckRecord().size() <= 1 && subitem.clearItem && subitem.defCheck && !subitem.currCheck) {
                    subitem.currCheck = true;
                    remove(item.parentInfo, subitem.position, true);
                }
            }

        }
        mTabFilterAdapter.notifyDataSetInvalidated();
        setEnableCleaerBtn();

    }

    /**
     * Slides back to the page that lists the root's children. The loop climbs while level is above
     * 0, so info must have an ancestor at level 0; only tab items get that level.
     */
    private void toRootView(ExpandableItemInfo info) {
        startAnimationOutRight(mCurrShowLayout);

        if (R.id.trip_lv_layout1 == mCurrShowLayout.getId()) {
            mCurrShowLayout = trip_lv_layout2;
        } else {
            mCurrShowLayout = trip_lv_layout1;
        }
        startAnimationInLeft(mCurrShowLayout);

        getCurrentListView().clearChoices();

        ExpandableItemInfo parent = info.parentInfo;
        while (parent.level > 0) {// get root;
            parent = parent.parentInfo;
        }

        View header = ((View) mCurrShowLayout.getTag(R.id.list_header_view));
        setBackItem(parent, header);

        AbsExpandableSelectorAdapter<ExpandableItemInfo> adapter = (ItemFilterAdapter) (getCurrentListView().getAdapter());
        ((ItemFilterAdapter) adapter).setParent(parent);
        adapter.getDataSet().clear();
        if (parent.multi) {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        }
        ((ItemFilterAdapter) adapter).loadAllItem();
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Does nothing for a leaf. For a node with children it restores every leaf in the subtree.
     */
    public void setDefaultCheck(ExpandableItemInfo item) {
        if (item.isSubItems) {
            setSubDefaultCheck(item.subItems);
        }
    }

    /**
     * Goes down through nodes with children and resets each leaf to defCheck, removing its header
     * button and record on the way.
     */
    private void setSubDefaultCheck(SparseArray<ExpandableItemInfo> subItem) {
        for (int j = 0; j < subItem.size(); j++) {
            int key = subItem.keyAt(j);
            ExpandableItemInfo subsubItem = subItem.get(key);
            if (subsubItem.isSubItems) {
                setSubDefaultCheck(subsubItem.subItems);
            } else {
                // the record must be dropped before currCheck is restored to defCheck
                if (subsubItem.currCheck != subsubItem.defCheck) {
                    remove(subsubItem.parentInfo, subsubItem.position, true);
                }
                subsubItem.currCheck = subsubItem.defCheck;
            }
        }
    }

    /**
     * Shows the chosen root's children on the current page without switching pages. The header row
     * is hidden because roots are at level 0.
     */
    public void setTabItemSelected(int position) {
        mListTab.setItemChecked(position, true);
        AbsExpandableSelectorAdapter<ExpandableItemInfo> adapter = (ItemFilterAdapter) (getCurrentListView().getAdapter());
        adapter.getDataSet().clear();
        ExpandableItemInfo item = ((TabFilterAdapter) mListTab.getAdapter()).getItem(position);

        ((ItemFilterAdapter) adapter).setParent(item);
        if (item.multi) {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        }
        // Old choices are cleared before loadAllItem sets them again from each child's currCheck.
        getCurrentListView().clearChoices();
        ((ItemFilterAdapter) adapter).loadAllItem();
        adapter.notifyDataSetInvalidated();
        View header = ((View) mCurrShowLayout.getTag(R.id.list_header_view));
        setBackItem(item, header);

        if (mOnFilterListener != null) {
            mOnFilterListener.onItemSelectedClickListener(item);
        }

    }

    /**
     * Clear resets every changed root and disables its own button. Confirm passes along the roots
     * cached so far by TabFilterAdapter.getItem.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.trip_btn_clear) {
            clearChangedAll(mTabFilterAdapter.getDataSet());
            mTabFilterAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) (getCurrentListView().getAdapter())).loadAllItem();
            ((ItemFilterAdapter) (getCurrentListView().getAdapter())).notifyDataSetChanged();
            mBtnClear.setEnabled(false);
            if (mOnFilterListener != null) {
                mOnFilterListener.onClearButtonClick();
            }
        } else if (id == R.id.trip_btn_cancle) {
            if (mOnFilterListener != null) {
                mOnFilterListener.onCancle();
            }
        } else if (id == R.id.trip_btn_confirm) {
            if (mOnFilterListener != null) {
                mOnFilterListener.onConfim(mTabFilterAdapter.getDataSet());
            }
        }
    }

    /**
     * Resets only roots with a positive changeCount, then forces their count to 0 whatever the
     * removals left. It always returns 0.
     */
    private int clearChangedAll(SparseArray<ExpandableItemInfo> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            int key = list.keyAt(i);
            ExpandableItemInfo info = list.get(key);
            if (info.changeCount > 0) {
                clearChanged(info.subItems, info.level);
                info.changeCount = 0;
            }
        }

        return 0;
    }

    /**
     * Walks a subtree, putting every changed node back to its default and recursing into nodes
     * with children. Below the root's own children, clear items are skipped and keep their state.
     */
    private void clearChanged(SparseArray<ExpandableItemInfo> list, int level) {

        for (int i = 0, size = list.size(); i < size; i++) {
            int position = list.keyAt(i);
            ExpandableItemInfo info = list.get(position);
            if (level > 0 && info.clearItem) {
                continue;
            }
            // restore currCheck to defCheck and drop the record
            if (info.defCheck != info.currCheck) {
                info.currCheck = info.defCheck;
                remove(info.parentInfo, position, true);
            }

            if (info.isSubItems) {
                clearChanged(info.subItems, info.level);
            }
        }
    }

    /**
     * Moves the observer from the old adapter to the new one. The first tab is selected on a later
     * main-thread pass, once the caller has finished setting up.
     */
    public void setAdapter(ExpandableFilterAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setTabItemSelected(0);
                }
            });

        }
    }

    public ExpandableFilterAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Enables the clear button as soon as one cached root has a positive changeCount, and disables
     * it otherwise. With no cached roots the loop does not run and the button stays as it is.
     */
    private void setEnableCleaerBtn() {
        SparseArray<ExpandableItemInfo> list = mTabFilterAdapter.getDataSet();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(list.keyAt(i)).changeCount > 0) {
                mBtnClear.setEnabled(true);
                break;
            } else {
                mBtnClear.setEnabled(false);
            }
        }
    }

    public void setOnFilterListener(OnFilterListener l) {
        this.mOnFilterListener = l;
    }

    /**
     * Lists the roots, the children of the null parent in the outer adapter. getCount also resizes
     * the tab list.
     */
    protected class TabFilterAdapter extends AbsExpandableSelectorAdapter<ExpandableItemInfo> {

        public TabFilterAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            if (mAdapter == null) {
                return 0;
            }
            int count = mAdapter.getItemCount(null);
            ViewGroup.LayoutParams lp = mListTab.getLayoutParams();
            int height = -2;
            // With fewer than 6 tabs the list is fixed at 6 rows of 44dp, and otherwise it wraps
            // its content (-2). At a density of 2, 3 tabs give 528px.
            if (count < 6) {
                height = UIUtils.dip2px(mContext, 44) * 6;
            }
            if (lp.height != height) {
                lp.height = height;
                mListTab.setLayoutParams(lp);
            }
            return count;
        }

        @Override
        public ExpandableItemInfo getItem(int position) {
            // Fetches a root from the outer adapter when the base adapter has none for the
            // position, stamps it as level 0, and caches it in the data set that onConfim and the
            // clear logic read.
            ExpandableItemInfo info = (ExpandableItemInfo) super.getItem(position);
            if (info == null) {
                info = mAdapter.getItem(null, position);
                info.position = position;
                info.level = 0;
                getDataSet().put(position, info);
            }
            return info;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = super.getView(position, convertView, parent);
                // New rows are 44dp tall, matching the height used in getCount.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        UIUtils.dip2px(mContext, 44)));
            } else {
                convertView = super.getView(position, convertView, parent);
            }
            TextView tv_text1 = (TextView) convertView.findViewById(R.id.trip_tv_text1);

            ExpandableItemInfo item = getItem(position);
            tv_text1.setText(item.text);
            CompoundButton cb = (CompoundButton) convertView.findViewById(R.id.trip_cb_modify);
            // The row's check mark shows whether that root has any changes.
            if (item.changeCount > 0) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);

            }
            if (position == mListTab.getCheckedItemPosition()) {
                tv_text1.setSelected(true);
            } else {
                tv_text1.setSelected(false);
            }
            setEnableCleaerBtn();
            return convertView;
        }
    }

    /**
     * Shows the children of one node, parent, on one of the two pages.
     */
    protected class ItemFilterAdapter extends AbsExpandableSelectorAdapter<ExpandableItemInfo> {
        private ExpandableItemInfo parent;

        public ItemFilterAdapter(Context context, int... resource) {
            super(context, resource);
        }

        public void setParent(ExpandableItemInfo parent) {
            this.parent = parent;
        }

        public ExpandableItemInfo getParent() {
            return this.parent;
        }

        /**
         * A non-root parent gives its own child count. Otherwise the count comes from the checked
         * tab, and tab 0 is checked first if none is.
         */
        @Override
        public int getCount() {
            if (mAdapter == null) {
                return 0;
            }
            if (parent != null && parent.level != 0) {
                return ExpandableFilterView.this.getItemCount(parent);
            }
            int checked = mListTab.getCheckedItemPosition();
            if (checked < 0) {
                mListTab.setItemChecked(0, true);
                checked = 0;
            }
            return ExpandableFilterView.this.getItemCount(checked);

        }

        /**
         * Rebuilds the rows from parent's cached children after reloading them. When parent is
         * null it falls back to the root of the checked tab.
         */
        public void loadAllItem() {
            mDataSet.clear();
            if (parent == null) {
                parent = mTabFilterAdapter.getItem(mListTab.getCheckedItemPosition());
            }
            load(parent);

            if (parent != null && parent.subItems != null && parent.subItems.size() > 0) {
                SparseArray<ExpandableItemInfo> subItem = parent.subItems;
                for (int i = 0; i < subItem.size(); i++) {
                    int key = subItem.keyAt(i);
                    ExpandableItemInfo info = subItem.get(key);

                    ListView list = ((ListView) mCurrShowLayout.getTag(R.id.listview));
                    // Choices are set by position i in the array, while rows are stored under each
                    // child's key.
                    list.setItemChecked(i, info.currCheck);

                    mDataSet.put(key, info);
                }
            }
            setEnableCleaerBtn();
        }

        @Override
        public ExpandableItemInfo getItem(int position) {
            return (ExpandableItemInfo) super.getItem(position);
        }

        @Override
        public int getItemViewType(int position) {
            ExpandableItemInfo item = getItem(position);
            if (item == null || item.isSubItems) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        @Override
        public int getViewResource(int position) {
            return mResource[getItemViewType(position)];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpandableItemInfo item = getItem(position);

            View view = super.getView(position, convertView, parent);
            if (item == null)
                return view;

            TextView tv_text1 = (TextView) view.findViewById(R.id.trip_tv_text1);
            tv_text1.setText(item.text);
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    // The outer adapter decides whether a leaf is disabled. The check box shows a
                    // checkbox in multiple-choice mode and a radio button in single-choice mode.
                    boolean disable = mAdapter.isDisableItem(this.parent, position);
                    view.setEnabled(!disable);
                    tv_text1.setEnabled(!disable);
                    view.setFocusable(disable);
                    int choiceMode = ((ListView) parent).getChoiceMode();

                    CheckBox cb = (CheckBox) view.findViewById(android.R.id.checkbox);

                    if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                        cb.setButtonDrawable(R.drawable.ic_element_checkbox);
                    } else if (choiceMode == ListView.CHOICE_MODE_SINGLE) {

                        cb.setButtonDrawable(R.drawable.ic_element_radio_button);
                    }
                }
                    break;
                // Rows for nodes with children show a forward arrow and load their children on
                // first display, so the selection summary below can be read.
                case 1: {
                    view.findViewById(R.id.icon_back).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_arrow_right).setVisibility(View.VISIBLE);
                    SparseArray<ExpandableItemInfo> list = item.getSubItems();
                    if (list == null || list.size() == 0) {
                        load(item);
                    }
                    if (item.getCheckRecord().size() > 0) {
                        // follow the last checked entry down to a leaf and show its text
                        String tag = null;
                        // For example, if the row's record ends with 4 and child 4's record ends
                        // with 1, a leaf, the text becomes the row's text followed by that leaf's
                        // text in parentheses.
                        ExpandableItemInfo tmpItem = item;
                        while (tag == null) {
                            if (!tmpItem.getCheckRecord().isEmpty()) {
                                int r = tmpItem.getCheckRecord().get(tmpItem.getCheckRecord().size() - 1);
                                tmpItem = tmpItem.getSubItems().get(r);
                                if (!tmpItem.isSubItems) {
                                    tag = tmpItem.text;
                                    tv_text1.setText(item.text + "(" + tag + ")");
                                }
                            }
                        }

                    } else if (item.getSubItems().size() > 0) {
                        // When nothing is selected and the node has children, a fixed label in
                        // parentheses is appended.
                        tv_text1.setText(item.text + "(不限)");
                    }
                }
                    break;
            }

            return view;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    protected int mLastPosition;

    /**
     * Makes the page visible and slides it in from the left, used when going back up.
     */
    private void startAnimationInLeft(View target) {
        target.setVisibility(VISIBLE);
        target.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left));
    }

    /**
     * Makes the page visible and slides it in from the right, used when going deeper.
     */
    private void startAnimationInRight(View target) {
        target.setVisibility(VISIBLE);
        target.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right));
    }

    /**
     * Slides the page out to the left and sets it to GONE when finished, so only the incoming page
     * stays.
     */
    private void startAnimationOutLeft(final View target) {
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(GONE);
            }
        });
        target.startAnimation(a);
    }

    /**
     * Slides the page out to the right and sets it to GONE when finished.
     */
    private void startAnimationOutRight(final View target) {
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(GONE);
            }
        });
        target.startAnimation(a);
    }

    /**
     * Callbacks for header taps, clearing, item and tab selection, cancel, and confirm; onConfim
     * receives the cached roots keyed by tab position.
     */
    public static interface OnFilterListener {

        void onHeaderItemClick();

        void onClearButtonClick();

        void onItemSelectedClickListener(ExpandableItemInfo item);

        void onCancle();

        void onConfim(SparseArray<ExpandableItemInfo> checks);
    }

    /**
     * A node in the option tree. level is 0 for roots, position is its key in the parent's
     * subItems, and multi sets the choice mode of its own children. checkRecord holds checked
     * child keys in the order they were recorded, and changeCount is kept only on the root.
     */
    public static final class ExpandableItemInfo {
        public int level;
        public int position;
        public final int icon;
        public final String text;
        public final boolean multi;

        public final boolean defCheck;
        public boolean currCheck;
        public ExpandableItemInfo parentInfo;

        public boolean isSubItems;
        public int changeCount;
        public ArrayList<Integer> checkRecord;

        public boolean clearItem;

        public SparseArray<ExpandableItemInfo> getSubItems() {
            return subItems;
        }

        /**
         * Filled lazily by load, keyed by child index.
         */
        public SparseArray<ExpandableItemInfo> subItems = new SparseArray<ExpandableItemInfo>();
        public Object data;

        /**
         * Makes a node with children and the given icon, with both check flags false.
         */
        public ExpandableItemInfo(int icon, String text, boolean multi, Object data) {
            super();

            this.icon = icon;
            this.text = text;
            this.multi = multi;

            this.defCheck = false;
            this.currCheck = false;
            this.isSubItems = true;
            this.data = data;
        }

        /**
         * Makes a node with no icon, with explicit flags for whether it has children, its check
         * state and whether it is a clear item.
         */
        public ExpandableItemInfo(String text, boolean multi, boolean isSubItems, boolean defCheck, boolean currCheck,
                boolean clearItem, Object data) {
            super();
            this.icon = -1;
            this.text = text;
            this.multi = multi;
            this.isSubItems = isSubItems;
            this.defCheck = defCheck;
            this.currCheck = currCheck;
            this.clearItem = clearItem;
            this.data = data;
        }

        /**
         * Uses level, multi, position and text, to match equals. For level 1, multi false and
         * position 2 the part before the text hash is 2142131.
         */
        @Override
        public int hashCode() {
            final int prime = 31;

            int result = (((prime + level) * prime + (this.multi ? 1231 : 1237)) * prime + position) * prime;
            return result + (text == null ? 0 : text.hashCode());
        }

        /**
         * Ignores parentInfo, so nodes under different roots with the same level, position, text
         * and multi count as equal, for example in Vector.contains and the root comparison in
         * addButton.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ExpandableItemInfo other = (ExpandableItemInfo) obj;
            if (level != other.level)
                return false;
            if (multi != other.multi)
                return false;
            if (position != other.position)
                return false;
            if (text == null) {
                if (other.text != null)
                    return false;
            } else if (!text.equals(other.text))
                return false;
            return true;

        }

        /**
         * Adds the key at the end of the record.
         */
        public void record(int position) {

            record(getCheckRecord().size(), position);

        }

        /**
         * Adds the key only once, increases the root's changeCount, then passes this node's own
         * position up to its parent. For example, recording leaf key 4 under a node at key 2 gives
         * that node the record [4] and the root [2], and adds 2 to changeCount. A second leaf
         * under the same node adds only 1.
         */
        private void record(int index, int position) {
            if (!getCheckRecord().contains(Integer.valueOf(position))) {
                getCheckRecord().add(index, Integer.valueOf(position));
                change(1);
                if (parentInfo != null && !getCheckRecord().isEmpty()) {
                    parentInfo.record(parentInfo.getCheckRecord().size(), Integer.valueOf(this.position));

                }
            }
        }

        private void remove(int position) {

            removeParent(position);

        }

        /**
         * Removes the key and lowers the root's count. Once this node's record is empty, it
         * removes its own position from the parent, cascading upward.
         */
        private void removeParent(int position) {
            if (getCheckRecord().contains(position)) {
                getCheckRecord().remove(Integer.valueOf(position));
                recover(1);
                if (parentInfo != null) {
                    if (getCheckRecord().isEmpty()) {
                        parentInfo.removeParent(Integer.valueOf(this.position));
                    }
                }
            }
        }

        /**
         * Adds the value to the changeCount of the topmost ancestor; a value of 0 does nothing.
         */
        public void change(int value) {
            if (value == 0)
                return;
            ExpandableItemInfo parent = this;
            while (parent.parentInfo != null) {
                parent = parent.parentInfo;
            }
            parent.changeCount += value;
        }

        /**
         * Subtracts the value from the topmost ancestor's changeCount; it mirrors change.
         */
        public void recover(int value) {
            if (value == 0)
                return;
            ExpandableItemInfo parent = this;
            while (parent.parentInfo != null) {
                parent = parent.parentInfo;
            }
            parent.changeCount -= value;
        }

        /**
         * Creates the list on first use, so callers never get null.
         */
        public synchronized ArrayList<Integer> getCheckRecord() {
            if (checkRecord == null) {
                checkRecord = new ArrayList<Integer>();

            }
            return checkRecord;
        }

        @Override
        public String toString() {
            return "ExpandableItemInfo [level=" + level + ", position=" + position + ", icon=" + icon + ", text=" + text
                    + ", multi=" + multi + ", defCheck=" + defCheck + ", currCheck=" + currCheck + ", parentInfo="
                    + parentInfo + ", isSubItems=" + isSubItems + ", changeCount=" + changeCount + ", checkRecord="
                    + checkRecord + ", clearItem=" + clearItem + ", subItems=" + subItems + ", data=" + data + "]";
        }
    }

}
