/*
 * A two-pane filter panel: a title bar with cancel, clear and confirm buttons sits above a tab
 * list and an item list for the chosen tab. Callers add tabs with addTab, each with its item list
 * and default positions. Each TabInfo keeps default and current positions, and mItemModifyRecord
 * marks the tabs whose current selection differs from the defaults. Item clicks go through
 * onItemInfoClick into setItemInfoChecked, which updates positions, the record, the clear button
 * and the tab rows' marks. setCurrentTabSelected swaps the item list's data and restores its
 * checks, and confirm passes getFilterResult to OnFilterListener.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.DensityPixel;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ListView.OnScrollListener {
	protected ListView mListTab;
	protected ListView mListItem;
	/**
	 * mTabInfoList and mItemInfoList are parallel: index i of each describes the same tab, and
	 * addTab appends to both at the same index.
	 */
	private List<TabInfo> mTabInfoList = new ArrayList<TabInfo>();
	private List<List<ItemInfo>> mItemInfoList = new ArrayList<List<ItemInfo>>();
	public TabFilterAdapter mAdapterTab;
	public ItemFilterAdapter mAdapterItem;
	/**
	 * 控制tab item上是否显示减号
	 */
	private SparseBooleanArray mItemModifyRecord = new SparseBooleanArray();
	private View mBtnClear;
	/**
	 * Index of the tab whose items are shown; only setCurrentTabSelected changes it, and only when
	 * the index is within mItemInfoList.
	 */
	private int mCurrentTabPosition;
	private OnFilterListener mOnFilterListener;
	private OnTabChangedListener mOnTabChangedListener;
	private OnFilterClearListener mOnFilterClearListener;
	private OnItemChangedListener mOnItemChangedListener;
	/**
	 * Disabled item positions for the tab whose checks were last restored, or null; setItemChecked
	 * refills it, while ItemFilterAdapter and getFilterResult read it.
	 */
	private List<Integer> mDisableItemList;
	private View mContainerLayout;
	/**
	 * Parsed with Color.parseColor for disabled rows; while empty, a disabled row's text color and
	 * checkbox are left as the recycled view had them.
	 */
	private String disableItemColor = "";
	private int mLastPosition;
	/**
	 * Picks which list TabFilterAdapter.getCount resizes: the tab list when true, the item list
	 * when false.
	 */
	private boolean isSplitMode = true;

	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
		mOnItemChangedListener = onItemChangedListener;
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first: it creates mListTab, mListItem, both adapters and mBtnClear,
		// which every other method uses.
		initView();
		View itemView = View.inflate(getContext(), R.layout.trip_common_filter_tab_item, null);
		itemView.measure(0, 0);
	}

	public void setOnFilterClearListener(OnFilterClearListener onFilterClearListener) {
		mOnFilterClearListener = onFilterClearListener;
	}

	public FilterView(Context context) {
		this(context, null);
	}

	/**
	 * This view handles all three buttons, and onClick tells them apart by view id; the clear
	 * button is kept so that modification changes can enable or disable it.
	 */
	private View getTitleView() {
		View rootView = View.inflate(getContext(), R.layout.trip_common_filter_title, null);
		rootView.findViewById(R.id.trip_btn_cancle).setOnClickListener(this);
		rootView.findViewById(R.id.trip_btn_confirm).setOnClickListener(this);
		mBtnClear = rootView.findViewById(R.id.trip_btn_clear);
		mBtnClear.setVisibility(VISIBLE);
		mBtnClear.setOnClickListener(this);
		return rootView;
	}

	private View getContainerView() {
		mContainerLayout = View.inflate(getContext(), R.layout.trip_common_filter_list, null);
		mListTab = (ListView) mContainerLayout.findViewById(R.id.trip_lv_tab);
		mListItem = (ListView) mContainerLayout.findViewById(R.id.trip_lv_item1);
		// The tab adapter holds the same list object as mTabInfoList, so tabs added later appear
		// after notifyDataSetChanged; the item adapter starts with null data (count 0) until a tab
		// is selected.
		mAdapterTab = new TabFilterAdapter(getContext(), mTabInfoList, R.layout.trip_common_filter_tab_item);
		mAdapterItem = new ItemFilterAdapter(getContext(), null, R.layout.trip_common_filter_item);
		mListTab.setOnItemClickListener(this);
		mListItem.setOnItemClickListener(this);
		mListTab.setAdapter(mAdapterTab);
		mListItem.setAdapter(mAdapterItem);
		mListTab.setOnScrollListener(this);
		return mContainerLayout;
	}

	/**
	 * Vertical stack: title, then an optional custom view from a subclass, then the two lists.
	 * getCustomView runs inside this constructor, so an override runs before the subclass's own
	 * field initializers and must not depend on them.
	 */
	private void initView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(getTitleView());
		View customView = getCustomView();
		if (customView != null) {
			linearLayout.addView(customView);
		}
		linearLayout.addView(getContainerView());
		addView(linearLayout);
	}

	/**
	 * Defaults come as varargs; zero are allowed, and a single-choice tab with more than one
	 * throws IllegalArgumentException. For example, addTab(tab, items, 0, 2) on a multi tab gives
	 * defaults [0, 2] and current [0, 2]. The tab is not shown until setCurrentTabSelected is
	 * called.
	 */
	public void addTab(TabInfo tabInfo, List<ItemInfo> itemInfoList, Integer... defaultPostionIndex) {
		if (!tabInfo.multi && defaultPostionIndex.length > 1) {
			throw new IllegalArgumentException("单选模式只能设置一项默认! ");
		}
		//add to last index
		int index = mTabInfoList.size();
		mTabInfoList.add(tabInfo);
		ArrayList<Integer> defaultSelected = new ArrayList<Integer>();
		for (Integer value : defaultPostionIndex) {
			defaultSelected.add(value);
		}
		tabInfo.defaultPositions = defaultSelected;
		// Current positions start as a copy, so changes to the selection leave the defaults intact
		// for clear and reset.
		tabInfo.currPositions = (ArrayList<Integer>) defaultSelected.clone();
		//to get it to listItem adapter
		mItemInfoList.add(index, itemInfoList);
		mAdapterTab.notifyDataSetChanged();
	}

	public TabInfo newTabInfo(int icon, String tag, boolean isMulti) {
		return new TabInfo(icon, tag, isMulti);
	}

	public ItemInfo newItemInfo(String text1, boolean isChecked) {
		return new ItemInfo(text1, isChecked, 0);
	}

	public ItemInfo newItemInfo(String text1, boolean isChecked, int ic_resId) {
		return new ItemInfo(text1, isChecked, ic_resId);
	}

	/**
	 * Tabs, items, the modified record and the item list's checks are emptied, but neither adapter
	 * is notified, mCurrentTabPosition is kept, and mAdapterItem holds its previous data set until
	 * setCurrentTabSelected runs again.
	 */
	public void reset() {
		mTabInfoList.clear();
		mItemInfoList.clear();
		mItemModifyRecord.clear();
		mListItem.clearChoices();
		mListItem.clearChoices();
	}

	public TabInfo getTab(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position > mTabInfoList.size() - 1) { return null; }
		return mTabInfoList.get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on the tab already shown does nothing. The listener hears onTabChanged before
		// the switch. Item clicks use the tab list's checked position as the tab index, which
		// setCurrentTabSelected keeps in step.
		if (parent == mListTab && position != getCurrentTabSelected()) {
			if (mOnTabChangedListener != null) {
				mOnTabChangedListener.onTabChanged(position);
			}
			setCurrentTabSelected(position);
			mLastPosition = position;
			Log.d("FilterView", "mLastPosition:" + mLastPosition);
		} else if (parent == mListItem) {
			onItemInfoClick(mListTab.getCheckedItemPosition(), position);
			if (mOnItemChangedListener != null) {
				// This fires after onItemInfoClick, which itself calls onItemChanged for a check,
				// so one checking click reaches the listener twice.
				mOnItemChangedListener.onItemChanged(mListTab.getCheckedItemPosition(), position);
			}
		}
	}

	/**
	 * Core selection update. Only an index above the last tab is rejected. onItemChecked fires
	 * before any change, even when the call turns out to change nothing. After changing positions,
	 * it recomputes this tab's modified flag, the clear button state and the tab marks.
	 */
	public void setItemInfoChecked(int tabPosition, int itemPosition, boolean isChecked) {
		if (tabPosition > mTabInfoList.size() - 1) { return; }
		if (mOnItemChangedListener != null) {
			mOnItemChangedListener.onItemChecked(tabPosition, itemPosition, isChecked);
		}
		TabInfo tabInfo = mTabInfoList.get(tabPosition);

		//filter modified
		if (tabInfo.multi) {
			int itemIdx = tabInfo.currPositions.indexOf(itemPosition);
			if (isChecked && itemIdx == -1) {
				tabInfo.currPositions.add(itemPosition);
			} else if (!isChecked && itemIdx != -1) {
				tabInfo.currPositions.remove(itemIdx);
			} else {
				// The item is already in the requested state; returning here skips the flag and
				// listener updates below.
				return;
			}
			mListItem.setItemChecked(itemPosition, isChecked);

			//已修改,需要减号
			int sumDefault = 0;
			// The modified flag compares the count first, then the sum of positions, and then
			// whether every default position is still selected.
			if (tabInfo.defaultPositions.size() != tabInfo.currPositions.size()) {
				mItemModifyRecord.put(tabPosition, true);
			} else {
				for (Integer itemValue : tabInfo.defaultPositions) {
					sumDefault += itemValue;
				}
				int sumCurrent = 0;
				for (Integer itemValue : tabInfo.currPositions) {
					sumCurrent += itemValue;
				}
				// Example: defaults [0, 3] and current [1, 2] have equal counts and equal sums
				// (3), but containsAll fails, so the tab is marked modified.
				if (sumDefault != sumCurrent || !tabInfo.currPositions.containsAll(tabInfo.defaultPositions)) {
					mItemModifyRecord.put(tabPosition, true);
				} else {
					mItemModifyRecord.delete(tabPosition);
				}
			}
		} else {
			// In single-choice mode unchecking is ignored, so the only way to change the selection
			// is to pick another item; picking the current one returns early.
			if (!isChecked) { return; }
			//单选模式
			if (!tabInfo.currPositions.isEmpty()) {
				if (tabInfo.currPositions.get(0) == itemPosition) {
					return;
				}
				tabInfo.currPositions.clear();
			}
			tabInfo.currPositions.add(itemPosition);
			// Integer objects are compared by value; a single-choice tab with no default position
			// counts as modified once an item is picked.
			if (tabInfo.defaultPositions.isEmpty() || !tabInfo.defaultPositions.get(0).equals(tabInfo.currPositions.get(0))) {
				// Example: defaults [1]; picking 3 marks the tab, and picking 1 again deletes its
				// entry.
				mItemModifyRecord.put(tabPosition, true);
			} else {
				mItemModifyRecord.delete(tabPosition);
			}
		}
		boolean hasModified = false;
		// SparseBooleanArray.get gives false for absent keys. If this tab is unmodified, the clear
		// button stays enabled only while another tab is still marked.
		if (!mItemModifyRecord.get(tabPosition)) {
			for (int idx = 0; idx < mItemModifyRecord.size(); idx++) {
				if (mItemModifyRecord.get(mItemModifyRecord.keyAt(idx))) {
					hasModified = true;
					break;
				}
			}
			mBtnClear.setEnabled(hasModified);
		} else {
			mBtnClear.setEnabled(true);
		}
		//显示减号
		mAdapterTab.notifyDataSetChanged();
		if (isChecked && mOnItemChangedListener != null) {
			mOnItemChangedListener.onItemChanged(tabPosition, itemPosition);
		}
		// Only reachable in multi-choice mode, when the last checked item is unchecked: item 0 is
		// then checked through a nested call that fires the listeners again. The recursion stops
		// because the list is no longer empty.
		if (tabInfo.currPositions.size() == 0) {//无选中项,默认选中第一个

			setItemInfoChecked(tabPosition, 0, true);
		}
	}

	/**
	 * Every put into mItemModifyRecord stores true, so this is true exactly when some tab is
	 * marked.
	 */
	protected boolean hasTabItemChecked() {
		boolean flag = false;

		for (int idx = 0; idx < mItemModifyRecord.size(); idx++) {

			if (mItemModifyRecord.get(mItemModifyRecord.keyAt(idx))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Multi-choice tabs toggle the clicked item; single-choice tabs always check it. tabPosition
	 * comes from the tab list's checked row, so a tab must be checked there.
	 */
	private void onItemInfoClick(int tabPosition, int itemPosition) {
		if (mTabInfoList.size() > 0) {
			TabInfo tabInfo = mTabInfoList.get(tabPosition);
			if (tabInfo.multi) {
				int index = tabInfo.currPositions.indexOf(itemPosition);
				if (index == -1) {
					setItemInfoChecked(tabPosition, itemPosition, true);
				} else {
					// 如果已选中的位置,当前是点击就是取消
					setItemInfoChecked(tabPosition, itemPosition, false);
				}
			} else {
				setItemInfoChecked(tabPosition, itemPosition, true);
			}
		}
	}

	/**
	 * The tab row is checked first. Then the item list's choices are cleared and its choice mode
	 * is set before the saved positions are re-checked. ItemFilterAdapter reads the choice mode to
	 * draw radio buttons or checkboxes. Finally, the data is swapped, the list is scrolled to the
	 * top and the index is stored.
	 */
	public void setCurrentTabSelected(int index) {
		mListTab.setItemChecked(index, true);
		if (index < mTabInfoList.size()) {
			TabInfo tabInfo = mTabInfoList.get(index);
			mListItem.clearChoices();

			if (tabInfo.multi) {
				mListItem.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else {
				mListItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
			setItemChecked(index, tabInfo.currPositions);
		}
		if (index < mItemInfoList.size()) {
			List<ItemInfo> itemInfoList = mItemInfoList.get(index);
			mAdapterItem.setDataSet(itemInfoList);
			// notifyDataSetInvalidated makes the list rebuild from the new data set instead of
			// keeping rows bound to the previous tab's items.
			mAdapterItem.notifyDataSetInvalidated();
			mListItem.setSelectionFromTop(0, 0);

			mCurrentTabPosition = index;
		}
	}

	public int getCurrentTabSelected() {
		return mCurrentTabPosition;
	}

	/**
	 * 设置tab默认值
	 */

	private void setDefaultItemChecked(int tabPostion) {
		TabInfo tabInfo = mTabInfoList.get(tabPostion);
		tabInfo.currPositions = (ArrayList<Integer>) tabInfo.defaultPositions.clone();
	}

	/**
	 * 设置item选中状态,跳过disable的item
	 */
	private void setItemChecked(int tabPosition, List<Integer> positions) {
		// This refreshes the shared mDisableItemList for the given tab, which the item adapter and
		// getFilterResult then use.
		if (mOnTabChangedListener != null) {
			mDisableItemList = mOnTabChangedListener.getDisableItemList(tabPosition);
		} else {
			mDisableItemList = null;
		}

		mListItem.clearChoices();
		for (Integer idx : positions) {
			// Disabled positions stay unchecked in the list even when currPositions holds them.
			if (mDisableItemList != null && mDisableItemList.indexOf(idx) != -1) {
				continue;
			}
			mListItem.setItemChecked(idx, true);
		}
	}

	public void setOnFilterListListener(OnFilterListener onFilterListListener) {
		mOnFilterListener = onFilterListListener;
	}

	public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
		mOnTabChangedListener = onTabChangedListener;
	}

	public boolean hasFilterModified() {
		// Entries exist only for tabs marked modified, so any entry means the selection differs
		// from the defaults somewhere.
		return mItemModifyRecord.size() != 0;
	}

	/**
	 * Builds a copy of the result keyed by tab index. An empty selection falls back to the
	 * defaults. Disabled items are removed using the disabled list of the current tab only, and
	 * that list is applied to the current tab only.
	 */
	public SparseArray<List<Integer>> getFilterResult() {
		SparseArray<List<Integer>> sparsArray = new SparseArray<List<Integer>>();
		for (int index = 0; index < mTabInfoList.size(); index++) {
			TabInfo itemInfo = mTabInfoList.get(index);
			// When a tab has nothing selected, a copy of its defaults is reported.
			if (itemInfo.currPositions.isEmpty()) {
				sparsArray.put(index, (ArrayList<Integer>) itemInfo.defaultPositions.clone());
			} else {
				ArrayList<Integer> currPositions = (ArrayList<Integer>) itemInfo.currPositions.clone();
				if (mDisableItemList != null && index == mCurrentTabPosition) {
					for (Integer disableItem : mDisableItemList) {
						if (currPositions.indexOf(disableItem) != -1) {
							// Boxing the value makes remove match by value, not by index: current
							// [0, 2, 5] with disabled [2] becomes [0, 5].
							currPositions.remove(Integer.valueOf(disableItem));
						}
					}
				}
				sparsArray.put(index, currPositions);
			}
		}
		return sparsArray;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.trip_btn_cancle) {
			if (mOnFilterListener != null) {
				mOnFilterListener.onCancle();
			}
		} else if (id == R.id.trip_btn_confirm) {
			if (mOnFilterListener != null) {
				// The modified flag is taken from the record as it stands, before the result is
				// built.
				boolean hasModify = mItemModifyRecord.size() != 0;
				SparseArray<List<Integer>> sparseArray = getFilterResult();
				mOnFilterListener.onConfim(hasModify, sparseArray);
			}
		} else if (id == R.id.trip_btn_clear) {
			// Clear restores every tab's defaults, not just the shown one.
			for (int index = 0; index < mTabInfoList.size(); index++) {
				setDefaultItemChecked(index);
			}
			// Reloading the shown tab is needed because setDefaultItemChecked changes only
			// TabInfo, not the item list's checks.
			setCurrentTabSelected(mCurrentTabPosition);
			mBtnClear.setEnabled(false);

			mItemModifyRecord.clear();
			mAdapterTab.notifyDataSetChanged();
			if (mOnFilterClearListener != null) {
				mOnFilterClearListener.onClear();
			}
		}
	}

	/**
	 * Subclass hook; a non-null view is placed between the title bar and the lists.
	 */
	protected View getCustomView() {
		return null;
	}

	/**
	 * The Parcel constructor reads the two lists and the record in the same order that
	 * writeToParcel writes them; both must keep that order.
	 */
	static class SavedState extends BaseSavedState {
		List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
		List<List<ItemInfo>> itemList = new ArrayList<List<ItemInfo>>();
		SparseBooleanArray modifyRecord = new SparseBooleanArray();
		int currPosiiton;

		private SavedState(Parcel in) {
			super(in);
			ClassLoader classLoader = tabInfoList.getClass().getClassLoader();
			in.readList(tabInfoList, classLoader);
			classLoader = itemList.getClass().getClassLoader();
			in.readList(itemList, classLoader);
			modifyRecord = in.readSparseBooleanArray();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeList(tabInfoList);
			out.writeList(itemList);
			out.writeSparseBooleanArray(modifyRecord);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return superState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	/**
	 * Like the clear button, this restores every tab's defaults. It does not re-check the item
	 * list or call OnFilterClearListener, but it confirms at once: hasModify is false since the
	 * record was just emptied, and the result holds defaults.
	 */
	public void resetFilterView() {
		for (int index = 0; index < mTabInfoList.size(); index++) {
			setDefaultItemChecked(index);
		}
		mBtnClear.setEnabled(false);

		mItemModifyRecord.clear();
		mAdapterTab.notifyDataSetChanged();
		SparseArray<List<Integer>> sparseArray = getFilterResult();
		if (mOnFilterListener != null) {
			boolean hasModify = mItemModifyRecord.size() != 0;
			mOnFilterListener.onConfim(hasModify, sparseArray);
		}
	}

	public void setClearBtnStatus(boolean isEnable) {
		mBtnClear.setEnabled(isEnable);
	}

	/**
	 * onItemChecked fires on every in-range setItemInfoChecked call, before state changes;
	 * onItemChanged fires after a check actually took effect.
	 */
	public interface OnItemChangedListener {
		void onItemChanged(int tabPosition, int itemPosition);

		void onItemChecked(int tabPosition, int itemPosition, boolean isChecked);
	}

	public interface OnFilterClearListener {
		void onClear();
	}

	public interface OnFilterListener {
		void onCancle();

		void onConfim(boolean hasModify, SparseArray<List<Integer>> sparseArray);
	}

	/**
	 * getDisableItemList is asked each time a tab's checks are restored and may return null for no
	 * disabled items.
	 */
	public interface OnTabChangedListener {
		void onTabChanged(int position);

		List<Integer> getDisableItemList(int tabPosition);
	}

	/**
	 * Parcel layout: icon, default positions, current positions, tag, then multi as a one-element
	 * boolean array; CREATOR reads the fields in the same order.
	 */
	public static final class TabInfo implements Parcelable {
		int icon;
		final String tag;
		final boolean multi;
		ArrayList<Integer> defaultPositions;//默认选中的 positions
		ArrayList<Integer> currPositions;

		public TabInfo(int icon, String tag, boolean multi) {
			this.icon = icon;
			this.tag = tag;
			this.multi = multi;
		}

		public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
			@Override
			public TabInfo createFromParcel(Parcel source) {
				int icon = source.readInt();
				ArrayList<Integer> defaultPositions = new ArrayList<Integer>();
				ClassLoader classLoader = defaultPositions.getClass().getClassLoader();
				source.readList(defaultPositions, classLoader);
				ArrayList<Integer> currPositions = new ArrayList<Integer>();
				source.readList(currPositions, classLoader);

				String tag = source.readString();
				boolean[] booleAy = new boolean[1];
				source.readBooleanArray(booleAy);
				boolean multi = booleAy[0];
				TabInfo tabInfo = new TabInfo(icon, tag, multi);
				tabInfo.defaultPositions = defaultPositions;
				tabInfo.currPositions = currPositions;
				return tabInfo;
			}

			@Override
			public TabInfo[] newArray(int size) {
				return new TabInfo[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(icon);
			dest.writeList(defaultPositions);
			dest.writeList(currPositions);
			dest.writeString(tag);
			dest.writeBooleanArray(new boolean[]{multi});
		}
	}

	/**
	 * The checked value comes from the constructor and is only reported and parcelled; live
	 * selection is kept in TabInfo.currPositions. Parcel order: text1, text2, icResId, checked.
	 */
	public static final class ItemInfo implements Parcelable {
		final boolean checked;
		public final String text1;
		final String text2;
		final int icResId;

		ItemInfo(String text1, String text2, boolean isChecked, int icResId) {
			this.text1 = text1;
			this.text2 = text2;
			checked = isChecked;
			this.icResId = icResId;
		}

		public ItemInfo(final String text, boolean isChecked) {
			this(text, null, isChecked, 0);
		}

		public ItemInfo(final String text, boolean isChecked, int icResId) {
			this(text, null, isChecked, icResId);
		}

		public boolean isChecked() {
			return checked;
		}

		public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
			@Override
			public ItemInfo[] newArray(int size) {
				return new ItemInfo[size];
			}

			@Override
			public ItemInfo createFromParcel(Parcel source) {
				String text1 = source.readString();
				String text2 = source.readString();
				int anInt = source.readInt();
				boolean[] booleAy = new boolean[1];
				source.readBooleanArray(booleAy);
				boolean checked = booleAy[0];
				ItemInfo itemInfo = new ItemInfo(text1, text2, checked, anInt);
				return itemInfo;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text1);
			dest.writeString(text2);
			dest.writeInt(icResId);
			dest.writeBooleanArray(new boolean[]{checked});

		}
	}

	/**
	 * A row view is reused when available, otherwise inflated without attaching it. Row ids equal
	 * positions, and hasStableIds is true, so ListView.getCheckedItemIds gives one id per checked
	 * row. A null data set counts as empty.
	 */
	public abstract class AbsSelectorAdapter<T> extends BaseAdapter {
		protected LayoutInflater mInflater;
		protected List<T> mDataSet;
		protected Context mContext;
		protected int mResource;

		public AbsSelectorAdapter(Context context, List<T> dataSet, int resource) {
			mContext = context;
			mDataSet = dataSet;
			mResource = resource;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public void setDataSet(List<T> dataSet) {
			mDataSet = dataSet;
		}

		@Override
		public int getCount() {
			return mDataSet == null ? 0 : mDataSet.size();
		}

		@Override
		public T getItem(int position) {
			return mDataSet == null ? null : mDataSet.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView == null ? mInflater.inflate(mResource, parent, false) : convertView;
		}
	}

	public class TabFilterAdapter extends AbsSelectorAdapter<TabInfo> {

		public TabFilterAdapter(Context context, List<TabInfo> dataset, int resource) {
			super(context, dataset, resource);
		}

		/**
		 * Each count query also resizes a list: with fewer than six tabs the height is fixed at
		 * six 44dp rows (three tabs still give 264dp), otherwise it wraps content. In non-split
		 * mode the item list is resized instead of the hidden tab list.
		 */
		@Override
		public int getCount() {
			int count = super.getCount();
			if (isSplitMode) {
				ViewGroup.LayoutParams params = mListTab.getLayoutParams();
				if (count < 6) {
					params.height = DensityPixel.dip2px(mContext, 44) * 6;
				} else {
					params.height = ListView.LayoutParams.WRAP_CONTENT;
				}
				mListTab.setLayoutParams(params);
			} else {
				ViewGroup.LayoutParams params = mListItem.getLayoutParams();
				if (count < 6) {
					params.height = DensityPixel.dip2px(mContext, 44) * 6;
				} else {
					params.height = ListView.LayoutParams.WRAP_CONTENT;
				}
				mListItem.setLayoutParams(params);
			}
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = super.getView(position, convertView, parent);
				// Freshly inflated rows get a fixed 44dp height, matching the six-row height used
				// in getCount.
				v.setLayoutParams(
						new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityPixel.dip2px(mContext, 44)));
			} else {
				v = super.getView(position, convertView, parent);
			}
			TabInfo item = mDataSet.get(position);
			TextView tvName = (TextView) v.findViewById(R.id.trip_tv_text1);
			tvName.setText(item.tag);
			CompoundButton isCheck = (CompoundButton) v.findViewById(R.id.trip_cb_modify);
			// The mark shows whether this tab is modified; tabs with no record entry show
			// unchecked.
			boolean isCheckBool = mItemModifyRecord.get(position);
			isCheck.setChecked(isCheckBool);
			return v;
		}
	}

	public class ItemFilterAdapter extends AbsSelectorAdapter<ItemInfo> {

		public ItemFilterAdapter(Context context, List<ItemInfo> dataSet, int resource) {
			super(context, dataSet, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			final TextView text1View = (TextView) v.findViewById(R.id.trip_tv_text1);
			final ItemInfo item = mDataSet.get(position);
			text1View.setText(item.text1);
			ImageView icon = (ImageView) v.findViewById(R.id.trip_icon);
			// Only a positive resource id shows the icon; 0, set by the two-argument constructors,
			// hides it.
			if (item.icResId > 0) {
				icon.setImageResource(item.icResId);
				icon.setVisibility(VISIBLE);
			} else {
				icon.setVisibility(GONE);
			}
			// Rows are recycled, so the enabled branch must restore the enabled state, text color,
			// checkbox visibility and focusability that a disabled binding may have changed.
			if (mDisableItemList != null && mDisableItemList.indexOf(position) != -1) {
				v.setEnabled(false);
				text1View.setEnabled(false);
				v.setFocusable(true);
				if (!TextUtils.isEmpty(disableItemColor)) {
					text1View.setTextColor(Color.parseColor(disableItemColor));
					((CheckBox) v.findViewById(android.R.id.checkbox)).setVisibility(GONE);
				}
			} else {
				v.setEnabled(true);
				text1View.setEnabled(true);
				text1View.setTextColor(getContext().getResources().getColor(R.color.color_filter_content));
				v.findViewById(android.R.id.checkbox).setVisibility(VISIBLE);
				v.setFocusable(false);
			}
			int modle = mListItem.getChoiceMode();
			final CheckBox checkBox = (CheckBox) v.findViewById(android.R.id.checkbox);
			// The choice mode set by setCurrentTabSelected picks the drawable; other modes leave
			// the recycled drawable in place.
			if (modle == ListView.CHOICE_MODE_MULTIPLE) {
				checkBox.setButtonDrawable(R.drawable.ic_element_checkbox);
			} else if (modle == ListView.CHOICE_MODE_SINGLE) {
				checkBox.setButtonDrawable(R.drawable.ic_element_radio_button);
			}
			return v;
		}
	}

	public void setDisableItemColor(String mDisableItemColor) {
		this.disableItemColor = mDisableItemColor;
	}

	/**
	 * Both counts depend on the stable ids declared in AbsSelectorAdapter.
	 */
	public int getTabCheckedCount() {
		return mListTab.getCheckedItemIds().length;
	}

	public int getItemCheckedCount() {
		return mListItem.getCheckedItemIds().length;
	}

	/**
	 * Out-of-range indexes are logged and give null.
	 */
	public ItemInfo getItem(int tabPosition, int itemPostion) {
		ItemInfo cacheItemInfo = null;
		try {
			cacheItemInfo = mItemInfoList.get(tabPosition).get(itemPostion);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return cacheItemInfo;
	}

	/**
	 * This reads TabInfo, not the ListView, so a disabled position held in currPositions still
	 * counts as checked; bad indexes give false.
	 */
	public boolean isItemChecked(int tabPosition, int itemPostion) {
		boolean result = false;
		try {
			result = mTabInfoList.get(tabPosition).currPositions.contains(itemPostion);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
		return result;
	}

	/**
	 * The new mode also decides which list TabFilterAdapter.getCount resizes the next time the
	 * count is queried.
	 */
	public void setTabListVisibility(boolean splite) {
		isSplitMode = splite;
		if (splite) {
			mListTab.setVisibility(View.VISIBLE);
		} else {
			mListTab.setVisibility(View.GONE);

		}
	}

	public void setTabDefault(int position) {

		// Any tab in range is reset; only the shown tab refreshes the item list's checks.
		if (position >= 0 && position < mTabInfoList.size()) {

			setDefaultItemChecked(position);
			if (position == mCurrentTabPosition) {
				setItemChecked(position, getTab(position).currPositions);
			}
			// Dropping the entry clears this tab's mark; the clear button state is not recomputed
			// here.
			mItemModifyRecord.delete(position);
			mAdapterItem.notifyDataSetChanged();
			mAdapterTab.notifyDataSetChanged();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
