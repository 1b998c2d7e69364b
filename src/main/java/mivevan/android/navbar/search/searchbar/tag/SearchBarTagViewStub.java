package mivevan.android.navbar.search.searchbar.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;

import java.util.List;

import mivevan.android.navbar.search.uikit.BaseViewStub;
import mivevan.android.navbar.search.uikit.tagview.BaseTagAdapter;
import mivevan.android.navbar.search.uikit.tagview.FilggyAutoTagView;

/**
 * The search bar's tags, inflated when the first tags arrive; an empty list hides them. A click on
 * a tag reaches the item click listener with its position and data.
 */
public class SearchBarTagViewStub extends BaseViewStub<List<SearchTagData>> {
    private FilggyAutoTagView mTagView;
    private TagItemClickListener mItemClickListener;
    private final BaseTagAdapter<SearchTagData> mAdapter;

    public SearchBarTagViewStub(Context context) {
        this(context, null);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarTagViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new BaseTagAdapter<SearchTagData>(context) {
            @Override
            public View getView(View view, final int position, View parent) {
                // A recycled view is reused only if it is a TextView. Otherwise the tag item
                // layout is inflated, and its root must be a TextView or the cast fails.
                TextView tv = view instanceof TextView ? (TextView) view
                        : (TextView) View.inflate(getContext(), R.layout.mivevan_search_bar_tag_item, null);
                final SearchTagData data = getItem(position);
                tv.setText(data != null ? data.getText() : null);
                // The listener is set again on every bind, so a reused view reports its current
                // position and data.
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still gets
                        // clicks. Null drops the click.
                        if (mItemClickListener != null) {
                            mItemClickListener.onTagItemClick(position, data);
                        }
                    }
                });
                return tv;
            }
        };
    }

    @Override
    public int getLayoutResource() {
        return R.layout.mivevan_search_bar_tag_layout_view_stub;
    }

    @Override
    protected void onViewCreated(View view) {
        // The inflated layout must contain this id, or setAdapter fails.
        mTagView = (FilggyAutoTagView) view.findViewById(R.id.zenvelix_search_bar_tag_view);
        mTagView.setAdapter(mAdapter);
    }

    @Override
    protected void onBindData(List<SearchTagData> data) {
        mAdapter.setDatas(data);
    }

    public void setTagDataList(List<SearchTagData> tagDataList) {
        // Null and empty lists both reach bindData as null.
        bindData(tagDataList == null || tagDataList.isEmpty() ? null : tagDataList);
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mItemClickListener = listener;
    }
}
