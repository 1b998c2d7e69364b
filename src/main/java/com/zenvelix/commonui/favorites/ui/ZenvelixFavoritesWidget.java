/*
 * Shows a popup of favorite folders anchored to a trigger view, and lets the user create a new
 * folder for the current item. popupFavoritesWindow copies this widget's values into the shared
 * static fields, asks for login if needed and requests the folder list. The list callback fills
 * mItemsData, sends a tracking event and builds the popup. The new-folder row closes the popup and
 * opens a name dialog, whose confirm button checks the name and sends an add request. A successful
 * add hides the keyboard and then the dialog.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.favorites.adapter.FavoritesItemsListAdapter;
import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;
import com.zenvelix.commonui.favorites.net.ZenvelixAddItemToFavoritesNetUtil;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNet;
import com.zenvelix.commonui.favorites.net.ZenvelixFavoritesNetUtil;
import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.btrip.R;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 一个最简单的处理点击用户点击收藏的widget（因为在各个BU每个线路的商详页，它可能会出现在任何地方）
 */

public class ZenvelixFavoritesWidget implements
        ZenvelixAddItemToFavoritesNetUtil.CollectSuccessCallBack,
        ZenvelixFavoritesNetUtil.GetFavoritesSuccessCallBack,
        FavoritesItemsListAdapter.OnListItemClickListener
{

    /**
     * Static fields are shared by every instance: construction sets them, and each widget sets
     * them again to its own values when its popup is asked for, so getUTParams and the open popup
     * read the widget the user acts on.
     */
    private static final String TAG = "ZenvelixFavoritesWidget";

    public static int mFavType;

    public static int mBizTYpe;

    public static String mBizKey;

    public static String mSpmB;

    /**
     * 收藏预览图片Url
     */
    public static String mPreViewImgUrl;

    private Context mContext;

    private View mTriggerView;

    private AnchorPopupWindow mPopupWindow;

    private RecyclerView mItemsList;

    private LinearLayout mNewFloderContainer;

    private IconFontTextView mCancelBtn;

    private TextView mTipText;

    private FavoritesItemsListAdapter mAdapter;

    /**
     * Vertical offset passed to showAtAnchorView without dp conversion; it is negated in the
     * lower-half branch.
     */
    private static final int WINDOW_MARGIN = 24;

    /**
     * Width in dp, converted with dip2px, e.g. at density 2.0 it becomes about 342 px.
     */
    private static final float POPUP_WINDOW_WIDTH = 171F;

    /**
     * One list is reused across responses and shared with the adapter. It is replaced only when a
     * response carries a non-null result, so otherwise the earlier contents stay.
     */
    private List<ZenvelixFavoritesNetModel.ResultBean> mItemsData = new ArrayList<>();

    private AlertDialog mInputFolderNameDialog;

    private EditText mEditText;

    /**
     * Maximum length of the trimmed name: a 10-character name passes and an 11-character name is
     * rejected.
     */
    private static final int TITLE_LENGTH_THRESHOLD = 10;

    /**
     * Per-instance copies used to set the static fields again each time this widget's popup is
     * requested.
     */
    private final int favType;

    private final int bizTYpe;

    private final String bizKey;

    private final String previewImgUrl;

    private final String spmB;

    /**
     * previewImgUrl, sopmB, favType, bizTYpe and bizKey are all stored.
     */
    public ZenvelixFavoritesWidget(int favType, int bizTYpe, String bizKey, String previewImgUrl, String sopmB) {
        mFavType = favType;
        mPreViewImgUrl = previewImgUrl;
        mBizTYpe = bizTYpe;
        mBizKey = bizKey;
        mSpmB = sopmB;
        this.favType = favType;
        this.previewImgUrl = previewImgUrl;
        this.bizTYpe = bizTYpe;
        this.bizKey = bizKey;
        this.spmB = sopmB;
    }

    /**
     * 对外的渲染接口
     */
    public void popupFavoritesWindow(View triggerView, Context context) {
        // Returns without any effect when either argument is null.
        if(triggerView == null || context == null) {
            return;
        }

        mTriggerView = triggerView;
        mContext = context;
        mFavType = favType;
        mPreViewImgUrl = previewImgUrl;
        mBizTYpe = bizTYpe;
        mBizKey = bizKey;
        mSpmB = spmB;

        Login login = UniApi.getLogin();

        // Requests login when the user is not logged in; the list request below is sent either
        // way.
        if(!login.hasLogin()) {
            login.login(true);
        }

        // The popup is not built here; it is built in onGetFavoritesListSuccess when this widget
        // is called back.
        ZenvelixFavoritesNetUtil favoritesNetUtil = new ZenvelixFavoritesNetUtil(this);

        favoritesNetUtil.getTheFavoritesList();
    }

    private void generateAndPopupWindow(Context context) {
        // The content view, including the adapter and click handlers, is built before the popup is
        // sized and shown.
        mPopupWindow = AnchorPopupWindow.Builder.build(context, generateContentView(context))
                .setSize(Utils.dip2px(context, POPUP_WINDOW_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT)
                .createPopupWindow();

        //判断显示在触发控件的上面还是下面
        int[] loc = new int[2];
        mTriggerView.getLocationOnScreen(loc);

        //trigger view中心纵坐标
        float triggerViewBottom = (float) (loc[1] + mTriggerView.getHeight()/2);

        int screenHeight = SystemUtils.getScreenHeight(context);

        // With a 2000 px screen, a center of 1550 is above 1000, so mode 1 and offset -24 are
        // used; a center of 1000 or less uses mode 2 and +24.
        if(triggerViewBottom > screenHeight/2) {
            mPopupWindow.showAtAnchorView(mTriggerView, 1, 0, 0, -WINDOW_MARGIN, false);
        } else {
            mPopupWindow.showAtAnchorView(mTriggerView, 2, 0, 0, WINDOW_MARGIN, false);
        }
    }

    private View generateContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.commonui_favorites_popup_window_layout, null, false);

        mItemsList = contentView.findViewById(R.id.rv_favorites_list);
        mNewFloderContainer = contentView.findViewById(R.id.ll_new_folder_container);
        mCancelBtn = contentView.findViewById(R.id.iftv_cancel);
        mTipText = contentView.findViewById(R.id.tv_tip);

        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(mContext);

        mItemsList.setLayoutManager(layoutManager);

        mAdapter = new FavoritesItemsListAdapter(context);
        mAdapter.setItemClickListener(this);
        mItemsList.setAdapter(mAdapter);
        // The adapter receives the shared list, filled earlier by the list callback.
        mAdapter.setData(mItemsData);

        // An empty list hides the recycler view and shows the prompt to add to a folder.
        if(mItemsData.size() > 0) {
            mTipText.setText("请选择收藏夹");
        } else {
            mTipText.setText("去添加到收藏夹吧");

            mItemsList.setVisibility(View.GONE);
        }

        mNewFloderContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                //click 统计
                UniApi.getUserTracker().uploadClickProps(v, "new_folder", getUTParams(), "181." + mSpmB + ".new_folder.d0");
                // The dialog is opened before the popup is dismissed.
                showInputDialog();
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        return contentView;
    }

    /**
     * A new dialog is built on each call, and mEditText is pointed at its field so the keyboard
     * helpers and the confirm handler use the latest dialog.
     */
    private void showInputDialog() {
        IOSStyleInputDialogWrapper iosStyleInputDialogWrapper = new IOSStyleInputDialogWrapper(mContext);
        mEditText = iosStyleInputDialogWrapper.getEditText();

        iosStyleInputDialogWrapper.setOnCancelClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //关闭键盘
                toggleInputKeyBoardAndDialog(false);
            }
        });

        // Both listeners are registered before show(), because the dialog wrapper attaches them
        // only when it is shown.
        iosStyleInputDialogWrapper.setOnSureClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(mEditText != null) {
                    // Trimming makes a name of only spaces count as empty.
                    String favoritesName = mEditText.getText().toString().trim();

                    if(TextUtils.isEmpty(favoritesName)) {
                        UIHelper.toast(mContext, "收藏夹名称不能为空", Toast.LENGTH_SHORT);

                        return;
                    } else if (favoritesName.length() > TITLE_LENGTH_THRESHOLD) {
                        UIHelper.toast(mContext, "名称不能多于10个字", Toast.LENGTH_SHORT);

                        return;
                    } else {
                        //do collect
                        ZenvelixAddItemToFavoritesNetUtil favoritesNetUtil = new ZenvelixAddItemToFavoritesNetUtil(mContext, ZenvelixFavoritesWidget.this);

                        // The static fields are read here; popupFavoritesWindow set them to this
                        // widget's values.
                        favoritesNetUtil.addItemToFavoritesByNet(mFavType, mBizTYpe, mBizKey, mPreViewImgUrl, favoritesName);
                    }
                }
            }
        });

        // The returned dialog is kept so that toggleInputKeyBoardAndDialog can dismiss it later.
        mInputFolderNameDialog = iosStyleInputDialogWrapper.show();

        //弹出键盘
        toggleInputKeyBoardAndDialog(true);
    }

    private void toggleInputKeyBoardAndDialog(boolean toOpen) {
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();

        if(toOpen) {
            // The keyboard is requested 200 ms after the dialog is shown rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showInputMethod(mContext, mEditText);
                }
            }, 200);
        } else {
            // When closing, the keyboard is hidden at once and the dialog is dismissed 200 ms
            // later.
            UIUtils.hideInputMethod(mContext, mEditText);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mInputFolderNameDialog != null) {
                        mInputFolderNameDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onCollectSuccess() {
        //收藏成功 - 关闭键盘和输入框
        toggleInputKeyBoardAndDialog(false);
    }

    @Override
    public void onGetFavoritesListSuccess(BaseOutDo baseOutDo) {
        // A response of another type leaves mItemsData unchanged, but the popup is still built
        // below.
        if(baseOutDo instanceof ZenvelixFavoritesNet.ZenvelixFavoritesResponse) {

            ZenvelixFavoritesNet.ZenvelixFavoritesResponse zenvelixFavoritesResponse = (ZenvelixFavoritesNet.ZenvelixFavoritesResponse) baseOutDo;

            ZenvelixFavoritesNetModel netModel = zenvelixFavoritesResponse.getData();

            // A null result keeps the previous list instead of clearing it.
            if(netModel.getResult() != null) {
                mItemsData.clear();
                mItemsData.addAll(netModel.getResult());
            }
        }

        //发送一个进入该气泡的埋点
        UniApi.getUserTracker().trackCommitEvent("181." + mSpmB + ".favorites_launch_times.d0", null, getUTParams());

        // The popup is built only after the data step, so its tip text and list match the latest
        // contents of mItemsData.
        generateAndPopupWindow(mContext);
    }

    /**
     * 对外暴露的埋点参数
     */
    public static Map<String, String> getUTParams() {
        // Only three keys are filled, and bizKey may be null, which HashMap accepts.
        Map<String, String> utParams = new HashMap<>(5);

        utParams.put("favType", String.valueOf(mFavType));
        utParams.put("bizType", String.valueOf(mBizTYpe));
        utParams.put("bizKey", mBizKey);

        return utParams;
    }

    @Override
    public void onItemClick() {
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
