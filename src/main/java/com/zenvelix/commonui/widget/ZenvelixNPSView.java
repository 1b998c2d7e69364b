/*
 * Shows a score survey built from a JSON config passed to setData: a row of numbered score
 * circles, a tip line, a grid of reason tags, a free-text box and a submit button. The config is
 * parsed with fastjson into NpsData, whose SubQuestion and TagsMap entries each cover an inclusive
 * score range. Tapping a score picks the first matching entry of each kind to fill the tip and the
 * tag grid. Controls appear in steps: circles first, then tip, tags and submit after a score, then
 * the text box after a tag. Submit stores an NpsCommitRequest and passes its values to
 * NPSViewCallback; the host then calls sendCommitRequest to send that stored request through
 * FusionBus.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixNPSView extends LinearLayout {

    private static final String SPM_NPS_HEADER = "nps.header";
    private static final String SPM_NPS_SCORE = "nps.score";
    private static final String SPM_NPS_OPTIMIZATION = "nps.optimization";
    private static final String SPM_NPS_SUBMIT = "nps.submit";
    private static final String SPM_NPS_QUESTION = "nps.question";
    /**
     * -1 means no score has been picked yet. Otherwise it holds the picked value, which is also
     * the child index of that circle in llContainer.
     */
    private int score = -1;
    /**
     * Stays 10 until the posted setMaxScore applies the JSON "score" value. Circles run from 0 to
     * maxScore inclusive, so the default gives 11 circles.
     */
    private int maxScore = 10;
    private String orderId;
    private Context context;
    private TextView tvTitle, tvTip, tvInputLength;
    private ExpandGridView gvGridView;
    private LinearLayout llContainer;
    private View btnCommit;
    private NpsData npsData;
    private NPSViewCallback npsViewCallback;
    /**
     * Updated on every measure pass, and read by initScoreView to size the circles.
     */
    private int containerWidth;
    /**
     * Stays null until a submit click passes the tag check; sendCommitRequest refuses to run while
     * it is null.
     */
    private NpsCommitRequest netRequest;
    private ScoreGridAdapter adapter;
    private EditText etInput;
    private View inputContainer;
    /**
     * Middle segment of every spm string from getSpm. It keeps this default until setSpmb is
     * called.
     */
    private String mSpmb = "999999";

    public ZenvelixNPSView(Context context) {
        this(context, null);
    }

    public ZenvelixNPSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixNPSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    /**
     * Runs on each score-circle tap. Tapping the score that is already picked returns early, so
     * the current tag choice survives.
     */
    OnItemSelectListener listener = new OnItemSelectListener() {

        @Override
        public void onItemSelected(int position) {
            if (score == position) {
                return;
            }

            score = position;
            notifyDataChanged();
            tvTip.setVisibility(VISIBLE);
            gvGridView.setVisibility(VISIBLE);

            Map<String,String> args = new HashMap<>();
            // With the default mSpmb this gives "181.999999.nps.optimization".
            args.put("spm","181." + mSpmb + "." +SPM_NPS_OPTIMIZATION);

            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(
                    gvGridView,SPM_NPS_OPTIMIZATION,SPM_NPS_OPTIMIZATION,args
            );
            btnCommit.setVisibility(VISIBLE);

            // The tip is filled before the tags; both read the score that was just stored above.
            initTip();
            initNpsTags();
        }
    };


    /**
     * Scans subQuestion in order and shows the tags text of the first entry whose inclusive range
     * holds score, so an earlier entry wins when ranges overlap. If nothing matches, tvTip keeps
     * its previous text.
     */
    private void initTip() {
        if (npsData == null) {
            return;
        }

        if (npsData.subQuestion != null && npsData.subQuestion.length > 0) {
            for (SubQuestion question : npsData.subQuestion) {
                if (question != null && score >= question.minScore && score <= question.maxScore) {
                    setTip(question.tags);
                    break;
                }
            }
        }
    }

    /**
     * Replaces the grid with the tags of the first TagsMap whose range holds score, each starting
     * unselected, so changing the score clears the tag choice. Example: with ranges 0–6 [a, b] and
     * 7–10 [c], a score of 8 shows only c.
     */
    private void initNpsTags() {
        if (npsData == null) {
            return;
        }

        if (npsData.tagsMap != null) {
            if (npsData.tagsMap != null && npsData.tagsMap.length > 0) {
                for (TagsMap map : npsData.tagsMap) {
                    if (map != null && score >= map.minScore && score <= map.maxScore) {
                        if (map.tags != null && map.tags.length > 0) {
                            ArrayList<Pair<String, Boolean>> tags = new ArrayList<Pair<String, Boolean>>();
                            for (int i = 0; i < map.tags.length; i++) {
                                tags.add(new Pair(map.tags[i], false));
                            }
                            adapter.setData(tags);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout into this view and wires every child. It runs from the constructor and
     * again from setData when data is replaced.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_zenvelix_nps_view, this);
        tvTitle = (TextView) findViewById(R.id.tv_zenvelix_nps_title);
        tvTip = (TextView) findViewById(R.id.tv_zenvelix_nps_tip);
        llContainer = (LinearLayout) findViewById(R.id.ll_zenvelix_view_field_container);
        gvGridView = (ExpandGridView) findViewById(R.id.gv_zenvelix_nps_grid_view);
        gvGridView.setNumColumns(3);
        gvGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gvGridView.setHorizontalSpacing(dip2px(9f));
        gvGridView.setVerticalSpacing(dip2px(9f));
        // A null list is ignored, so the adapter starts with an empty, non-null list.
        adapter = new ScoreGridAdapter(null);
        gvGridView.setAdapter(adapter);
        inputContainer = findViewById(R.id.rl_zenvelix_nps_input);
        etInput = findViewById(R.id.et_zenvelix_nps_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the typed length in colour against 300, e.g. 42 characters shows 42/300.
                int len = editable != null ? editable.length() : 0;
                tvInputLength.setText(Html.fromHtml("<font color='#F6A200'>" + len + "</font>/" + 300));
            }
        });
        // The watcher above reads tvInputLength, which is only assigned here. This works because
        // the watcher fires only on later edits.
        tvInputLength = findViewById(R.id.tv_zenvelix_nps_input_length);
        tvInputLength.setText(Html.fromHtml("<font color='#F6A200'>" + 0 + "</font>/" + 300));
        btnCommit = findViewById(R.id.btn_zenvelix_nps_commit);
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without both a callback and parsed data, the click does nothing.
                if (npsViewCallback != null && npsData != null) {
                    StringBuilder sb = new StringBuilder();
                    if (adapter.data != null) {
                        // Joins the selected tag texts with "|" and then drops the trailing bar.
                        // Since a tag tap clears all other tags, at most one is selected, so "B|"
                        // becomes "B".
                        for (Pair<String, Boolean> pair : adapter.data) {
                            if (pair.second) {
                                sb.append(pair.first);
                                sb.append("|");
                            }
                        }

                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                    }

                    // With no tag selected the user gets a toast and no request is built, so
                    // netRequest keeps any earlier value.
                    if (TextUtils.isEmpty(sb.toString())) {
                        UIHelper.toast(context, "请勾选您选择此分数的原因", Toast.LENGTH_SHORT);
                        return;
                    }


                    netRequest = new NpsCommitRequest();
                    netRequest.setOrderId(orderId);
                    netRequest.setSceneId(npsData.sceneId);
                    netRequest.setScore(score);
                    // Surrounding whitespace is trimmed from the feedback before it is stored in
                    // the request.
                    netRequest.setFeedback(etInput.getText().toString().trim());
                    netRequest.setTags(sb.toString());

                    // The callback receives the same values that were just stored, so the host can
                    // inspect them before it calls sendCommitRequest.
                    npsViewCallback.onCommitClick(netRequest.getOrderId(), netRequest.getSceneId(),
                            netRequest.getScore(), netRequest.getFeedback(), netRequest.getTags(), view);

                    UniApi.getUserTracker().uploadClickProps(view, SPM_NPS_SUBMIT, null, getSpm(SPM_NPS_SUBMIT));
                }
            }
        });

        // Initial state: only the title and score row show until a score is tapped.
        tvTip.setVisibility(GONE);
        gvGridView.setVisibility(GONE);
        inputContainer.setVisibility(GONE);
        btnCommit.setVisibility(GONE);
    }

    public void setData(String orderId, String data) {
        // A second call rebuilds the whole view from the layout, which clears the selected score
        // state on screen, the tag grid and the input, before the new data is applied. The score
        // field is reset as well.
        if (npsData != null) {
            removeAllViews();
            init();
            score = -1;
        }
        this.orderId = orderId;
        // A null result (unparseable JSON or a missing required field) leaves the title and score
        // row unset.
        npsData = NpsData.fromJson(data);
        if (npsData != null) {
            setTitle(npsData.question);
            // The build is posted so it runs on a later main-loop turn, giving onMeasure a chance
            // to set containerWidth first. If that width is still 0, every circle gets width 0.
            post(new Runnable() {
                @Override
                public void run() {
                    setMaxScore(npsData.score);
                }
            });
        }
    }

    public void setNPSViewCallback(NPSViewCallback npsViewCallback) {
        this.npsViewCallback = npsViewCallback;
    }

    /**
     * Must follow a successful submit click, which stores netRequest. The returned message lets
     * the caller keep a handle on the sent request.
     */
    public MTopNetTaskMessage sendCommitRequest(FusionCallBack fusionCallBack) {
        if (netRequest == null) {
            UIHelper.toast(context, "没有点提交按钮，不应该调用此方法", Toast.LENGTH_LONG);
            return null;
        }
        // Wraps the stored request and names NpsCommitResponse as the class that the reply is
        // parsed into.
        MTopNetTaskMessage<NpsCommitRequest> messageRequest =
                new MTopNetTaskMessage<NpsCommitRequest>(netRequest, NpsCommitResponse.class);
        messageRequest.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(null).sendMessage(messageRequest);
        return messageRequest;
    }

    private void setTip(String tip) {
        tvTip.setText(tip);
    }

    private void setTitle(String tips) {
        tvTitle.setText(tips);
    }

    /**
     * Marks only the circle whose index equals score as selected. This relies on initScoreView
     * adding the circles in order 0..maxScore, so with score -1 none are selected.
     */
    private void notifyDataChanged() {
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            if (llContainer.getChildAt(i) != null && llContainer.getChildAt(i) instanceof TextView) {
                if (i == score) {
                    llContainer.getChildAt(i).setSelected(true);
                } else {
                    llContainer.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Rebuilds the score row from scratch each time it runs, so repeated calls never stack
     * circles.
     */
    private void initScoreView() {
        llContainer.removeAllViews();

        //spac 占的数值
        int spac = dip2px(3);

        //限定点的大小
        int width = 0;
        if (maxScore > 0 && containerWidth > 0) {
            // The row is split into maxScore + 1 square cells after reserving ten gaps. Example at
            // density 3: llContainer at 1000px gives containerWidth 970 and spac 9, so (970 - 90)
            // / 11 = 80px per circle.
            width = (containerWidth - 10 * spac) / (maxScore + 1);
        }

        for (int i = 0; i <= maxScore; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(String.valueOf(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(ContextCompat.getColorStateList(context, R.color.text_zenvelix_nps_score_color));
            tv.setBackgroundResource(R.drawable.bg_zenvelix_nps_score);
            LayoutParams lp = new LayoutParams(width, width);
            // Every circle except the last gets a right gap, so with 11 circles there are 10 gaps,
            // which matches the 10 * spac reserved above.
            lp.setMargins(0, 0, i == maxScore ? 0 : spac, 0);
            tv.setLayoutParams(lp);
            final int finalI = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (npsData == null) {
                        return;
                    }

                    // The click id carries the score, e.g. "nps.score_7" with spm
                    // "181.<mSpmb>.nps.score_7".
                    UniApi.getUserTracker().uploadClickProps(v,
                        SPM_NPS_SCORE + "_" + finalI,
                        null,
                        getSpm(SPM_NPS_SCORE + "_" + finalI)
                    );

                    // The internal listener updates the view first; only then is the host told
                    // through onScoreSelected.
                    if (listener != null) {
                        listener.onItemSelected(finalI);
                    }
                    if (npsViewCallback != null) {
                        npsViewCallback.onScoreSelected(ZenvelixNPSView.this);
                    }
                }
            });
            llContainer.addView(tv);
        }
    }

    private void setMaxScore(int max) {
        this.maxScore = max;
        initScoreView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps 10dp back from the score row's measured width before sizing the circles.
        containerWidth = llContainer.getMeasuredWidth() - dip2px(10);
    }

    /**
     * Rounds to the nearest pixel. Example: 9dp at density 2.75 is 24.75, plus 0.5 gives 25.25,
     * which truncates to 25.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * nps打分
     */
    public interface NPSViewCallback {
        void onCommitClick(String orderId, String sceneId, int score, String feedback, String tags, View v);

        void onScoreSelected(View nspView);
    }

    /**
     * nps详情
     */
    private static class NpsData {
        /**
         * The highest selectable score, which setData passes to setMaxScore.
         */
        public int score;
        public String question;
        public String sceneId;

        public SubQuestion[] subQuestion;
        public TagsMap[] tagsMap;

        /**
         * Any exception returns null for the whole config. fastjson's getInteger returns null for
         * an absent key, so a missing "score" fails when it is unboxed.
         */
        public static NpsData fromJson(String json) {
            try {
                JSONObject obj = JSON.parseObject(json);
                NpsData data = new NpsData();
                data.question = obj.getString("question");
                data.score = obj.getInteger("score");
                data.sceneId = obj.getString("sceneId");

                JSONArray array = obj.getJSONArray("subQuestion");
                if (array != null && array.size() > 0) {
                    data.subQuestion = new SubQuestion[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        // An entry that fails to parse is stored as null, and initTip skips null
                        // entries.
                        data.subQuestion[i] = SubQuestion.fromJson(array.getString(i));
                    }
                }

                JSONArray array1 = obj.getJSONArray("tagsMap");
                if (array1 != null && array1.size() > 0) {
                    data.tagsMap = new TagsMap[array1.size()];
                    for (int i = 0; i < array1.size(); i++) {
                        data.tagsMap[i] = TagsMap.fromJson(array1.getString(i));
                    }
                }
                return data;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 子问题
     */
    private static class SubQuestion {
        public int minScore;
        public int maxScore;
        public String tags;

        /**
         * Parses one score range with its tip text, or returns null when either bound is missing.
         */
        public static SubQuestion fromJson(String json) {
            try {
                JSONObject obj = JSON.parseObject(json);
                SubQuestion subQuestion = new SubQuestion();
                subQuestion.minScore = obj.getInteger("minScore");
                subQuestion.maxScore = obj.getInteger("maxScore");
                subQuestion.tags = obj.getString("tags");
                return subQuestion;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 点评
     */
    private static class TagsMap {
        public int minScore;
        public int maxScore;
        public String[] tags;

        public static TagsMap fromJson(String json) {
            try {
                JSONObject obj = JSON.parseObject(json);
                TagsMap tagsMap = new TagsMap();
                tagsMap.minScore = obj.getInteger("minScore");
                tagsMap.maxScore = obj.getInteger("maxScore");

                JSONArray array = obj.getJSONArray("tags");
                // A missing "tags" array makes array null, which throws here, and the entry
                // becomes null; initNpsTags skips null entries.
                tagsMap.tags = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    tagsMap.tags[i] = array.getString(i);
                }
                return tagsMap;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Updates the segment that getSpm reads at click time, so later clicks use the new value. It
     * also registers a header exposure on the score row.
     */
    public void setSpmb(String spmb) {
        mSpmb = spmb;
        Map<String,String> args = new HashMap<>();
        args.put("spm","181." + mSpmb + "." +SPM_NPS_HEADER);

        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(
                llContainer,SPM_NPS_HEADER,SPM_NPS_HEADER,args
        );
    }

    /**
     * Example: with mSpmb "12345" and part "nps.submit" this returns "181.12345.nps.submit".
     */
    public String getSpm(String part) {
        return "181." + mSpmb + "." + part;
    }

    private interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Backs the reason grid. Items are mutable Pairs of tag text and selected flag, and a tap
     * leaves exactly one item selected.
     */
    private class ScoreGridAdapter extends BaseAdapter {

        private ArrayList<Pair<String, Boolean>> data = new ArrayList<Pair<String, Boolean>>();

        public ScoreGridAdapter(ArrayList<Pair<String, Boolean>> data) {
            if (data != null) {
                this.data.clear();
                this.data.addAll(data);
            }
        }

        public void setData(ArrayList<Pair<String, Boolean>> data) {
            if (data != null) {
                this.data.clear();
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Pair<String, Boolean> getItem(int position) {
            // Returns null for positions past the end instead of throwing.
            return data.size() > position ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A new row caches its two children in a ViewHolder tag; recycled rows reuse that
                // holder.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenvelix_nps_score_item, null);
                holder = new ViewHolder();
                holder.content = convertView.findViewById(R.id.tv_zenvelix_score_desc);
                holder.confirm = convertView.findViewById(R.id.iv_zenvelix_score_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Pair<String, Boolean> pair = getItem(position);
            holder.content.setText(pair.first);
            // Selected tags get dark text, a check icon and the selected background; the rest get
            // the plain style.
            if (pair.second) {
                holder.content.setTextColor(0xFF292C33);
                holder.confirm.setVisibility(VISIBLE);
                convertView.setBackgroundResource(R.drawable.bg_zenvelix_nps_tag_selected);
            } else {
                holder.content.setTextColor(0xFF5C5F66);
                holder.confirm.setVisibility(GONE);
                convertView.setBackgroundResource(R.drawable.bg_zenvelix_nps_tag);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping a tag reveals the text box, then clears every flag before setting
                    // this one, which gives single selection. The click report carries the tag
                    // text, orderId and sceneId.
                    inputContainer.setVisibility(VISIBLE);
                    resetSelectedStatus();
                    pair.second = true;
                    notifyDataSetChanged();
                    HashMap args = new HashMap();
                    args.put("select",String.valueOf(pair.second));
                    args.put("text",pair.first);
                    args.put("orderId",orderId);
                    if (npsData != null) {
                        args.put("sceneId",npsData.sceneId);
                    }
                    UniApi.getUserTracker().uploadClickProps(v, SPM_NPS_QUESTION, args, getSpm(SPM_NPS_QUESTION));
                }
            });
            return convertView;
        }

        /**
         * Clears every selected flag in place; the caller redraws afterwards.
         */
        private void resetSelectedStatus() {
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                Pair<String, Boolean> pair = getItem(i);
                if (pair != null) {
                    pair.second = false;
                }
            }
        }

        public class ViewHolder {
            private TextView content;
            private ImageView confirm;
        }
    }

    /**
     * Mutable pair whose fields are written directly, e.g. the adapter flips second when a tag is
     * tapped.
     */
    public class Pair<F, S> {
        public F first;
        public S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class ExpandGridView extends GridView {

        public ExpandGridView(Context context, AttributeSet attrs,
                              int defStyle) {
            super(context, attrs, defStyle);
        }

        public ExpandGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ExpandGridView(Context context) {
            super(context);
        }

        /**
         * Measures with an effectively unlimited height so that every row is shown
         * and the grid itself never needs to scroll.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The top two bits of a MeasureSpec hold the mode, so shifting by two keeps this size
            // in the value bits.
            int measureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, measureSpec);
        }

    }

    /**
     * Reply type for the commit call; the payload is kept as an untyped Object.
     */
    public static class NpsCommitResponse extends BaseOutDo implements IMTOPDataObject {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Request body for the commit call. API_NAME and VERSION name the remote method, and the other
     * fields are filled by the submit click handler.
     */
    public static class NpsCommitRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.nps.add";
        public String VERSION = "1.0";
        private String orderId;
        private String sceneId;
        private int score;
        private String feedback;
        private String tags;
        private String trackArgs;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTrackArgs() {
            return trackArgs;
        }

        public void setTrackArgs(String trackArgs) {
            this.trackArgs = trackArgs;
        }
    }
}
