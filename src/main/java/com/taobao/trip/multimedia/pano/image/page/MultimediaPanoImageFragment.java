/*
 * Panorama image page that reads its title, url, business type, image list and selected index from
 * the fragment arguments. It then waits for the first layout pass so it can size an ImageInstance
 * to the image container. After that pass it adds the instance's view, builds a PanoImageUiLayer
 * over the same list and enables the window orientation listener, whose rotations go on to the UI
 * layer. The UI layer calls back for image switches, gyroscope toggles and back. The bitmap
 * callbacks close the progress dialog opened at start or on each switch. Below API 15 the page
 * toasts and leaves in onCreate, and onViewCreated, onPause and onResume return early.
 */
package com.taobao.trip.multimedia.pano.image.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.multimedia.common.WindowOrientationListener;
import com.taobao.trip.multimedia.pano.image.ImageInstance;
import com.taobao.trip.multimedia.pano.image.common.IBitmapLoadListener;
import com.taobao.trip.multimedia.pano.image.common.Orientation;
import com.taobao.trip.multimedia.pano.image.common.PanoImageUiLayer;
import com.taobao.trip.multimedia.pano.image.common.PanoImageUiLayer.ImageUiListener;
import com.taobao.trip.multimedia.pano.image.common.PanoImageUiLayer.PanoImageBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultimediaPanoImageFragment extends TripBaseFragment implements ImageUiListener, IBitmapLoadListener {

    public static final String LUA_NAME = "multimedia_panorama_image";

    public static final String EXTRA_TITLE = "title";// 标题
    public static final String EXTRA_URL = "url";// url
    public static final String EXTRA_BIZ_TYPE = "biz_type";// 业务类型
    public static final String EXTRA_IMAGE_LIST = "image";// 图片列表, 这里包含标题和url集合
    public static final String EXTRA_SELECT_POS = "img_select_pos";// 当前选中图片的位置

    public static final int BIZ_TYPE_DEFAULT = 1; // 默认兼容的类型
    public static final int BIZ_TYPE_HOTEL = 2; // 酒店

    private static final String TAG = "MultimediaPanoImageFragment";

    private List<PanoImageBean> mPanoImageList;

    private PanoImageBean mCurrenImage;

    private ImageInstance mInstance;

    private PanoImageUiLayer mPanoImageUiLayer;

    private WindowOrientationListener mOrientationListener;

    private int mBizType = BIZ_TYPE_DEFAULT;

    /**
     * Fixed at construction; this API 15 floor gates onCreate, onViewCreated, onPause and
     * onResume.
     */
    private boolean mIsVersionSurppot = Build.VERSION.SDK_INT >= 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mIsVersionSurppot) {
            toast("您当前手机版本太低", Toast.LENGTH_SHORT);
            popToBack();
            return;
        }
        // Created here but enabled only after the UI layer exists, because onOrientationChange
        // uses mPanoImageUiLayer without a null check.
        mOrientationListener = new MyOrientationListener(mAct, new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.multimedia_pano_image_page, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mIsVersionSurppot) {
            return;
        }
        // The dialog stays up until onBitmapLoaded or onBitmapFailed.
        showProgressDialog();
        initDatas();
        int selectPositon = 0;
        // The index may arrive as a string or as an int. A missing or non-numeric string makes
        // Integer.valueOf throw NumberFormatException, null included, and the int lookup is used
        // instead.
        if (getArguments().containsKey(EXTRA_SELECT_POS)) {
            try {
                selectPositon = Integer.valueOf(getArguments().getString(EXTRA_SELECT_POS));
            } catch (NumberFormatException e) {
                selectPositon = getArguments().getInt(EXTRA_SELECT_POS);
            }

        }
        // An out-of-range index, such as 5 for a three-item list, falls back to the first image,
        // and the UI layer is told 0.
        if (selectPositon >= 0 && selectPositon < mPanoImageList.size()) {
            mCurrenImage = mPanoImageList.get(selectPositon);
        } else {
            mCurrenImage = mPanoImageList.get(0);
            selectPositon = 0;
        }
        final int finalSelectPositon = selectPositon;
        // The container's width and height are zero before layout, so the ImageInstance is built
        // on the first global layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the body runs only once; below API 16 only the older method
                // name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ViewGroup imageLayout = (ViewGroup) view.findViewById(R.id.image_layout);
                // Assumes the hosting context is a TripBaseActivity; any other host makes this
                // cast throw ClassCastException.
                ImageInstance.Builder builder = new ImageInstance.Builder((TripBaseActivity) getContext());
                builder.setWidth(imageLayout.getWidth());
                builder.setHeight(imageLayout.getHeight());
                builder.setImageUrl(mCurrenImage.url);
                builder.setListener(MultimediaPanoImageFragment.this);
                mInstance = builder.create();
                imageLayout.addView(mInstance.getView());
                mPanoImageUiLayer = new PanoImageUiLayer(view.findViewById(R.id.multimedia_include_pano_image_ui_panel), mPanoImageList, finalSelectPositon, mBizType);
                mPanoImageUiLayer.setUiListener(MultimediaPanoImageFragment.this);
                // Enabled last because rotation callbacks reach mPanoImageUiLayer, which is set
                // just above.
                mOrientationListener.enable();
            }
        });
    }

    /**
     * Builds a one-item fallback list from the title and url arguments, then replaces it when the
     * image JSON parses to a non-empty array. Only the fallback entry gets the top-level title;
     * JSON entries get a title only when they carry a title key. If JSON.parseArray throws, the
     * exception is logged and the fallback list stays.
     */
    private void initDatas() {
        String imageDatas = getArguments().getString(EXTRA_IMAGE_LIST);
        mCurrenImage = new PanoImageBean();
        mCurrenImage.title = getArguments().getString(EXTRA_TITLE);
        if (getArguments().containsKey(EXTRA_BIZ_TYPE)) {
            // Same string-then-int fallback as the selected index; without the key the type stays
            // BIZ_TYPE_DEFAULT.
            try {
                mBizType = Integer.valueOf(getArguments().getString(EXTRA_BIZ_TYPE));
            } catch (NumberFormatException e) {
                mBizType = getArguments().getInt(EXTRA_BIZ_TYPE);
            }

        }
        mCurrenImage.url = getArguments().getString(EXTRA_URL);
        mPanoImageList = new ArrayList<>();
        mPanoImageList.add(mCurrenImage);
        try {
            JSONArray jsonArray = JSON.parseArray(imageDatas);
            if (jsonArray != null && jsonArray.size() > 0) {
                mPanoImageList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PanoImageBean imageBean = new PanoImageBean();
                    imageBean.url = jsonObject.getString(EXTRA_URL);
                    if (jsonObject.containsKey(EXTRA_TITLE)) {
                        imageBean.title = jsonObject.getString(EXTRA_TITLE);
                    }
                    mPanoImageList.add(imageBean);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mIsVersionSurppot) {
            return;
        }
        // mInstance is null until the first layout pass, so pause and resume before then do
        // nothing.
        if (mInstance != null) {
            mInstance.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsVersionSurppot) {
            return;
        }
        if (mInstance != null) {
            mInstance.resume();
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947355.0.0";
    }

    @Override
    public void onDestroyView() {
        // Stops rotation callbacks before the view hierarchy is torn down.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "Page_Hotel_QuanjingPicture";
    }

    /**
     * Reopens the dialog and reloads the existing instance with the new url instead of building a
     * new one. Before the first layout, only the dialog and the event happen.
     */
    @Override
    public void onImageSelected(PanoImageBean image) {
        showProgressDialog();
        UniApi.getUserTracker().trackCommitEvent("ChangePicture", null, new HashMap<String, String>());
        if (mInstance != null) {
            mInstance.setBitmapUrl(image.url);
        }
    }

    @Override
    public void setGyroscopeState(View view, boolean enable, Orientation orientation) {
        // Without an instance nothing happens. A null view skips the click tracking but still
        // switches the sensor.
        if (mInstance == null) {
            return;
        }
        if (enable) {
            if (view != null) {
                UniApi.getUserTracker().uploadClickProps(view, "GyroOn", null, "181.8947355.6580982.100");
            }
            mInstance.sensor(true);
        } else {
            if (view != null) {
                UniApi.getUserTracker().uploadClickProps(view, "GyroOff", null, "181.8947355.6580982.1");
            }
            mInstance.sensor(false);
        }
    }

    @Override
    public void back(View view) {
        UniApi.getUserTracker().uploadClickProps(view, "Back", null, "181.8947355.6580931.100");
        popToBack();
    }

    @Override
    public void onDestroy() {
        // mPanoImageUiLayer is null if the page never reached its first layout, for example below
        // API 15.
        if (mPanoImageUiLayer != null) {
            mPanoImageUiLayer.pageDestroy();
        }
        super.onDestroy();
    }

    /**
     * Both bitmap callbacks close the dialog opened in onViewCreated or onImageSelected; only a
     * failure also shows a toast.
     */
    @Override
    public void onBitmapFailed() {
        toast("图片加载失败", Toast.LENGTH_SHORT);
        dismissProgressDialog();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        dismissProgressDialog();
    }

    private class MyOrientationListener extends WindowOrientationListener {

        MyOrientationListener(Context context, Handler handler) {
            super(context, handler);
        }

        @Override
        public void onProposedRotationChanged(int rotation) {
            UniApi.getLogger().i(TAG, "onProposedRotationChanged, rotation=" + rotation);
            switch (rotation) {
                case 0:
                    onOrientationChange(Orientation.ORIENTATION_0);
                    break;

                case 1:
                    onOrientationChange(Orientation.ORIENTATION_270);
                    break;

                case 2:
                    onOrientationChange(Orientation.ORIENTATION_180);
                    break;

                case 3:
                    onOrientationChange(Orientation.ORIENTATION_90);
                    break;
            }
        }
    }

    /**
     * 0 and 180 are tracked as one event, and 90 and 270 as another, before the UI layer is
     * updated. mPanoImageUiLayer must already be built, which holds for the orientation listener
     * because it is enabled only after the layer is created.
     */
    public void onOrientationChange(Orientation orientation) {
        if (orientation == Orientation.ORIENTATION_0 || orientation == Orientation.ORIENTATION_180) {
            UniApi.getUserTracker().trackCommitEvent("Vertical", null, new HashMap<String, String>());
        } else {
            UniApi.getUserTracker().trackCommitEvent("CrossRange", null, new HashMap<String, String>());
        }
        mPanoImageUiLayer.setOrientation(orientation);
    }

}
