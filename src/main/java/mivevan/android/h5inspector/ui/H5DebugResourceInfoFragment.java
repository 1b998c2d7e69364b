/*
 * Lists the resources a DebugHelper recorded for one page, found by the "hashCode" argument, and
 * shows one resource's full details when its row is tapped. init copies the helper's resources
 * once into a local list. The adapter and the click listener share that list, so resources added
 * later appear only after the view is recreated. A long press on the detail text copies it to the
 * clipboard.
 */
package mivevan.android.h5inspector.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.tracker.page.TrackParams;

import java.util.ArrayList;
import java.util.List;

public class H5DebugResourceInfoFragment extends Fragment implements TrackParams {

    /**
     * May be null when the manager has no helper for the hash code; the list is then empty.
     */
    private DebugHelper helper;

    private ListView mListView;
    private TextView  mTvResourceInfo;

    private ResourceInfoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int hashcode = getArguments().getInt("hashCode");
        helper = ZenvelixInspectorManager.getInstance().getDebugHelper(hashcode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.h5inspector_resources_info_layout, container, false);
        init(layoutView);
        return layoutView;
    }

    private void init(View layoutView) {
        // A snapshot of the map's values, in the map's iteration order; positions index into it
        // for both display and clicks.
        final List<AtsResource> resources = new ArrayList<>();
        if(helper!=null && helper.resources!=null)
            resources.addAll(helper.resources.values());
        mListView = layoutView.findViewById(R.id.h5_debug_resource_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list backs the adapter, so a tapped position always matches the
                // resource shown in that row.
                setResourceInfo(resources.get(position));
            }
        });

        adapter=new ResourceInfoAdapter(getActivity(),resources);
        mListView.setAdapter(adapter);
        // Assigned before any click can arrive, since clicks come only after the view is shown.
        mTvResourceInfo=layoutView.findViewById(R.id.h5_debug_resource_info);


    }

    /**
     * A null resource is ignored and leaves the previous text. Each call replaces the long-press
     * listener, so a copy always matches the resource currently displayed.
     */
    private void setResourceInfo(final AtsResource resource){
        if(resource!=null){
            mTvResourceInfo.setText(resource.toString());
            mTvResourceInfo.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String content = resource.toString();
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
					ToastUtils.makeText(getContext(), "内容己复制到剪贴板", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
        }
    }

    class ResourceInfoAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        private List<AtsResource> resources;
        public ResourceInfoAdapter(Context context, List<AtsResource> resources) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.resources=resources;
        }

        @Override
        public int getCount() {
            return this.resources.size();
        }

        @Override
        public AtsResource getItem(int postion) {
            return resources.get(postion);
        }

        @Override
        public long getItemId(int postion) {
            // Every row reports id 0; the click listener here uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if(convertView==null){
                mHolder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.h5inspector_list_item,null);
                mHolder.resourceUrl=convertView.findViewById(R.id.h5_debug_title);
                mHolder.leftInfo=convertView.findViewById(R.id.h5_debug_leftinfo);
                mHolder.rightInfo=convertView.findViewById(R.id.h5_debug_rightinfo);
                // Only the left info line is used, so its visibility is set once when the row is
                // inflated.
                mHolder.leftInfo.setVisibility(View.VISIBLE);
                mHolder.rightInfo.setVisibility(View.GONE);
                convertView.setTag(mHolder);
            }else {
                mHolder=(ViewHolder)convertView.getTag();
            }
            AtsResource resource=getItem(position);
            // The title is black only when zcacheState is 1 and red for any other value; it is set
            // on every bind because views are recycled.
            mHolder.resourceUrl.setTextColor(resource.zcacheState== 1?Color.BLACK:Color.RED);
            // A null or empty url shows a placeholder so the row never appears blank.
            if(TextUtils.isEmpty(resource.url))
                mHolder.resourceUrl.setText("无url");
            else
                mHolder.resourceUrl.setText(resource.url);
            // The left line shows the load time in milliseconds and the resource's formatted size.
            mHolder.leftInfo.setText(String.format("加载耗时: %dms / %s",resource.loadTime(),resource.getFormatDataSize()));
            return convertView;
        }


    }

    class ViewHolder{
        public TextView resourceUrl;
        public TextView leftInfo;
        public TextView rightInfo;
    }

    @Override
    public String getPageName() {
        return "resource";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.resource.0.0";
    }
}
