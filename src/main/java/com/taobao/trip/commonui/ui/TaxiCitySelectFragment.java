/*
 * A wheel picker over a list of strings, with a title, that returns the chosen entry. onCreateView
 * reads the title and a JSONArray of items from the arguments, turns each item into a string, and
 * shows them on the wheel starting at the first one. Confirm returns RESULT_OK with a JSON string
 * under "value"; cancel or a tap on the backdrop pops the fragment without setting a result.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

public class TaxiCitySelectFragment extends TripBaseFragment implements View.OnClickListener {

	private WheelView mWheelView;
	private ArrayWheelAdapter<String> mAdapter;

	private static final String COMMONBIZ_TAXT_CITY_SELECT_TITLE = "title";
	private static final String COMMONBIZ_TAXT_CITY_SELECT_ITEMS = "items";
	private String title;
	private String[] items;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.commonbiz_taxt_city_select, container, false);

		rootView.findViewById(R.id.blur_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popToBack();
			}
		});

		mWheelView = (WheelView) rootView.findViewById(R.id.wheelview_first);
		confirmButton = (Button) rootView.findViewById(R.id.btn_finish);
		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
		titleText = (TextView) rootView.findViewById(R.id.text_city_select_title);

		// Arguments must be present and hold the items array; if either is missing, a
		// NullPointerException is thrown here or on the next line.
		title = getArguments().getString(COMMONBIZ_TAXT_CITY_SELECT_TITLE);
		JSONArray jsonArray = (JSONArray) getArguments().getSerializable(COMMONBIZ_TAXT_CITY_SELECT_ITEMS);
		items = new String[jsonArray.size()];
		for (int i = 0; i < jsonArray.size(); i++) {
			// Each element is stored as its toString() form, so nested JSON objects appear on the
			// wheel as JSON text.
			items[i] = jsonArray.get(i).toString();
		}
		titleText.setText(title);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		mAdapter = new ArrayWheelAdapter<String>(mAct, items);
		mAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
		mAdapter.setItemTextResource(R.id.trip_tv_text);
		mAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
		mWheelView.setViewAdapter(mAdapter);
		mWheelView.setCurrentItem(0);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_finish) {
			Intent data = new Intent();
			JSONObject dataJSON = new JSONObject();
			// Example: with the wheel on index 2, the result is
			// {"select_index":2,"select_item":items[2]}; an empty items array makes this lookup
			// throw.
			dataJSON.put("select_index", mWheelView.getCurrentItem());
			dataJSON.put("select_item", items[mWheelView.getCurrentItem()]);
			data.putExtra("value", dataJSON.toString());
			this.setFragmentResult(Activity.RESULT_OK, data);
			this.popToBack();
		} else if (view.getId() == R.id.btn_cancel) {
			this.popToBack();
		}
	}
}
