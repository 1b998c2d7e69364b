/*
 * A dialog anchored to the bottom of the screen that shows one or more images loaded from URLs,
 * each optionally under a tab title. The constructor inflates the layout, sizes the window and
 * wires the confirm button to dismiss. updateData then picks a layout: one entry gets a plain
 * title, two or more get a tab strip whose tabs each own an image view. Every image view is added
 * to the shared FrameLayout and fills in asynchronously when its image arrives. showAndSelectTab
 * only selects a tab after updateData has built the multi-tab layout; otherwise it just shows the
 * dialog.
 */
package com.zenvelix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTabLayoutDialog extends Dialog {

    private View btnConfirem;
    private Context mContext;
    private View rootView;

    private HorizontalScrollView tabContainer;
    private ZenvelixSimpleTabLayout tabLayout;
    /**
     * Receives every content view; in multi-tab mode all pages sit here at once, and each tab is
     * also given its own page view.
     */
    private FrameLayout container;

    public ZenvelixTabLayoutDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.common_ui_image_content_diaog, null);

        // The content height is the screen height from ScreenUtils minus a fixed 228, so the sheet
        // never covers the full screen.
        int height = ScreenUtils.getScreenH(this.mContext) - 228;

        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setDialogLayoutParams();
        init();
    }


    /**
     * Clears the decor view's padding so the window can span the full width, pins it to the
     * bottom, and applies the change through onWindowAttributesChanged; it is skipped when there
     * is no window yet.
     */
    protected void setDialogLayoutParams() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(layoutParams);
        }
    }


    public void init() {
        initBaseView();
    }

    private void initBaseView() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        btnConfirem = findViewById(R.id.confirm);
        btnConfirem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reveals the tab strip and builds one tab per entry that has a content URL. Entries without
     * one are skipped, so tab indexes count only the kept entries: for [A(url), B(no url),
     * C(url)], C ends up at index 1.
     */
    private void initMultiTabView(List<TabData> dataList) {
        tabContainer = (HorizontalScrollView) findViewById(R.id.tab_container);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout = (ZenvelixSimpleTabLayout) findViewById(R.id.tb);
        tabLayout.setVisibility(View.VISIBLE);

        tabLayout.setIndicatorWidth(UIUtils.dip2px(45));
        tabLayout.setTabMargin(UIUtils.dip2px(30));
        tabLayout.setTabTextSize(UIUtils.dip2px(14));

        // The released tab goes back to the normal typeface and the selected tab becomes bold,
        // which keeps the current tab visually distinct.
        tabLayout.setOnTabReleasedListener(new ZenvelixSimpleTabLayout.OnTabReleasedListener() {
            @Override
            public void onTabReleased(TextView tv, int index) {
                tv.setTypeface(Typeface.DEFAULT);
            }
        });

        tabLayout.setOnTabSelectedListener(new ZenvelixSimpleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TextView tv, int index) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        });


        List<ZenvelixSimpleTabLayout.Tab> tabs = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            TabData tabData = dataList.get(i);

            if (!TextUtils.isEmpty(tabData.getContentUrl())) {
                ZenvelixSimpleTabLayout.Tab tab = new ZenvelixSimpleTabLayout.Tab(tabData.getTitle());
                View contentView = generateContentView(tabData);
                tab.setPageView(contentView);
                tabs.add(tab);
                container.addView(contentView);
            }
        }
        // Tabs are handed over only after every page view has been added to the container.
        tabLayout.setTabs(tabs);
    }

    /**
     * Hides the split line and shows the single title instead of the tab strip. This path does not
     * check the content URL before loading it.
     */
    private void initSingleTabView(TabData tabData) {
        View tabLine = findViewById(R.id.split);
        tabLine.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.order_gift_single_tab_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(tabData.getTitle());

        View contentView = generateContentView(tabData);
        container.addView(contentView);
    }

    /**
     * Null or empty lists change nothing. Each call adds more views to the container and does not
     * remove earlier ones.
     */
    public void updateData(List<TabData> dataList) {

        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        if (dataList.size() == 1) {
            initSingleTabView(dataList.get(0));
        } else {
            initMultiTabView(dataList);
        }

    }

    /**
     * Returns the image view straight away; the image and the final height arrive later in the
     * success listener.
     */
    public View generateContentView(TabData tabData) {
        final ZenvelixImageView imageView = new ZenvelixImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Phenix.instance().with(mContext).load(tabData.getContentUrl()).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                // A missing or recycled bitmap leaves the view empty.
                if (bitmapDrawable == null || succPhenixEvent.getDrawable().getBitmap() == null || succPhenixEvent.getDrawable().getBitmap().isRecycled()) {
                    return false;
                }
                int baseWidth = ScreenUtils.getScreenW(mContext);
                int oriWidth = bitmapDrawable.getIntrinsicWidth();
                int oriHeight = bitmapDrawable.getIntrinsicHeight();
                // Scales the height to keep the aspect ratio at full screen width, multiplying
                // before dividing so integer math keeps precision: a 540x300 image on a 1080-wide
                // screen gives 300*1080/540 = 600.
                int newHeight = oriHeight * baseWidth / oriWidth;
                bitmapDrawable.setBounds(0, 0, baseWidth, newHeight);
                imageView.setImageBitmap(bitmapDrawable.getBitmap());
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, newHeight));
                return false;
            }
        }).fetch();
        return imageView;
    }

    /**
     * When tabLayout is null, because there was no data or only one entry, this just shows the
     * dialog.
     */
    public void showAndSelectTab(int index) {
        if (tabLayout != null) {
            tabLayout.selectTab(index);
        }
        show();
    }

    public void selectTab(int index) {
        tabLayout.selectTab(index);
    }


    /**
     * Entries whose contentUrl is null or empty produce no tab in the multi-tab layout.
     */
    public static class TabData {
        public String title;
        public String contentUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
    }
}
