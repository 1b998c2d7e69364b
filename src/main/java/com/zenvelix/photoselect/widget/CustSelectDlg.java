/*
 * Themed dialog with two layouts: a caller-supplied content view stretched to full width, or a
 * built-in list of two fixed options whose taps go to an optional item listener; which one appears
 * is decided in onCreate.
 */
package com.zenvelix.photoselect.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

public class CustSelectDlg extends Dialog {
	Context context;
	ListView listView;
	AdapterView.OnItemClickListener mItemListener;
	View mContentView;

	public CustSelectDlg(Context cnt, View content) {
		this(cnt);
		// Stored after the base constructor returns; onCreate runs later, so the field is already
		// set when it is read.
		mContentView = content;
	}

	public CustSelectDlg(Context cnt, AdapterView.OnItemClickListener li) {
		this(cnt);
		mItemListener = li;

	}

	public CustSelectDlg(Context context) {
		super(context, R.style.CustDialog);
		this.context = context;
	}

	public CustSelectDlg(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContentView != null) {
			setContentView(mContentView);
			// The window size is set after the content so the dialog spans the screen width and is
			// only as tall as its content.
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setContentView(R.layout.layout_select_dlg);
			listView = (ListView) findViewById(R.id.list_view);
			listView.setAdapter(new ArrayAdapter<String>(this.context,
					R.layout.item_select_dlg, getData()));

			if (null != mItemListener)
				listView.setOnItemClickListener(mItemListener);
		}
	}

	List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("\u62cd\u7167");
		data.add("\u4ece\u76f8\u518c\u4e2d\u9009\u62e9");

		return data;
	}

}
