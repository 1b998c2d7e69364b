/*
 * RecyclerView adapter for scan records. It keeps its own list of items, inflates the same
 * base-type layout for every view type, and binds each row through BaseViewHolder with the shared
 * operator, sending row clicks to the listener. setContext must be called before rows are created,
 * because inflation uses mContext.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.scancode.helper.listviewhelper.viewholder.ScanRecordBaseTypeViewHolder;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = "BaseRecyclerViewAdapter";
	private OnRecyclerViewItemClickListener mListener = null;
	private Context mContext;
	/**
	 * The adapter's own list: setDataSet copies the elements, so later changes to the caller's
	 * list do not show until it is set again.
	 */
	private List<BaseViewItemBean> mDataSet = new ArrayList<BaseViewItemBean>();
	private BaseOperatorInterface mLocalOperator;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置上下文
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置数据
	 */
	public void setDataSet(List<ScanRecordViewBean> dataSet) {
		// The old rows are cleared first, so a null argument throws from addAll and leaves the
		// adapter empty.
		this.mDataSet.clear();
		this.mDataSet.addAll(dataSet);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearDataSet() {
		this.mDataSet.clear();
		notifyDataSetChanged();
	}

	/**
	 * 设置主页面操作
	 */
	public void setLocalOperator(BaseOperatorInterface operator) {
		mLocalOperator = operator;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row gets this layout and holder.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.scan_record_view_base_type, parent, false);
		return new ScanRecordBaseTypeViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Log.d("Track", "onBindViewHolder doing");
		// A failed cast or binding error is only logged, which leaves that row partly bound.
		try {
			((BaseViewHolder) holder).setLocalOperatorInterface(mLocalOperator);
			((BaseViewHolder) holder).bindDataToView(mDataSet.get(position), position, null);
			// The bean is stored as the view's tag, so the click handler reports the item
			// currently bound to the row rather than a captured position.
			holder.itemView.setTag(mDataSet.get(position));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(v, (BaseViewItemBean) v.getTag());
					}
				}

			});
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, e.toString());
		}

	}

	@Override
	public int getItemCount() {
		if (mDataSet != null)
			return mDataSet.size();
		else
			return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type affects view recycling only, since onCreateViewHolder ignores it.
		return mDataSet.get(position).getItemType();
	}

	public void deleteByPosition(int position) {
		// Out-of-range positions are ignored. notifyItemRemoved lets the list animate the removal
		// instead of redrawing every row.
		if (position < 0 || position >= mDataSet.size()) {
			return;
		}
		mDataSet.remove(position);
		notifyItemRemoved(position);
	}

	public interface OnRecyclerViewItemClickListener {
		/**
		 * 条目点击回调
		 */
		void onItemClick(View view, BaseViewItemBean object);
	}
}
