/*
 * A bottom-sheet fragment that lists one kind of option, chosen by the "type" argument, and
 * returns the picked value and description. onCreate reads the type and the currently selected
 * value. onActivityCreated builds (value, (description, selected)) rows from a pair of
 * string-array resources, binds them to the list, slides the content in and fades the backdrop in.
 * Tapping a row closes the sheet with RESULT_OK and that row's value and description. Tapping the
 * header closes it with RESULT_CANCELED and no extras. mContentView's pending animation serves as
 * a busy flag that keeps a close from starting while another animation is still running.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class PassengerBottomSelectFragment extends TripBaseFragment {

	/**
	 * Argument keys: the option kind to show and the value to mark as currently selected.
	 */
	public static final String KEY_REQUEST_SELECT_VALUE = "select";
	public static final String KEY_REQUEST_TYPE = "type";

	public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";
	public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";
	public static final String SELECT_TYPE_CERTIFICATE_PASSENGER = "certificate_passenger";
	public static final String SELECT_TYPE_PASSPORT_PASSENGER = "passport_passenger";
	public static final String SELECT_TYPE_SEX_TYPE = "sex";
	public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";
	public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";

	/**
	 * Extra keys in the result Intent, set only when a row was picked.
	 */
	public static final String KEY_RESULT_SELECT_VALUE = "value";
	public static final String KEY_RESULT_SELECT_DESC = "desc";

	/**
	 * Duration in milliseconds applied to all four open and close animations.
	 */
	private static final long ANI_TIME = 300L;

	private View mContentView;

	private View mHeadView;

	private LinearListView mListView;

	private String mType;

	private String mValue;

	private View blur_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, mType stays null, no resource pair matches, and the list comes out
		// empty.
		Bundle savedBundle = getArguments();
		if (savedBundle != null) {
			mType = savedBundle.getString(KEY_REQUEST_TYPE);
			mValue = savedBundle.getString(KEY_REQUEST_SELECT_VALUE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.passenger_bottom_select_fragment, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<Pair<String, Pair<String, Boolean>>> listData = initData();
		initView(getView(), listData);
	}

	/**
	 * Rows are built by position, so descs must be at least as long as values, or descs[i] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<Pair<String, Pair<String, Boolean>>> initData() {

		List<Pair<String, Pair<String, Boolean>>> listData = new ArrayList<Pair<String, Pair<String, Boolean>>>();

		Resources res = getResources();
		String[] descs = null;
		String[] values = null;
		if (SELECT_TYPE_USERCENTER_CERTIFICATE.equals(mType)) {
			descs = res.getStringArray(R.array.usercenter_certificate_type_desc_list);
			values = res.getStringArray(R.array.usercenter_certificate_type_value_list);
		} else if (SELECT_TYPE_TRAIN_CERTIFICATE.equals(mType)) {
			descs = res.getStringArray(R.array.train_certificate_type_desc_list);
			values = res.getStringArray(R.array.train_certificate_type_value_list);
		} else if (SELECT_TYPE_CERTIFICATE_PASSENGER.equals(mType)) {
			descs = res.getStringArray(R.array.usercenter_passenger_type_desc_list);
			values = res.getStringArray(R.array.usercenter_passenger_type_value_list);
		} else if (SELECT_TYPE_PASSPORT_PASSENGER.equals(mType)) {
			descs = res.getStringArray(R.array.train_passenger_type_desc_list);
			values = res.getStringArray(R.array.train_passenger_type_value_list);
		} else if (SELECT_TYPE_SEX_TYPE.equals(mType)){
			descs = res.getStringArray(R.array.sex_type_desc_list);
			values = res.getStringArray(R.array.sex_type_value_list);
		} else if(SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(mType)){
			// Both arrays come from the same resource here, so a picked row returns the same
			// string as value and description.
			descs = res.getStringArray(R.array.school_year_limit_desc_list);
			values = res.getStringArray(R.array.school_year_limit_desc_list);
		} else if(SELECT_TYPE_INVOICE_TYPE.equals(mType)){
			descs = res.getStringArray(R.array.invoice_desc_list);
			values = res.getStringArray(R.array.invoice_value_list);
		}

		if (descs != null && values != null) {

			// With no preselected value, the first row is marked; an empty values array would make
			// values[0] throw.
			if (TextUtils.isEmpty(mValue)) {
				mValue = values[0];
			}

			int len = values.length;
			for (int i = 0; i < len; i++) {
				// Selection is a string match against mValue, so every row whose value equals it
				// is marked, and none are marked if it matches nothing.
				listData.add(Pair.<String, Pair<String, Boolean>> create(values[i],
						Pair.create(descs[i], values[i].equals(mValue))));
			}
		}

		return listData;
	}

	private void initView(View content, List<Pair<String, Pair<String, Boolean>>> listData) {

		blur_view = content.findViewById(R.id.blur_view);

		mHeadView = content.findViewById(R.id.trip_scroll_header);
		// A header tap closes as a cancel: animateClose with false and a null item gives
		// RESULT_CANCELED and no extras.
		mHeadView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				animateClose(false, null);
			}
		});

		mContentView = content.findViewById(R.id.trip_certficate_content);

		mListView = (LinearListView) content.findViewById(R.id.trip_certficate_list);
		QuickAdapter<Pair<String, Pair<String, Boolean>>> mAdapter = createQuickAdapter(listData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {

				QuickAdapter<Pair<String, Pair<String, Boolean>>> adapter = (QuickAdapter<Pair<String, Pair<String, Boolean>>>) parent.getAdapter();
				Pair<String, Pair<String, Boolean>> item = adapter.getItem(position);
				if (item != null && null != item.first) {
					adapter.set(position, item);
					animateClose(true, item);
				}

			}
		});

		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in_down);
		animation.setDuration(ANI_TIME);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Clearing the animation here is what lets animateClose run later; until the open
				// animation ends, its guard ignores every tap.
				mContentView.setAnimation(null);

			}
		});
		mContentView.startAnimation(animation);
		
		Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
		animation2.setDuration(ANI_TIME);
		blur_view.startAnimation(animation2);
	}

	private QuickAdapter<Pair<String, Pair<String, Boolean>>> createQuickAdapter(List<Pair<String, Pair<String, Boolean>>> listData) {

		return new QuickAdapter<Pair<String, Pair<String, Boolean>>>(getActivity(), R.layout.passenger_bottom_select_list_item, listData) {
			@Override
			protected void convert(BaseAdapterHelper helper, Pair<String, Pair<String, Boolean>> item, int position) {

				helper.setText(R.id.passenger_tv_title, item.second.first);
				// The check icon is set only for selected rows; unselected rows keep whatever the
				// item layout shows by default.
				if (item.second.second) {
					helper.setImageResource(R.id.passenger_iv_checked_img, R.drawable.ic_element_confirm_large);
				}

			}
		};

	}

	private void animateClose(final boolean itemClicked, final Pair<String, Pair<String, Boolean>> selectedItem) {

		// Returns early while the open animation is still running or a close is already in
		// progress, so the result is set and the fragment popped only once.
		if (mContentView.getAnimation() != null) {
			return;
		}

		Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
		animation2.setDuration(ANI_TIME);
		blur_view.startAnimation(animation2);
		
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_out_down);
		animation.setDuration(ANI_TIME);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Drops the header listener as soon as closing starts, so the header cannot
				// trigger a second close.
				mHeadView.setOnClickListener(null);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Posting defers the result and the pop until after this animation callback
				// returns, rather than doing them inside it.
				mContentView.post(new Runnable() {
					@Override
					public void run() {

						Intent result = new Intent();
						if (selectedItem != null) {
							result.putExtra(KEY_RESULT_SELECT_VALUE, selectedItem.first);
							result.putExtra(KEY_RESULT_SELECT_DESC, selectedItem.second.first);
						}
						// An Intent is always passed; only its extras depend on whether a row was
						// picked.
						setFragmentResult(itemClicked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
						popToBack();
					}
				});

			}
		});
		mContentView.startAnimation(animation);

	}

}
