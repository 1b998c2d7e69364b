package mivevan.android.navbar.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.navbar.NavigationPopupItem;
import mivevan.android.navbar.OnItemOnClickListener;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.appcompat.utils.StatusBarUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹出式菜单
 * 使用PopupWindow进行弹出
 */
public class NavigationPopup extends PopupWindow {

    /**
     * This holds the anchor's screen bounds. It is reused on every show(View), and only its bottom
     * is read.
     */
    private Rect mRect = new Rect();
    /**
     * This holds x and y from getLocationOnScreen. It is reused between shows.
     */
    private final int[] mLocation = new int[2];

    private int mScreenWidth;
    private Context mContext;

    // 弹出方向
    private int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener mItemOnClickListener;

    /**
     * This is the merged list that show() rebuilds. The adapter and the click handler index into
     * it.
     */
    private List<NavigationPopupItem> mActionItems = new ArrayList<>();

    /**
     * This holds the temporary items. addAction and addActionList replace it as a whole.
     */
    private List<NavigationPopupItem> mTmpActionItems = new ArrayList<>();

    /**
     * This holds the default items. They only accumulate and are always listed first.
     */
    private List<NavigationPopupItem> mDefaultActionItems = new ArrayList<>();

    private ListView mListView;
    private NavigationAdapter navigationAdapter;



    /**
     * Decodes a data-URI image off the main thread and sets it on the row's image view.
     */
    class Base64AsyncTask extends AsyncTask<String, Void, Bitmap> {

        SoftReference<ImageView> mImageView;

