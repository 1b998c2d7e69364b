/*
 * Full-screen preview that pages through media in a ViewPager, with a horizontal thumbnail strip,
 * and lets the user check or uncheck the current item. onActivityCreated reads the arguments and
 * chooses the data: in previewMode 0 it pages the live MediaUtils.selectMediaInfos, otherwise
 * MediaUtils.allMediaInfos. It then wires the check tag, confirm button and pager before binding.
 * updatePercent refreshes the counter and the check tag for the current page. Selection state
 * lives in static MediaUtils lists, and passDataAndPopback commits it and returns selectMediaInfos
 * as the fragment result.
 */
package com.zenvelix.picturecomment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.photoselect.ui.PhotoPreviewFragment;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.ZenvelixGalleryAdapter;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureCommentPreview extends PhotoPreviewFragment {

	private TextView iv_check_tag;
	private ZenvelixGalleryAdapter mAdapter;
	private Context mContext;
	private RecyclerView mRecyclerView;
	private ArrayList<MediaInfo> mediaPagerData;
	private TextView tv_title_right;
	private MediaInfo mediaInfo;
	/**
	 * Shallow copy of the selection taken on entry. It is non-null only when the arguments carry
	 * "mediaInfos", and onKeyDown uses that to decide whether Back commits the result.
	 */
	private ArrayList<MediaInfo> mediaInfos_bak = null;
	private int mSelectNum = 0;
	private ArrayList<String> tagIds = new ArrayList<>();
	private ArrayList<TextView> tagViews= new ArrayList<>();
	private boolean isMutipleChoice = false;
	private boolean isShowMode = false;
	/**
	 * 0 means previewing the selected items, where unchecking is deferred by recording the page
	 * index in MediaUtils.listDeleteNum. Any other value means browsing all media, where a toggle
	 * adds or removes at once.
	 */
	private int previewMode = 0;
	private boolean isHideTag = false;
	private boolean isShowCount = false;
	private boolean isChangeSize = false;

	public static final String CLEAR_WHEN_CREATE = "clear_when_create";
	/**
	 * Default used when the argument is missing, so the cache is cleared unless the caller passes
	 * false.
	 */
	private boolean mIsClearWhenCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments bundle at all, the cache is left as it is.
		if(getArguments() != null) {
			boolean clearWhenCreate = getArguments().getBoolean(CLEAR_WHEN_CREATE, mIsClearWhenCreate);
			if (clearWhenCreate) {
				MediaUtils.clearCache();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_photopreview_comment, null);
		mRecyclerView = (RecyclerView)mView.findViewById(R.id.id_recyclerview_horizontal);
		mContext = inflater.getContext();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new ZenvelixGalleryAdapter(mContext);
		mRecyclerView.setAdapter(mAdapter);
		return mView;
	}

	@Override
	protected void updatePercent() {
		// Requires the current page to be inside mediaPagerData. Otherwise the plain mPhotoPaths
		// counter is used, or the fragment closes when neither list exists.
		if (mediaPagerData != null && current < mediaPagerData.size()) {
			tvPercent.setText(current + 1 + "/" + mediaPagerData.size());
			mediaInfo = mediaPagerData.get(current);

			int order;
			if (previewMode == 0){
				order = MediaUtils.sortPreviewOrder(mediaInfo);
			}else {
				order = sortZenvelixPhotoesOrder(mediaInfo);
			}
			if (order > 0) {
				if (previewMode == 0){
					String curPosition = String.valueOf(current);
					// In mode 0 a page whose index is in listDeleteNum shows as unchecked even
					// though the item is still in selectMediaInfos, because removal waits until
					// passDataAndPopback.
					if (MediaUtils.listDeleteNum.contains(curPosition)){
						iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
						iv_check_tag.setText("");
					}else {
						iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
						iv_check_tag.setText(String.valueOf(order));
					}
				}else {
					iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
					iv_check_tag.setText(String.valueOf(order));
				}
			} else {
				iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
				iv_check_tag.setText("");
			}

			setPreViewDataSize();

		} else if (mPhotoPaths != null) {
			tvPercent.setText(current + 1 + "/" + mPhotoPaths.size());

		} else {
			popToBack();
		}
	}

	private void setPreViewDataSize() {
		tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count), MediaUtils.getPreViewSize()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Bundle argBundle = getArguments();
		if (argBundle != null) {

			if (mPhotoPaths != null) {
				for (int i = 0; i < mPhotoPaths.size(); i++) {
					MediaInfo mediaInfo = new MediaInfo();
					mediaInfo.setUrl(mPhotoPaths.get(i));
				}
			}

			try {
				if (argBundle.containsKey("mediaInfos")) {
					// If copying the selection throws, the fragment closes.
					mediaInfos_bak = (ArrayList<MediaInfo>) MediaUtils.selectMediaInfos.clone();
				}
			} catch (Throwable e) {
				popToBack();
			}

			// getInt returns 0 for a missing key, so without "max_select" mSelectNum is 0 and
			// every attempt to add fails the size >= mSelectNum check.
			current = argBundle.getInt("position");
			mSelectNum = argBundle.getInt("max_select");
			isShowMode = argBundle.getBoolean("isShowMode");
			previewMode = argBundle.getInt("isPreviewMode");
			isHideTag = argBundle.getBoolean("hideTag",false);
			isShowCount = argBundle.getBoolean("showCount",false);
			isChangeSize = argBundle.getBoolean("changeSize",false);
		}
		mAdapter.setShowMode(previewMode);
		if (previewMode == 0){
			// The pager shares the selection list object itself, so changes to the selection show
			// up in the pager.
			mediaPagerData = MediaUtils.selectMediaInfos;
			initPicturePhotoes();
		}else {
			mediaPagerData = MediaUtils.allMediaInfos;
		}
		if (isChangeSize){
			tvPercent.setTextSize(18);
		}

		photoItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passDataAndPopback();
			}
		};
		tv_title_right = (TextView)mView.findViewById(R.id.tv_title_right);
		tv_title_right.setOnClickListener(photoItemClickListener);
		if (isShowCount){
			tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count), MediaUtils.selectMediaInfos.size()));
		}

		iv_check_tag = (TextView)mView.findViewById(R.id.iv_check_tag);
		iv_check_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MediaUtils.selectMediaInfos == null) {
					return;
				}
				// In mode 0 a tap only marks or unmarks the page in listDeleteNum, so the paged
				// list keeps its length during the preview. In the other mode the item is removed
				// at once.
				if (MediaUtils.selectMediaInfos.contains(mediaInfo)) {
					mediaInfo.order = -1;
					if (previewMode == 0){
						String curPosition = String.valueOf(current);
						if (MediaUtils.listDeleteNum.contains(curPosition)){
							MediaUtils.listDeleteNum.remove(curPosition);
							int order = MediaUtils.sortPreviewOrder(mediaInfo);
							iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
							iv_check_tag.setText(String.valueOf(order));
						}else {
							MediaUtils.listDeleteNum.add(curPosition);
							MediaUtils.sortPreviewOrder(mediaInfo);
							iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
							iv_check_tag.setText("");
						}
						setPreViewDataSize();
					}else {
						MediaUtils.removePhoto(mediaInfo);
						mAdapter.notifyDataSetChanged();
						iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
						iv_check_tag.setText("");
					}
				} else {
					if (MediaUtils.selectMediaInfos.size() >= mSelectNum) {
						toast("你本次最多选择" + mSelectNum + "张图片",
								Toast.LENGTH_SHORT);
						return;
					}
					int order = previewMode;
					// The tag shows this value, which is the zero-based page index; on the third
					// page it shows "2".
					mediaInfo.order = current;
					MediaUtils.addMedia(mediaInfo);
					mAdapter.notifyDataSetChanged();
					iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
					iv_check_tag.setText(String.valueOf(mediaInfo.order));
				}
				if (isShowCount){
					if (MediaUtils.selectMediaInfos != null){
						setPreViewDataSize();
					}
				}
			}
		});


		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return mediaPagerData != null ? mediaPagerData.size() : 0;
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				PictureCommentUtils.log("instantiateItem");
				final PhotoPreview piv = new PhotoPreview(mAct);
				((ViewPager) container).addView(piv);
				// Loads the media URL when mediaPagerData has an item at this position, otherwise
				// the path from mPhotoPaths.
				if(mediaPagerData != null && mediaPagerData.get(position) != null) {
					piv.loadImage(mediaPagerData.get(position).getUrl());
				} else {
					if (mPhotoPaths != null){
						piv.loadImage(mPhotoPaths.get(position));
					}
				}

				return piv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The identity check works because instantiateItem returns the view itself as the
				// page key.
				return arg0 == arg1;
			}

		};

		if(isHideTag){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
			// With the tag hidden, a bottom margin is added to the pager.
			layoutParams.setMargins(0,0,0,mAct.getResources().getDimensionPixelSize(R.dimen.zenvelix_hide_tag_gaps));
			mViewPager.setLayoutParams(layoutParams);
		}

		mAdapter.setViewPager(mViewPager);

		bindData();

		// Any failure while setting up the first page closes the preview.
		try {
			updatePercent();
			mAdapter.initFirstPage(current);
		} catch (Throwable e) {
			popToBack();
		}

		if (isShowMode){
			iv_check_tag.setVisibility(View.GONE);
			tv_title_right.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. It commits only when mediaInfos_bak was taken; otherwise
		// pressing Back has no effect on this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mediaInfos_bak != null) {
				passDataAndPopback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void passDataAndPopback() {
		// Mode 0 applies the deferred deletions through popDeleteData; the other mode has nothing
		// deferred, so the index list is just cleared.
		if (previewMode == 0){
			MediaUtils.popDeleteData();
		}else {
			MediaUtils.listDeleteNum.clear();
		}
		if(MediaUtils.selectMediaInfos != null) {
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
			MediaUtils.mediaInfoMapping();
			data.putExtras(b);
			setFragmentResult(Activity.RESULT_OK, data);
		}
		popToBack();
	}

	/**
	 * Joins the list with the separator and nothing after the last item: ["a","b","c"] with ";"
	 * gives "a;b;c", and an empty list gives "".
	 */
	public String listToString(List<String> list, String separator) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sb.append(list.get(i));
			} else {
				sb.append(list.get(i)).append(separator);
			}
		}
		return sb.toString();

	}

	public void setMultipleChoice(boolean isMutipleChoice){
		this.isMutipleChoice = isMutipleChoice;
	}

	/**
	 * Produces a one-key JSON object, for example {"tagIds":"3,7"} for tag ids 3 and 7.
	 */
	public String getExtraInfo(ArrayList<String> tagIds){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("tagIds",getTagString(tagIds));
		return JSONObject.toJSONString(map);
	}

	/**
	 * Comma-joins the ids the same way as listToString; an empty list gives "".
	 */
	public String getTagString(ArrayList<String> tagIds){
		String result = "";
		for (int i=0;i<tagIds.size();i++){
			result = result + tagIds.get(i);
			if (i != tagIds.size()-1){
				result = result + ",";
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		// Only the back button is handled, and it commits like the confirm button.
		switch (v.getId()) {
		//返回按钮
			case R.id.btn_back_app:
				passDataAndPopback();
				break;
			default:
				break;

		}
	}

	/**
	 * Gets the item's order from MediaUtils and refreshes the thumbnail strip with the current
	 * selection on every call.
	 */
	private int sortZenvelixPhotoesOrder(MediaInfo mediaInfo) {
		int order = MediaUtils.sortZenvelixPhotoesOrder(mediaInfo);
		mAdapter.refreshData(MediaUtils.selectMediaInfos);
		return order;
	}

	/**
	 * Rebuilds mPhotoPaths from the URLs of the selected items; nothing happens when mPhotoPaths
	 * is null.
	 */
	private void initPicturePhotoes() {
		if (mPhotoPaths == null) {
			return;
		}
		mPhotoPaths.clear();
		for(int i = 0; i < MediaUtils.selectMediaInfos.size(); i++) {
			mPhotoPaths.add(MediaUtils.selectMediaInfos.get(i).getUrl());
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getPageSpmCnt () {
		return "181.8947318.0.0";
	}

	class ViewHolder {
		PhotoPreview preView;
	}
}
