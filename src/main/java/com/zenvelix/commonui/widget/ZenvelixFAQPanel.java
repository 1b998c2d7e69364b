/*
 * Builds a white vertical panel in code: a 42dp header with a title on the left and a tappable
 * "more" label and arrow on the right, followed by a grid of question tiles. setQuestionData
 * parses a JSON string into PanelData, stores it in panelData, updates the header and rebuilds the
 * tiles. Click handlers read panelData when the click happens, send a click event to the user
 * tracker and then call the listener set through setPanelListener. A tile whose link starts with
 * "tel:" opens the dialer instead of calling the listener. The listener and the data can be set in
 * either order, because both are checked on every click.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZenvelixFAQPanel extends LinearLayout {
    /**
     * With two columns, three rows allow at most six tiles; questions past the sixth stay in
     * questionList but are never shown.
     */
    private static final int MAX_ROW = 3;
    private static final int ROW_COLUMN_COUNT = 2;

    private TextView tvTitle;
    private LinearLayout titleRightContainer;
    private TextView tvMore;
    private IconFontTextView tvArrow;
    private LinearLayout itemsContainer;

    /**
     * Replaced on every setQuestionData call and becomes null when the input is null or is not a
     * JSON object; both click handlers ignore clicks while it is null.
     */
    private PanelData panelData;
    private ZenvelixFAQPanelListener panelListener;

    private RelativeLayout titleContainer;

    public ZenvelixFAQPanel(Context context) {
        super(context);
        init();
    }

    public ZenvelixFAQPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixFAQPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPanelListener(ZenvelixFAQPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * When parsing yields null, the title, header and tiles keep whatever they showed before.
     */
    public void setQuestionData(String data) {
        panelData = generatePanelData(data);
        if (panelData != null) {
            // An empty moduleName keeps the current title, which at first is the default text set
            // in init.
            if (!TextUtils.isEmpty(panelData.moduleName)) {
                tvTitle.setText(panelData.moduleName);
            }
            // Only moreLink decides whether the label and arrow are visible; head just replaces
            // the label text, and an empty head keeps the previous label.
            if (!TextUtils.isEmpty(panelData.moreLink)) {
                tvMore.setVisibility(View.VISIBLE);
                tvArrow.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(panelData.head)) {
                    tvMore.setText(panelData.head);
                }
            } else {
                tvMore.setVisibility(View.GONE);
                tvArrow.setVisibility(View.GONE);
            }
            // Old tiles are removed first, so repeated calls replace rows instead of adding to
            // them.
            itemsContainer.removeAllViews();
            if (panelData.questionList != null && panelData.questionList.size() > 0) {
                // The 15dp bottom padding is applied only when there are tiles; with no questions
                // the panel is just the header with no bottom padding.
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dp2px(15));
                addItems(panelData.questionList);
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
            }
        }
    }

    /**
     * Returns null for null input or when parsing throws; the exception is only printed. Missing
     * string keys become "" through optString. Entries that are not objects, or that lack a title
     * or link, are dropped, so tile indexes refer to the filtered list: [{title A, link x}, {title
     * B}, {title C, link y}] gives two items, with C at index 1. questionList stays null when the
     * array is missing or empty, and is an empty list when every entry is dropped.
     */
    private static PanelData generatePanelData(String question) {
        PanelData result = null;
        if (question != null) {
            try {
                JSONObject jo = new JSONObject(question);
                PanelData data = new PanelData();
                data.moduleName = jo.optString("moduleName");
                data.head = jo.optString("head");
                data.moreLink = jo.optString("moreLink");
                JSONArray ja = jo.optJSONArray("questionList");
                if (ja != null && ja.length() > 0) {
                    data.questionList = new ArrayList<ZenvelixFAQPanel.ItemData>();
                    JSONObject json;
                    for (int i = 0; i < ja.length(); i++) {
                        ItemData itemData = new ItemData();
                        json = ja.optJSONObject(i);
                        if (json != null) {
                            itemData.title = json.optString("title");
                            itemData.link = json.optString("link");
                            itemData.actionId = json.optString("actionId");
                            itemData.cid = json.optString("cid");
                            if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.link)) {
                                data.questionList.add(itemData);
                            }
                        }
                    }
                }
                result = data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Creates every child view in code and runs from each constructor, because setQuestionData
     * uses these fields without null checks; the panel starts with 12dp side padding and no
     * vertical padding.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        int padding12dp = dp2px(12);
        setPadding(padding12dp, 0, padding12dp, 0);
        setBackgroundColor(Color.WHITE);

        titleContainer = new RelativeLayout(getContext());
        addView(titleContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(42)));
        tvTitle = new TextView(getContext());
        tvTitle.setText("\u60a8\u53ef\u80fd\u9047\u5230\u7684\u95ee\u9898");
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvTitle.setLines(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(tvTitle, params);

        titleRightContainer = new LinearLayout(getContext());
        titleRightContainer.setGravity(Gravity.CENTER_VERTICAL);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleContainer.addView(titleRightContainer, params);
        // The whole right-hand container is the tap target, so a tap on either the label or the
        // arrow counts; the listener receives moreLink, which may be "".
        titleRightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener != null && panelData != null) {
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "\u66f4\u591a\u6309\u94ae", null,
                            "ZenvelixFAQPanel", "moreBtn");
                    panelListener.onFAQPanelMoreClick(v, panelData.moreLink);
                }
            }
        });
        tvMore = new TextView(getContext());
        tvMore.setText("\u66f4\u591a");
        tvMore.setTextColor(0xFFA5A5A5);
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleRightContainer.addView(tvMore);
        tvArrow = new IconFontTextView(getContext());
        tvArrow.setText(R.string.icon_jinrujiantouxiao1);
        tvArrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvArrow.setTextColor(0xFFCCCCCC);
        titleRightContainer.addView(tvArrow);

        // Holds one horizontal row per pair of tiles; setQuestionData clears it and fills it
        // again.
        itemsContainer = new LinearLayout(getContext());
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(itemsContainer, itemsParams);
    }

    /**
     * Steps through the list two items at a time and builds one 32dp row per step, stopping once i
     * reaches six. For example, five items give i = 0, 2, 4 and rows [0,1], [2,3], [4]; seven
     * items stop at i = 6, leaving six tiles.
     */
    private void addItems(List<ItemData> data) {
        if (data != null && data.size() > 0) {
            // A single GradientDrawable instance is the background of every tile in this batch.
            GradientDrawable drawable = getDefaultDrawable();
            LinearLayout.LayoutParams params = null;
            ItemView itemView;
            LinearLayout rowContainer;
            int itemHeight = dp2px(32);
            int gapX = dp2px(9);

            for (int i = 0; i < data.size(); i += ROW_COLUMN_COUNT) {
                if (i >= MAX_ROW * ROW_COLUMN_COUNT) {
                    break;
                }
                rowContainer = new LinearLayout(getContext());
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                // The same 9dp value is the gap between rows (skipped before the first row) and
                // the right margin of each left tile.
                if (i > 0) {
                    params.topMargin = gapX;
                }
                itemsContainer.addView(rowContainer, params);
                // A weight sum of 2 with weight 1 per tile keeps a lone last tile at half width
                // instead of stretching it across the row.
                rowContainer.setWeightSum(2);

                itemView = generateItemView(i, data.get(i).title, drawable);
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.rightMargin = gapX;
                rowContainer.addView(itemView, params);

                if ((i + 1) < data.size()) {
                    itemView = generateItemView((i + 1), data.get((i + 1)).title, drawable);
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    rowContainer.addView(itemView, params);
                }
            }
        }
    }

    /**
     * index is the tile's position in panelData.questionList; the handler looks up the item again
     * when clicked and checks the bounds, so a tile whose index is past the current list does
     * nothing.
     */
    private ItemView generateItemView(final int index, final String title, Drawable backgroundDrawable) {
        final ItemView itemView = new ItemView(getContext(), index);
        int itemLrPadding = dp2px(6);
        itemView.setPadding(itemLrPadding, 0, itemLrPadding, 0);
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundDrawable(backgroundDrawable);
        itemView.setTextColor(0xFF333333);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Single line with an ellipsis at the end, so a long title fits inside the 32dp row.
        itemView.setSingleLine();
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setText(title);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener != null && panelData != null
                        && panelData.questionList != null && panelData.questionList.size() > index) {
                    ItemData data = panelData.questionList.get(index);
                    // The tracking key is actionId when it is set, otherwise the tile's title.
                    String spmD = !TextUtils.isEmpty(data.actionId) ? data.actionId : title;
                    Map<String, String> properties = null;
                    // properties stays null unless actionId or cid is non-empty, and only the
                    // non-empty values are put in it.
                    if (!TextUtils.isEmpty(data.actionId) || !TextUtils.isEmpty(data.cid)) {
                        properties = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(data.actionId)) {
                            properties.put("actionId", data.actionId);
                        }
                        if (!TextUtils.isEmpty(data.cid)) {
                            properties.put("cid", data.cid);
                        }
                    }
                    UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, "\u6309\u94ae", properties,
                            "ZenvelixFAQPanel", spmD);

                    // "tel:" links open the dialer with ACTION_DIAL, which needs no call
                    // permission, and the listener is not told; if starting the activity fails,
                    // the error is only logged. Any other link goes to onFAQPanelItemClick
                    // together with the tile's index.
                    if (data.link != null && data.link.startsWith("tel:")) {
                        try {
                            Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(data.link));
                            v.getContext().startActivity(intentDial);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    } else {
                        panelListener.onFAQPanelItemClick(itemView.index, v, data.link);
                    }
                }
            }
        });
        return itemView;
    }

    private GradientDrawable getDefaultDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        float radius = dp2px(3);
        // The array holds an x and a y radius for each of the four corners, so eight equal values
        // give all corners a 3dp rounding.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(0xFFF4F4F4);
        return drawable;
    }

    /**
     * Rounds to the nearest pixel: 15dp at density 2.75 gives 41.25 + 0.5 = 41.75, which truncates
     * to 41.
     */
    private int dp2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * TextView that keeps its position in questionList for the click handler.
     */
    private static class ItemView extends TextView {
        public int index;

        public ItemView(Context context, int index) {
            super(context);
            this.index = index;
        }
    }

    /**
     * Each field is filled from the JSON key of the same name.
     */
    private static class PanelData {
        String moduleName;
        String head;
        String moreLink;
        List<ItemData> questionList;
    }

    /**
     * title and link must be non-empty for generatePanelData to keep the item; actionId and cid
     * are used only as tracking values.
     */
    private static class ItemData {
        String title;
        String link;
        String actionId;
        String cid;
    }

    /**
     * The item callback receives the index into the filtered list and the link, and it is never
     * called for "tel:" links.
     */
    public static interface ZenvelixFAQPanelListener {
        void onFAQPanelMoreClick(View view, String link);

        void onFAQPanelItemClick(int index, View view, String link);
    }
}
