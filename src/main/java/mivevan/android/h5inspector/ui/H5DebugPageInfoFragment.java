/*
 * Builds a list of text entries describing one inspected page and shows them in a list, where a
 * long press copies an entry to the clipboard. onCreate looks up the page's DebugHelper by the
 * "hashCode" argument and fills infoList. onCreateView then wires the list to that data, so
 * onCreate must run first. Rows appear in a fixed order: engine, timing and traffic (H5 views
 * only), then url, params, redirects and errors.
 */
package mivevan.android.h5inspector.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.tracker.page.TrackParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class H5DebugPageInfoFragment extends Fragment implements TrackParams {

    /**
     * Null when the manager has no helper for the given hash code; infoList then stays empty and
     * initView wires nothing.
     */
    private DebugHelper debugHelper;
    /**
     * Each string is one list row; the adapter reads this list directly, and it is filled only in
     * onCreate.
     */
    private List<String> infoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameters = getArguments();
        int hashcode = parameters.getInt("hashCode");
        String viewType = parameters.getString("debugview_type");
        debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper(hashcode);
        if (debugHelper == null) {
            return;
        }
        // The "debugview_type" argument must exactly match a DebugView.ViewType constant name, or
        // valueOf throws; the result is also written back into the shared helper.
        debugHelper.viewType=DebugView.ViewType.valueOf(viewType);
        // Only H5 views get the engine row, the timing row (when isUseUC is set) and the traffic
        // total.
        if (debugHelper.viewType == DebugView.ViewType.H5) {
            infoList.add("内核: " + ((debugHelper.isUseUC) ? "uc webview" : "system webview"));
            if (debugHelper.isUseUC) {
                infoList.add("加载时间:\n" + getPerformanceData());
            }
            infoList.add("线上流量统计：\n" + StringUtils.formatDataSize(debugHelper.countOnlineDataSize()));
        }


        // The url and params rows are added for every view type, after any H5-only rows.
        infoList.add("url:\n" + debugHelper.getUrl());
        infoList.add("参数:\n" + debugHelper.getParams());
        JSONObject debugInfo = debugHelper.debugInfo;
        // Each recorded redirect becomes one numbered paragraph, and all of them go into a single
        // row.
        if (debugInfo != null && debugHelper.debugInfo.containsKey("overrideUrlLoading")) {
            JSONArray overrideUrls = debugHelper.debugInfo.getJSONArray("overrideUrlLoading");
            // 重定向时间
            String text = "";
            for (int i = 0; i < overrideUrls.size(); i++) {
                JSONObject json = overrideUrls.getJSONObject(i);
                long time = json.getLongValue("time");
                String url = json.getString("url");
                // Times are formatted to the millisecond in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String formatTime = format.format(new Date(time));
                text += String.format("第 %d 次重定向: %s\n%s\n\n", (i + 1), formatTime, url);
            }

            // The total is the last entry's time minus the first, in list order. For example,
            // times 1000 and 1350 give 350ms, and a single redirect gives 0ms.
            long first = overrideUrls.getJSONObject(0).getLongValue("time");
            long last = overrideUrls.getJSONObject(overrideUrls.size() - 1).getLongValue("time");
            text += String.format("重定向总耗时：%dms", last - first);
            infoList.add(text);
        }
        // All errors are joined into one row that begins with "errCode", which the adapter uses to
        // paint it red.
        if (debugHelper.errorInfos.size() > 0) {
            String errorInfos = "";
            for (int i = 0; i < debugHelper.errorInfos.size(); i++) {
                ErrorInfo info = debugHelper.errorInfos.get(i);
                errorInfos += String.format("errCode: %s\nerrMsg: %s\n\n", info.errorCode, info.errorMsg);
            }
            infoList.add(errorInfos);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.h5inspector_page_info_layout, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Does nothing when no helper was found, so the list gets no adapter and stays blank.
     */
    public void initView(View rootView) {
        if (debugHelper != null) {
            final ListView pageInfoListView = rootView.findViewById(R.id.h5_debug_pageinfo_listview);
            PageInfoAdapter pageInfoAdapter = new PageInfoAdapter();
            pageInfoListView.setAdapter(pageInfoAdapter);
            pageInfoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the full text of the pressed row, which may be several lines.
                    String content = pageInfoListView.getAdapter().getItem(position).toString();
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(content);
                    ToastUtils.makeText(getContext(), "内容己复制到剪贴板", Toast.LENGTH_SHORT).show();
                    // Returning true consumes the long press, so no ordinary item click follows
                    // it.
                    return true;
                }
            });
        }
    }

    /**
     * Appends a JSON object to the helper's performanceData string. The object holds t0, t1 and t2
     * as offsets from statusStart, each included only when that value is positive. For example,
     * statusStart 1000, t0 1200 and t1 0 give {"t0":200}.
     */
    private String getPerformanceData() {
        JSONObject object = new JSONObject();
        if (debugHelper.t0 > 0) {
            object.put("t0", debugHelper.t0 - debugHelper.statusStart);
        }
        if (debugHelper.t1 > 0) {
            object.put("t1", debugHelper.t1 - debugHelper.statusStart);
        }
        if (debugHelper.t2 > 0) {
            object.put("t2", debugHelper.t2 - debugHelper.statusStart);
        }
        String text = debugHelper.performanceData + object.toJSONString();
        return text;
    }

    /**
     * Shows each infoList string as one text row, reusing recycled row views through their
     * ViewHolder tag.
     */
    class PageInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public String getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id because the list is never reordered after
            // onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled view is passed in; otherwise its
            // holder is taken from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.h5inspector_page_info_item, null);
                holder.info = convertView.findViewById(R.id.h5_info_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String content = getItem(position);
            holder.info.setText(content);
            // The colour must be set in both branches, because a recycled view keeps the colour of
            // the row it last showed.
            if (content.startsWith("errCode")) {
                holder.info.setTextColor(Color.RED);
            } else {
                holder.info.setTextColor(Color.parseColor("#202325"));
            }
            return convertView;
        }
    }

    class ViewHolder {
        public TextView info;
    }

    @Override
    public String getPageName() {
        return "page";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.page.0.0";
    }
}