        public Base64AsyncTask(ImageView imageView) {
            mImageView = new SoftReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is read, and an empty one gives no bitmap.
            if (urls == null || TextUtils.isEmpty(urls[0])) {
                return null;
            }
            try {
                String urlString = urls[0];
                // The payload starts right after the first "base64," marker, which is 7 characters
                // long. If the marker is missing, indexOf gives -1 and the substring starts at
                // index 6. Any decode or bitmap parse exception returns null, and null leaves the
                // view unchanged.
                urlString = urlString.substring(urlString.indexOf("base64,") + 7);
                byte[] b = Base64.decode(urlString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The image view is held by a soft reference, so it may be gone by the time decoding
            // finishes. In that case the bitmap is dropped.
            if (bitmap != null && mImageView != null && mImageView.get() != null) {
                mImageView.get().setImageBitmap(bitmap);
            }
        }
    }


    public NavigationPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public NavigationPopup(Context context, int width, int height) {
        this.mContext = context;
        // A focusable popup receives the back key, so back dismisses it. Outside touches dismiss
        // it as well.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Screen width is read once here and is reused for every later xOff.
        mScreenWidth = (int) UIUtils.getScreenWidth(mContext);
        setWidth(width);
        setHeight(height);
        // A non-null background lets touches outside the popup dismiss it on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
        // The layout is inflated without a parent, so its root's layout_ attributes are not
        // applied. The size comes from setWidth and setHeight.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.navigation_popup, null));
        initUI();
    }

    private void initUI() {
        // The layout must contain title_list, because this runs inside the constructor.
        mListView = (ListView) getContentView().findViewById(R.id.title_list);
        navigationAdapter = new NavigationAdapter();
        mListView.setAdapter(navigationAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //先消失再调用
                dismiss();
                // Every item needs a non-null onClickListener. The optional item listener runs
                // after it with the same position.
                mActionItems.get(position).onClickListener.onClick(view);
                // Null means no item listener, and only the item's own onClickListener runs.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }


    /**
     * The shown list is rebuilt on every show: default items first, then temporary items. Click
     * positions and getAction() refer to this merged order.
     */
    public void show(View anchor, int xOff, int yOff) {
        // The list is cleared first so that repeated shows do not duplicate items.
        mActionItems.clear();
        if (mDefaultActionItems != null && mDefaultActionItems.size() > 0) {
            mActionItems.addAll(mDefaultActionItems);
        }
        if (mTmpActionItems != null && mTmpActionItems.size() > 0) {
            mActionItems.addAll(mTmpActionItems);
        }
        // With NO_GRAVITY, xOff and yOff are measured from the window's top-left corner.
        showAtLocation(anchor, popupGravity, xOff, yOff);
    }

    /**
     * @param anchor 取View位置和宽高，确定弹窗位置
     */
    public void show(View anchor) {
        // This fills mLocation with the anchor's x and y on the screen.
        anchor.getLocationOnScreen(mLocation);
        // A top of zero or less means the anchor reports no usable screen position. The popup
        // falls back to 32dp from the top, plus the status bar height when content is drawn under
        // the status bar.
        if (mLocation[1] <= 0) {
            if (StatusBarUtils.immersiveEnable()) {
                mLocation[1] = UIUtils.dip2px(mContext, 32) + StatusBarUtils.getStatusBarHeight(mContext);
            } else {
                mLocation[1] = UIUtils.dip2px(mContext, 32);
            }
        }

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());

        // The popup's horizontal centre sits 12dp from the right edge. For example, a 1080px
        // screen, a 400px popup and 12dp = 36px give 1080 - (200 + 36) = 844.
        int xOff = mScreenWidth - (getWidth() / 2 + UIUtils.dip2px(mContext, 12));
        // The vertical offset is two thirds of the anchor's bottom plus 12.5dp. For example,
        // bottom 300px at 3x density gives 200 + 37 = 237.
        int yOff = mRect.bottom * 2 / 3 + UIUtils.dip2px(mContext, 12.5f);
        show(anchor, xOff, yOff);
    }


    /**
     * Items titled 分享 or 举报 get a fixed image URL as their icon, replacing any icon the caller
     * set. Default items only accumulate, and duplicates are kept.
     */
    public void addDefaultAction(NavigationPopupItem item) {
        // A null item is ignored.
        if (item != null) {
            if (TextUtils.equals(item.mTitle, "分享")) {
                item.iconFontText = "https://gw.alicdn.com/imgextra/i4/O1CN01gvx2f91NqvJ2BpCkE_!!6000000001622-2-tps-72-72.png";
            } else if(TextUtils.equals(item.mTitle, "举报")) {
                item.iconFontText = "https://gw.alicdn.com/imgextra/i2/O1CN01YXkmbe1FFoHpWuaXQ_!!6000000000458-2-tps-72-72.png";
            }
            mDefaultActionItems.add(item);
        }
    }

    /**
     * This replaces rather than appends, so the temporary list holds only this item afterwards.
     */
    public void addAction(NavigationPopupItem item) {
        if (item != null) {
            mTmpActionItems.clear();
            mTmpActionItems.add(item);
        }
    }

    /**
     * 设置菜单列表
     */
    public void addActionList(List<NavigationPopupItem> actionList) {
        // A null or empty list leaves the previous temporary items in place.
        if (actionList != null && actionList.size() > 0) {
            mTmpActionItems.clear();
            mTmpActionItems.addAll(actionList);
        }

    }

    /**
     * 清空Action Item
     */
    public void cleanAction() {
        // Only the merged list is cleared. The next show() refills it from the default and
        // temporary items.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
        }
    }

    /**
     * 得到已有的Action Item
     */
    public NavigationPopupItem getAction(int position) {
        // An out-of-range position returns null rather than throwing. The merged list is empty
        // until the first show() and after cleanAction().
        if (position >= 0 && position < mActionItems.size()) {
            return mActionItems.get(position);
        } else {
            return null;
        }
    }

    public NavigationPopupItem getDefaultAction(int position) {
        // This indexes only the default items, in the order they were added.
        if (position >= 0 && position < mDefaultActionItems.size()) {
            return mDefaultActionItems.get(position);
        } else {
            return null;
        }
    }

    /**
     * 得到已有的Action Item
     */
    public List<NavigationPopupItem> getActionItems() {
        // This returns the live list the adapter reads from, not a copy.
        return mActionItems;
    }

    /**
     * 得到已有的默认Action Item
     */
    public List<NavigationPopupItem> getDefaultActionItems() {
        // This is the live list, so changes made through it appear on the next show().
        return mDefaultActionItems;
    }

    /**
     * 添加Item单击事件监听器
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        // Null removes the listener. Each item's own onClickListener still runs.
        mItemOnClickListener = listener;
    }


    public class NavigationAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public NavigationAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position indexes the merged list, in the same order as the click handler.
            NavigationPopupItem navigationBean = mActionItems.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The row is inflated without a parent, so the item layout's root layout_
                // attributes are dropped.
                convertView = inflater.inflate(R.layout.item_navigation_popup, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (IconFontTextView) convertView.findViewById(R.id.icon);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.redPointImage = (ImageView) convertView.findViewById(R.id.image_redpoint);
                viewHolder.iftIcon = (ZenvelixImageView) convertView.findViewById(R.id.icon_ift);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The icon text prefix picks the renderer. "&#x" is an icon-font code, "data:image/"
            // is decoded off the main thread, "http" is loaded by the image view, and anything
            // else is set as literal icon-font text.
            if (!TextUtils.isEmpty(navigationBean.iconFontText)) {
                if (navigationBean.iconFontText.startsWith("&#x")) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.iftIcon.setVisibility(View.GONE);
                    String iconCode = com.taobao.trip.commonui.util.UIUtils.convertUnicode(navigationBean.iconFontText);
                    viewHolder.icon.setText(iconCode);
                } else if (navigationBean.iconFontText.startsWith("data:image/")) {
                    viewHolder.iftIcon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    // A new decode task starts on every bind, including when the same row is bound
                    // again.
                    new Base64AsyncTask(viewHolder.iftIcon).execute(navigationBean.iconFontText);
                } else if(navigationBean.iconFontText.startsWith("http")) {
                    viewHolder.iftIcon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    // The prefix "http" also matches https URLs.
                    viewHolder.iftIcon.setImageUrl(navigationBean.iconFontText);
                }else {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.iftIcon.setVisibility(View.GONE);
                    viewHolder.icon.setText(navigationBean.iconFontText);
                }
            } else {
                // 默认空格占位
                viewHolder.icon.setText(" ");
            }

            viewHolder.titleText.setText(navigationBean.mTitle);
            // Rows are recycled, so the red point is set both ways.
            if (navigationBean.isShowRedPoint) {
                viewHolder.redPointImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redPointImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mActionItems.get(position);
        }

        @Override
        public int getCount() {
            return mActionItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are stable only while the list is unchanged.
            return position;
        }


        class ViewHolder {
            IconFontTextView icon;

            TextView titleText;

            ImageView redPointImage;

            ZenvelixImageView iftIcon;
        }

    }


}
