/*
 * Splits the visible emotions into pages for a paged grid panel, where each page holds up to
 * pageSize minus one emotions padded with nulls, and its last slot acts as a delete button. The
 * base class pulls the page count, per-page items, column size and cell views through the
 * overrides. Each page's clicks go to a listener that edits the attached EditText and then
 * notifies the optional external listener. The constructors build the pages in onPreInit before
 * calling initView.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.emotion.EmotionParser.EmotionIdentifier;

import java.util.ArrayList;

public class EmotionPanel extends AbsEmotionPanel<EmotionIdentifier> {
	private final static int ITEM_NUMBER = 6;
	private static final int PAGE_MAX_ITEM_NUMBER = 24;

	private int mMaxPageItemNumber = PAGE_MAX_ITEM_NUMBER;

	/**
	 * Shared by all instances: -1 means not yet measured; the first construction sets 48 by 52 dip
	 * in pixels, which later panels reuse.
	 */
	private static int sItemWidth = -1;
	private static int sItemHeight = -1;

	/**
	 * One inner list per page, each exactly pageCount long, with a null last entry standing for
	 * the delete button.
	 */
	private ArrayList<ArrayList<EmotionIdentifier>> mEmotionsItems;

	private OnEmotionItemClickListener mOnEmotionItemClickListener;

	public EmotionPanel(Context context) {
		super(context);
		onPreInit(context, null);
		initView(context);
	}

	public EmotionPanel(Context context, int pageSize) {
		super(context);
		mMaxPageItemNumber = pageSize;
		onPreInit(context, null);
		initView(context);
	}

	public EmotionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		onPreInit(context, attrs);
		initView(context);
	}

	/**
	 * A pageSize from XML attributes replaces the current value; with null attrs the constructor's
	 * value stays.
	 */
	protected void onPreInit(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmotionPanel);
			mMaxPageItemNumber = a.getInt(R.styleable.EmotionPanel_pageSize, PAGE_MAX_ITEM_NUMBER);
			a.recycle();
		}

		if (sItemWidth <= 0)
			sItemWidth = UIUtils.dip2px(context, 48f);
		if (sItemHeight <= 0)
			sItemHeight = UIUtils.dip2px(context, 52f);

		loadPagerItems();
	}

	private EditText mEmotionEditText;

	public void setEmotionPanelEditText(EditText editText) {
		mEmotionEditText = editText;
	}

	/**
	 * Does nothing until an EditText is attached.
	 */
	private synchronized void insertEmotionIntoEditText(EmotionIdentifier identifier, boolean isDeleteButton) {
		if (mEmotionEditText == null)
			return;
		if (isDeleteButton) {
			Editable editable = mEmotionEditText.getText();
			if (editable != null && editable.length() > 0) {
				String content = editable.toString();
				char[] wholeContent = editable.toString().toCharArray();
				int selectionStart = mEmotionEditText.getSelectionStart();
				// By default the delete removes the single character before the cursor.
				int startPos = selectionStart - 1;
				// a trailing ']' may close an emotion key, which is then removed as a whole
				if (startPos >= 0 && wholeContent[startPos] == ']') {
					// Example: in "hi[smile]" with the cursor at 9, the last '[' is at 2; if
					// "[smile]" is an emotion key the whole range 2 to 9 is removed, otherwise
					// just the ']'.
					int bracketPos = content.lastIndexOf('[');
					if (bracketPos < 0 || bracketPos > selectionStart || selectionStart > content.length()
							|| EmotionParser.isEmotionIdentifier(content.substring(bracketPos, selectionStart))) {
						startPos = bracketPos;
					}
				}
				if (startPos >= 0 && startPos <= selectionStart) {
					editable.delete(startPos, selectionStart);
				}
			}
		} else if (identifier != null) {
			int selectionStart = mEmotionEditText.getSelectionStart();
			Editable editable = mEmotionEditText.getEditableText();
			// Cursor position just past the inserted key, used both for linking the image span and
			// for moving the cursor.
			int length = selectionStart + identifier.key().length();
			// A cursor at the end of the text, or a negative one, appends instead of inserting.
			if (selectionStart >= 0 && selectionStart < editable.length()) {
				editable.insert(selectionStart, identifier.key());
			} else {
				editable.append(identifier.key());
			}
			EmotionParser.linkEmotionForEditText(getContext(), mEmotionEditText, identifier.key(), selectionStart, length);

			// Guards setSelection against a position beyond the text.
			if (length <= mEmotionEditText.getEditableText().length())
				mEmotionEditText.setSelection(length);
		}
	}

	private void loadPagerItems() {
		if (mEmotionsItems != null)
			mEmotionsItems.clear();
		else
			mEmotionsItems = new ArrayList<ArrayList<EmotionIdentifier>>();
		int totalCount = EmotionIdentifier.visibleValues().length;
		// A page size of one or less falls back to 24.
		int pageCount = mMaxPageItemNumber <= 1 ? PAGE_MAX_ITEM_NUMBER : mMaxPageItemNumber;
		// Example with 50 emotions and a page size of 24: pages get 23, 23 and 4 emotions, each
		// then padded with nulls to 24, giving 3 pages.
		for (int i = 0; i < totalCount;) {
			ArrayList<EmotionIdentifier> items = new ArrayList<EmotionIdentifier>();
			EmotionIdentifier[] emotions = new EmotionIdentifier[pageCount - 1];
			// the last slot of each page is left for the delete button
			int maxItemNumber = pageCount - 1;
			for (int index = 0; index < maxItemNumber && i < totalCount; i++, index++) {
				emotions[index] = EmotionIdentifier.visibleValues()[i];
				items.add(emotions[index]);
			}
			// Padding keeps every page the same length so the last index is always the delete
			// slot.
			while (items.size() < pageCount) {
				items.add(null);
			}
			mEmotionsItems.add(items);
		}
	}

	public void setOnEmotionItemClickListener(OnEmotionItemClickListener onEmotionItemClickListener) {
		mOnEmotionItemClickListener = onEmotionItemClickListener;
	}

	private class InnerOnItemClickListener implements AdapterView.OnItemClickListener {
		private int mPageIndex;

		public InnerOnItemClickListener(int pageIndex) {
			mPageIndex = pageIndex;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<EmotionIdentifier> items = mEmotionsItems.get(mPageIndex);
			EmotionIdentifier item = items.get(position);
			// Only the final slot counts as delete; the other null padding slots are ignored
			// below.
			boolean isDeleteButton = position + 1 == items.size();
			if (item != null || isDeleteButton) {
				insertEmotionIntoEditText(item, isDeleteButton);
				if (mOnEmotionItemClickListener != null)
					mOnEmotionItemClickListener.onItemClick(item, isDeleteButton);
			}
		}
	}

	@Override
	protected int getPageSize() {
		return mEmotionsItems == null ? 0 : mEmotionsItems.size();
	}

	@Override
	protected int getGridViewColumnWidth() {
		return sItemWidth;
	}

	@Override
	protected AdapterView.OnItemClickListener getGridItemClickListener(int position) {
		return new InnerOnItemClickListener(position);
	}

	@Override
	protected int getMaxPageItemNumber() {
		return mMaxPageItemNumber;
	}

	@Override
	protected ArrayList<EmotionIdentifier> getEmotionItems(int position) {
		// Returns null for a page index past the end instead of throwing.
		return (mEmotionsItems == null||mEmotionsItems.size() <= position) ? null : mEmotionsItems.get(position);
	}

	@Override
	protected int getGridViewColumnHeight() {
		return sItemHeight;
	}

	@Override
	protected View getGridItemView(int position, int itemPosition,int pagerSize, View convertView, EmotionIdentifier item) {
		ImageView imageView = null;
		boolean drawBackground = false;
		if (convertView == null) {
			imageView = new ImageView(getContext());
		} else {
			imageView = (ImageView) convertView;
		}
		// Cells stay non-clickable and non-focusable so taps reach the grid's item click listener.
		imageView.setClickable(false);
		imageView.setFocusable(false);
		imageView.setFocusableInTouchMode(false);
		try {
			int imageId = -1;
			if (item == null) {
				// Null entries other than the last are transparent fillers without the item
				// background.
				if (itemPosition + 1 != pagerSize) {
					imageId = R.drawable.transparent;
				} else {
					imageId = R.drawable.emotion_delete;
					drawBackground = true;
				}
			} else {
				imageId = item.resid();
				drawBackground = true;
			}
			imageView.setImageResource(imageId);
			if(drawBackground){
				imageView.setBackgroundResource(R.drawable.emotion_item_background);
			} else {
				imageView.setBackgroundResource(R.drawable.transparent);
			}
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}
		return imageView;
	}

	@Override
	protected int getGridViewNumColumns() {
		return ITEM_NUMBER;
	}

	/**
	 * Called after the EditText has been edited; item is null when the delete slot was tapped.
	 */
	public static interface OnEmotionItemClickListener {
		void onItemClick(EmotionIdentifier item,boolean isDeleteButton);
	}
}
