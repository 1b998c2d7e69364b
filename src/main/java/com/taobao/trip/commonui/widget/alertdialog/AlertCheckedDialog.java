/*
 * Builds and shows a dialog that lists checkable rows, set up through chained calls. builder()
 * must run first, because it inflates the layout and creates the Dialog that most setters touch.
 * The setters mostly record flags and texts, and show() then runs setLayout to choose visibility,
 * backgrounds and listeners from those flags. A row's status drives both its look and its
 * toggling: 1 checked, 2 unchecked, 3 checked but read-only, 4 greyed out. The positive button
 * passes the rows whose status is in filterType to OnCheckedListListener, and the listener's
 * return value decides whether the dialog closes.
 */
package com.taobao.trip.commonui.widget.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.alertdialog.bean.CheckListItemBean;

import java.util.ArrayList;
import java.util.List;

public class AlertCheckedDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private View line_title;
    private ListView lv_content;
    private Button btn_pos;
    private Button btn_neg;
    private ImageView img_line;
    private Display display;
    private LayoutInflater mInflater;
    /**
     * These flags are set by the setters and read by setLayout during show() to decide which views
     * and button styles appear.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private CheckListAdapter adapter;
    /**
     * Status values that the positive button's filter keeps; set by setContent.
     */
    private int[] filterType;
    private OnCheckItemListener mCheckItemListener;

    public AlertCheckedDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Every optional view starts hidden; setLayout later reveals what the setters asked for.
     */
    public AlertCheckedDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertcheckeddialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        line_title = view.findViewById(R.id.line_title);
        line_title.setVisibility(View.GONE);
        txt_title.setVisibility(View.GONE);
        lv_content = (ListView) view.findViewById(R.id.lv_content);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Sets the panel to 85% of the display width with wrap-content height (-2); on a
        // 1080px-wide display that is 918px.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (outMetrics.widthPixels * 0.85), -2));

        return this;
    }

    public AlertCheckedDialog setTitle(String title) {
        // showTitle is set even for an empty title, so setLayout still makes the title view
        // visible, without text, and the default caption is not used.
        showTitle = true;
        if (TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.GONE);
        } else {
            txt_title.setText(title);
            line_title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Copies listData into a new list, so replacing rows through the adapter leaves the caller's
     * list alone; the beans themselves are shared, and a tap changes their status in place.
     */
    public AlertCheckedDialog setContent(List<CheckListItemBean> listData, int[] filterType,String msg) {
        showMsg = true;
        this.filterType = filterType;
        List<CheckListItemBean> checkedListData = new ArrayList<CheckListItemBean>();
        if (listData != null) {
            checkedListData.addAll(listData);
        }
        adapter = new CheckListAdapter(context, checkedListData);
        // Adds the message as a list footer before show() attaches the adapter, an order ListView
        // required on older platform versions. Each call with a non-empty message adds another
        // footer.
        if (lv_content != null && !TextUtils.isEmpty(msg)) {
            View footerView = mInflater.inflate(R.layout.view_alertcheckeddialog_footer, null);
            TextView tvFooter = (TextView) footerView.findViewById(R.id.tv_footer_msg);
            tvFooter.setText(msg);
            lv_content.addFooterView(footerView);
        }
        return this;
    }

    /**
     * Needs builder() first, since it goes straight to the Dialog.
     */
    public AlertCheckedDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertCheckedDialog setPositiveButton(String text, final OnCheckedListListener listener) {
        return setPositiveButton(text, false, listener);
    }

    /**
     * An empty string uses the default label. With disabledim the button is disabled and gets no
     * click listener at all.
     */
    public AlertCheckedDialog setPositiveButton(String text, boolean disabledim, final OnCheckedListListener listener) {
        showPosBtn = true;
        btn_pos.setTextColor(0xff000000);
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        OnSingleClickListener singleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Falls back to an empty list when setContent was never called; otherwise only
                // rows whose status appears in filterType are passed on.
                List<CheckListItemBean> conditionData = adapter != null
                        ? adapter.getCheckedListData(filterType) : new ArrayList<CheckListItemBean>();
                // With no listener the dialog always closes; a listener that returns false keeps
                // it open so the caller can dismiss it.
                boolean agree = true;
                if (listener != null) {
                    agree = listener.getCheckedList(conditionData);
                }

                if (agree) {
                    dialog.dismiss();
                }
            }
        };
        if (disabledim) {
            btn_pos.setEnabled(false);
        } else {
            btn_pos.setOnClickListener(singleClickListener);
        }
        return this;
    }

    public AlertCheckedDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setTextColor(0xff000000);
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }

        // The caller's listener runs first, then the dialog is dismissed in every case.
        btn_neg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertCheckedDialog setCheckItemListener(OnCheckItemListener mCheckItemListener) {
        this.mCheckItemListener = mCheckItemListener;
        return this;
    }

    // 设置布局和按钮监听
    private void setLayout() {
        // With neither title nor content, the title view shows a default caption.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            if (adapter != null && lv_content != null) {
                lv_content.setAdapter(adapter);
            }

            // Item clicks toggle rows between checked and unchecked, dim or restore the positive
            // button, and notify the OnCheckItemListener.
            lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckListAdapter checkListAdapter;
                    // Once a footer is added, the ListView wraps the adapter in a
                    // HeaderViewListAdapter, so it is unwrapped to reach CheckListAdapter.
                    if (lv_content != null && lv_content.getFooterViewsCount() > 0) {
                        HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) parent.getAdapter();
                        checkListAdapter = (CheckListAdapter) wrapperAdapter.getWrappedAdapter();
                    } else {
                        checkListAdapter = (CheckListAdapter) parent.getAdapter();
                    }

                    // Positions past the data, such as the footer row, are ignored.
                    if (position >= checkListAdapter.getCount()) {
                        return;
                    }
                    CheckListItemBean clickBean = (CheckListItemBean) checkListAdapter.getItem(position);
                    if (clickBean == null) {
                        return;
                    }
                    // 1：选中，2：未选中，点击时互相切换
                    switch (clickBean.status) {
                        case 1: {
                            clickBean.status = 2;
                            checkListAdapter.set(position, clickBean);
                            break;
                        }
                        case 2: {
                            clickBean.status = 1;
                            checkListAdapter.set(position, clickBean);
                            break;
                        }
                    }
                    // The switch leaves rows with status 3 or 4 unchanged, but they still reach
                    // the alpha update and the listener. The positive button is drawn at half
                    // alpha when no row has status 1 or 3; this is only visual, since its click
                    // listener stays attached.
                    float pos_alpha = 0.5f;
                    if (checkListAdapter != null && checkListAdapter.hasItemChecked()) {
                        pos_alpha = 1.0f;
                    }
                    if (btn_pos != null) {
                        ViewHelper.setAlpha(btn_pos, pos_alpha);
                    }

                    if (mCheckItemListener != null) {
                        mCheckItemListener.onItemClick(clickBean);
                    }
                }
            });
        }

        // With no buttons configured, a single default button that only dismisses is shown.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons, the positive one starts dimmed unless some row already counts as
        // checked; for statuses [2, 3] the 3 counts, so the alpha is 1.0.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setTextColor(0xffffffff);
            btn_pos.setBackgroundResource(R.drawable.drawable_btn_right_press_shape);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
            float pos_alpha = 0.5f;
            if (adapter != null && adapter.hasItemChecked()) {
                pos_alpha = 1.0f;
            }
            ViewHelper.setAlpha(btn_pos, pos_alpha);
        }

        // A lone button of either kind gets the single-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // setLayout runs on each show, so all configuration must be done before this call.
        setLayout();
        dialog.show();
    }

    public interface OnCheckedListListener {
        /**
         * 回调按filterType筛选出的数据
         *
         * @return false：交由引用者自己控制dialog消失与否
         */
        boolean getCheckedList(List<CheckListItemBean> beans);
    }

    public interface OnCheckItemListener {
        void onItemClick(CheckListItemBean clickBean);
    }

    /**
     * Holds the bean list and renders each row from its status; static, so it keeps no link to the
     * dialog.
     */
    public static class CheckListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mCheckInflater;
        private List<CheckListItemBean> data;

        public CheckListAdapter(Context context, List<CheckListItemBean> data) {
            this.mContext = context;
            this.data = data;
            this.mCheckInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Finds old by equals-based indexOf, then replaces the entry at that index.
         */
        public void set(CheckListItemBean old, CheckListItemBean n) {
            set(data.indexOf(old), n);
        }

        /**
         * Replaces the entry and redraws; the click handler passes back the same mutated bean, so
         * here the call mainly triggers the redraw.
         */
        public void set(int index, CheckListItemBean bean) {
            data.set(index, bean);
            this.notifyDataSetChanged();
        }

        /**
         * Statuses 1 and 3 both count as checked; 2, 4 and any other value do not. A null list
         * gives false.
         */
        public boolean hasItemChecked() {
            if (data != null) {
                for (CheckListItemBean bean : data) {
                    if (bean.status == 1 || bean.status == 3) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Keeps each bean whose status equals any value in filterType, at most once because of the
         * break, in data-list order; for example, filterType {1, 3} over statuses [1, 2, 3, 4]
         * keeps the first and third.
         */
        public List<CheckListItemBean> getCheckedListData(int... filterType) {
            List<CheckListItemBean> targetData = new ArrayList<CheckListItemBean>();
            if (data != null) {
                for (CheckListItemBean bean : data) {
                    for (int itemSingleType : filterType) {
                        if (itemSingleType == bean.status) {
                            targetData.add(bean);
                            break;
                        }
                    }
                }
            }
            return targetData;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            CheckViewHolder holder;
            if (itemView == null) {
                holder = new CheckViewHolder();
                itemView = mCheckInflater.inflate(R.layout.view_alertcheckeddialog_check_item, null);
                holder.checkBox = (CheckBox) itemView.findViewById(R.id.cb_check_content);
                holder.textView = (TextView) itemView.findViewById(R.id.tv_check_content);
                itemView.setTag(holder);
            } else {
                holder = (CheckViewHolder) itemView.getTag();
            }

            CheckListItemBean bean = (CheckListItemBean) getItem(position);
            if (bean != null) {
                holder.checkBox.setText(bean.checkContent);
                holder.textView.setText(bean.textContent);

                int textColor = mContext.getResources().getColor(R.color.black);
                boolean isChecked = true;
                boolean isEnabled = true;
                float alpha = 1.0f;
                // Status sets the check state, the enabled state and the style: 3 is checked but
                // disabled at half alpha, and 4 is unchecked, disabled and in grey text. Unknown
                // values fall through as checked, enabled, black and opaque.
                switch (bean.status) {
                    case 1: {
                        isChecked = true;
                        isEnabled = true;
                        break;
                    }
                    case 2: {
                        isChecked = false;
                        isEnabled = true;
                        break;
                    }
                    case 3: {
                        //只看不点
                        isChecked = true;
                        isEnabled = false;
                        alpha = 0.5f;
                        break;
                    }
                    case 4: {
                        //置灰不可点
                        isChecked = false;
                        isEnabled = false;
                        textColor = mContext.getResources().getColor(R.color.color_text_gray);
                        break;
                    }
                    default:
                        break;
                }

                // All four properties are set on every bind because rows are recycled.
                holder.checkBox.setChecked(isChecked);
                holder.checkBox.setEnabled(isEnabled);
                ViewHelper.setAlpha(holder.checkBox, alpha);
                holder.textView.setTextColor(textColor);
            }
            return itemView;
        }

        static class CheckViewHolder {
            CheckBox checkBox;
            TextView textView;
        }
    }
}
