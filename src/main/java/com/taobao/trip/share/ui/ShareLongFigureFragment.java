/*
 * Shows a shareable long image (optional avatar and note row, title, highlight, a column of
 * pictures and a QR code) inside a scroll view, with a horizontal row of share targets underneath,
 * and acts as the view side of LongFigurePresenter. Setup runs in a fixed order in onViewCreated:
 * views are looked up, the presenter is created, the arguments are read and trimmed by the
 * presenter, the text is bound and the picture and QR URLs are handed to the presenter, and
 * finally the share-target list gets an adapter sharing the same presenter. The presenter then
 * calls back to set the QR bitmap, to fill the pictures, to read the scroll view and bottom bar
 * height, and to report how saving ended. Each picture load, successful or failed, is reported
 * back to the presenter through imageCountDown.
 */
package com.taobao.trip.share.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.share.ui.longfigure.LongFigureAdapter;
import com.taobao.trip.share.ui.longfigure.LongFigurePresenter;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

import java.io.File;
import java.util.List;

public class ShareLongFigureFragment extends TripBaseFragment implements LongFigurePresenter.LongFigureView{

    private View mCloseView;

    private LinearLayout mLlUserNote;
    private ZenvelixImageView mIvAvatar;
    private TextView mTvTitle;
    private TextView mTvHighlight;
    private LinearLayout mLlPicContainer;
    private ImageView mIvQrCode;
    private TextView mTvNote;
    private ScrollView mShareLongFigureSv;
    private RecyclerView mBottomShareAppsRv;
    private LongFigurePresenter mLongFigurePresenter;
    private View mBottomLayout;
    private String mQRUrl;
    private String mAvatarUrl;
    private String mNoteTxt;
    private String mTitleTxt;
    private String mHighlightTxt;
    private List<String> mPicUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_long_figure_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The presenter has to exist before getArgs, which calls it to trim the picture list, and
        // before bindView and initShareItems, which pass it on.
        mLongFigurePresenter = new LongFigurePresenter(this);
        getArgs();
        bindView();
        initShareItems();
    }

    private void initView(View view) {
        mLlUserNote = view.findViewById(R.id.share_long_figure_ll_user);
        mIvAvatar = view.findViewById(R.id.share_long_figure_iv_avatar);
        mTvNote = view.findViewById(R.id.share_long_figure_tv_note);
        mTvTitle = view.findViewById(R.id.share_long_figure_tv_title);
        mTvHighlight = view.findViewById(R.id.share_long_figure_tv_highlight);
        mLlPicContainer = view.findViewById(R.id.share_long_figure_ll_pic_container);
        mIvQrCode = view.findViewById(R.id.share_long_figure_iv_qrcode);
        mBottomShareAppsRv = view.findViewById(R.id.share_long_figure_share_sv);
        mShareLongFigureSv = view.findViewById(R.id.share_long_figure_sv);
        mCloseView = view.findViewById(R.id.share_long_figure_close_view);
        mBottomLayout = view.findViewById(R.id.share_long_figure_bottom_layout);
    }
    private void getArgs() {
        // Bundle keys: avatar, note, title, highlight, images (a string list) and qr_url; any of
        // them may be absent and is then null.
        Bundle mBundle = getArguments();
        mAvatarUrl = mBundle.getString("avatar");
        mNoteTxt = mBundle.getString("note");
        mTitleTxt = mBundle.getString("title");
        mHighlightTxt = mBundle.getString("highlight");
        mPicUrls = mBundle.getStringArrayList("images");
        mQRUrl = mBundle.getString("qr_url");
        //图片个数限制
        mPicUrls = mLongFigurePresenter.subListPicUrls(mPicUrls);
    }

    private void bindView() {
        // The avatar and note row is shown only when both values are non-empty, so an avatar
        // without a note hides the whole row.
        if (TextUtils.isEmpty(mAvatarUrl) || TextUtils.isEmpty(mNoteTxt)) {
            mLlUserNote.setVisibility(View.GONE);
        } else {
            mLlUserNote.setVisibility(View.VISIBLE);
            // The avatar is loaded at schedule priority 3 and cropped to a circle by the bitmap
            // processor.
            mIvAvatar.setImageUrl(mAvatarUrl,
                    new PhenixOptions().schedulePriority(3)
                            .bitmapProcessors(new CropCircleBitmapProcessor()));
            setText(mTvNote, mNoteTxt);
        }

        setText(mTvTitle,mTitleTxt);
        setText(mTvHighlight,mHighlightTxt);
        setFigurePics();
        // The close view leaves the page without saving anything.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                popToBack();
            }
        });
    }

    private void setFigurePics() {
        // Passes the trimmed picture list and the QR URL to the presenter, which later calls
        // setQrCodeImage and setLongFigureImage on this view.
        if (mLongFigurePresenter != null) {
            mLongFigurePresenter.setFigurePics(mPicUrls, mQRUrl);
        }
    }

    /**
     * A null view is ignored; empty or null text hides the view instead of showing an empty line.
     */
    private void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void initShareItems() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomShareAppsRv.setLayoutManager(layoutManager);
        // The adapter gets the same presenter instance so taps on share targets act on the long
        // image this fragment built.
        mBottomShareAppsRv.setAdapter(new LongFigureAdapter(getContext(), mLongFigurePresenter));
    }

    private void setPics(LinearLayout container, List<String> urls) {
        if (container == null) {
           return;
        }
        // A null or empty list hides the whole picture column.
        if (urls == null || urls.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (String url : urls) {
            // Empty URLs are skipped without creating a view, so they never call
            // countDownLongFigure.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ZenvelixImageView imageView = new ZenvelixImageView(getContext());
            // Full width with wrapped height, together with adjustViewBounds, lets each picture
            // take its height from its aspect ratio, so the column grows to the real picture
            // heights.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            // Success and failure both count down, so a broken image still lets the presenter see
            // that every created picture has finished.
            imageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    countDownLongFigure();
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    countDownLongFigure();
                    return false;
                }
            });
            imageView.setImageUrl(url, new PhenixOptions().schedulePriority(3));
            // Pictures are appended in list order under any views already in the container.
            container.addView(imageView);
        }
    }

    @Override
    public ScrollView getLongFigureView() {
        return mShareLongFigureSv;
    }

    @Override
    public int getBottomViewHeight() {
        // Returns the measured height of the bottom bar, which is 0 until the layout has been
        // measured.
        return mBottomLayout.getHeight();
    }

    @Override
    public void saveLongFigureSuccess(String path) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(intent);
            toast("保存成功", Toast.LENGTH_SHORT);
        }
        popToBack();
    }

    @Override
    public void saveLongFigureError() {
        toast("保存失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void saveLongFigureNoPermission() {
        toast("保存失败，请检查应用存储权限设置", Toast.LENGTH_SHORT);
    }

    @Override
    public void setQrCodeImage(Bitmap bitmap) {
        // A null bitmap leaves the QR image view as it was.
        if (bitmap == null) {
            return;
        }
        mIvQrCode.setImageBitmap(bitmap);
    }
    private void countDownLongFigure() {
        // Forwards one finished picture load to the presenter; it does nothing if the presenter
        // was never created.
        if (mLongFigurePresenter != null) {
            mLongFigurePresenter.imageCountDown();
        }
    }

    @Override
    public void setLongFigureImage() {
        setPics(mLlPicContainer, mPicUrls);
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.11088580.0.0";
    }

    @Override
    protected String getPageName() {
        return "show_long_images";
    }
}
