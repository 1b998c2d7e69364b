package com.taobao.trip.multimedia.shortvideoactionsheet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Action sheet at the bottom of the short-video page: one row a BottomSheetBtnBean and an optional
 * cancel row. A row click goes to the listener and closes the sheet.
 */
public class BottomDialog extends BottomSheetDialog {

    private final BtnsBottomDialogAdapter mAdapter;
    private final TextView mCancelView;
    private BtnsBottomDialogAdapter.OnItemClickListener mOnItemClickListener;

    public BottomDialog(Context context, List<BottomSheetBtnBean> btnList) {
        super(context);
        // Must come before setContentView, as window features are requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BtnsBottomDialogAdapter(context, btnList);
        mAdapter.setOnItemClickListener(new BtnsBottomDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int clickId) {
                // The sheet closes first, whether or not a listener is set.
                dismiss();
                // Read at click time, so a listener set after construction is still used.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, clickId);
                }
            }
        });
        list.setAdapter(mAdapter);
        // The list wraps its rows, so the sheet is only as tall as its buttons.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCancelView = new TextView(context);
        mCancelView.setText(android.R.string.cancel);
        mCancelView.setGravity(Gravity.CENTER);
        // 48dp in pixels: 144 at density 3.0.
        mCancelView.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        // Hidden until showCancel(true).
        mCancelView.setVisibility(View.GONE);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; the item listener is not told.
                dismiss();
            }
        });
        root.addView(mCancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void showCancel(boolean show) {
        mCancelView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(BtnsBottomDialogAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
