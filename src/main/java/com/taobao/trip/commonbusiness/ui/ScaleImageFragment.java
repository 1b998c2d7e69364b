/*
 * Shows a swipeable, zoomable gallery of images whose URLs come in the fragment arguments, with a
 * page counter and optional long-press saving to the public Pictures directory. onCreate reads the
 * arguments. When width wrapping is requested, it starts a background thread that replaces each
 * URL with the result of ImageUtil.getBaseSizePath, handling the selected page first and skipping
 * positions already recorded in mLoads. onViewCreated builds the ViewPager with the inner adapter,
 * which creates one page per URL and loads it through Phenix. mUrls, mLoads and the adapter's
 * current view are shared by that thread, the adapter, the page listener and performSave, and a
 * tap on any photo pops the fragment.
 */
package com.taobao.trip.commonbusiness.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.photobrowser.photoview.PhotoView;
import com.zenvelix.commonui.photobrowser.photoview.PhotoViewAttacher;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.utils.ImageUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ScaleImageFragment extends TripBaseFragment implements PhotoViewAttacher.OnPhotoTapListener{

    private static final String TAG = ScaleImageFragment.class.getSimpleName();
	private View mView;
	private String[] mUrls;
	private String[] mThumbnailUrls;
	private TextView mCountTv;
	/**
	 * Start offset from the arguments; the pager slides in from twice this distance above its
	 * final position.
	 */
	private int mTop;
	/**
	 * Chooses the page layout: true uses the thumbnail-plus-spinner layout, false a bare
	 * PhotoView, and getPrimaryView depends on the same flag.
	 */
	private boolean fromVacation=false;
    private boolean canSave=false;
	private boolean isWrapWidth = false;
	private int selectedPosition;
	private ViewPager mViewPager;
	private ViewPagerAdapter mAdapter;
	private String mPageName;
    /**
     * Positions whose thumbnail-layout page has already been instantiated; the background thread
     * leaves those URLs as they are.
     */
    private SparseBooleanArray mLoads=new SparseBooleanArray();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here; missing keys give 0, false or null.
		Bundle bundle = getArguments();
		mTop=bundle.getInt("anima_start");
		mUrls = (String[]) bundle.get("urls");
		mThumbnailUrls=(String[])bundle.get("thumb_urls");
        fromVacation=bundle.getBoolean("from_vacation");
        canSave=bundle.getBoolean("cansave",false);
		isWrapWidth = bundle.getBoolean("wrapscreenwidth",false);
		selectedPosition = bundle.getInt("selected_position");
		mPageName = bundle.getString("pageName");
		if (isWrapWidth){
			new Thread(){
				@Override
				public void run() {
					// A blank URL at the selected position skips the whole rewrite, including the
					// other positions.
					if (!StringUtils.isBlank(mUrls[selectedPosition])) {
						String baseSizeUrl = ImageUtil.getBaseSizePath(mAct,mUrls[selectedPosition]);
						// The base-size lookup above still runs for a position already in mLoads;
						// only the write is skipped.
						if(!mLoads.get(selectedPosition)) {
							mUrls[selectedPosition] = baseSizeUrl;
						}
						Log.d(TAG,"get width and size from server!"+selectedPosition);
						for (int i = 0; i < mUrls.length; i++) {
							if (i != selectedPosition) {
								if (!StringUtils.isBlank(mUrls[i])) {
									baseSizeUrl = ImageUtil.getBaseSizePath(mAct,mUrls[i]);
									if(!mLoads.get(i)) {
										mUrls[i] = baseSizeUrl;
									}
								}
								Log.d(TAG,"get width and size from server!"+i);
							}
						}
					}
				}
			}.start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.detail_image_fragment, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCountTv = (TextView) mView.findViewById(R.id.vacation_info_count);
		if (mUrls != null) {
			mViewPager = (ViewPager) mView.findViewById(R.id.vacation_viewpager);
			mAdapter=new ViewPagerAdapter(mAct);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(selectedPosition);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// The counter is one-based, so position 0 of 5 shows 1/5.
					mCountTv.setText((position + 1) + "/" + mUrls.length);
				}

				@Override
				public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
					//切换页面时，恢复原始缩放比例
                    PhotoView photoView = mAdapter.getPrimaryView();
                    // A scale above 1 means the page is zoomed in; setScale without animation
                    // snaps it back on each scroll callback.
                    if (photoView != null && photoView.getScale() > 1.0f) {
                        photoView.setScale(1.0f, false);
                    }
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// Moves on the y axis from -mTop*2 to 0, so with mTop 100 the pager slides down 200
			// pixels over 350 ms.
			TranslateAnimation anim=new TranslateAnimation(0, 0, -mTop*2, 0);
			anim.setDuration(350);
			mViewPager.setAnimation(anim);
			anim.start();
		}
		// The listener was attached after setCurrentItem, so the initial counter text is set here;
		// an empty array leaves it untouched.
		if (mUrls!=null&&mUrls.length>0) {
			mCountTv.setText((selectedPosition+1)+ "/" +mUrls.length);
		}
	}

    /**
     * Saves the current page's image as a JPEG named after the last path segment, keeping only the
     * part before its final extension: x/photo.png gives photo.jpg, x/a.b.c gives b.jpg, and x/img
     * gives img.jpg.
     */
    private void performSave() {
        int current = mViewPager.getCurrentItem();
        final String url = mUrls[current];
        if (StringUtils.isBlank(url)) {
            return;
        }
        String[] paths = url.split("/");
        // A URL with no slash is ignored.
        if (paths.length < 2) {
            return;
        }
        String imageName = paths[paths.length - 1];
        String[] tmps = imageName.split("\\.");
        String fileName;
        if (tmps.length < 2) {
            fileName = imageName + ".jpg";
        }else {
            fileName = tmps[tmps.length - 2] + ".jpg";
        }
        String image;
        if (!StringUtils.isBlank(url) && !url.startsWith("http")) {
            image = "file://" + url;
        }else {
            image = url;
        }
        final String finalFile = fileName;
        Phenix.instance().load(image).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // The file is not written if the fragment has gone before the load completes.
                if (mAct != null && !isRemoving() && !isDetached() && event!=null && event.getDrawable() != null){
					try {
						File dir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if(!dir.exists() || !dir.isDirectory()) {
							dir.mkdir();
						}
						Bitmap bmp = event.getDrawable().getBitmap();
						File outputFile = new File(dir, finalFile);
						// An existing file with the same name is not overwritten, yet the success
						// toast still shows.
						if (!outputFile.exists()) {
							outputFile.createNewFile();
							int quality = 100;
							// Quality drops to 80 only when both sides exceed 2400 pixels, so a
							// 3000x2000 bitmap stays at 100.
							if (bmp.getWidth() > 2400 && bmp.getHeight() > 2400) {
								quality = 80;
							}
							FileOutputStream fOut = new FileOutputStream(outputFile);
							bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
							fOut.flush();
							fOut.close();
							// Indexes the new file so gallery apps can list it.
							MediaScannerConnection.scanFile(StaticContext.context(),new String[]{ outputFile.getPath() }, null, null);
						}
						UIHelper.toast(StaticContext.context(), "保存成功!", Toast.LENGTH_SHORT);
					} catch (Exception e) {
						Log.w("StackTrace", e);
					}
				}
                return true;
            }
        }).fetch();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	protected String getPageName() {
		// Falls back to a fixed name when no pageName argument was given or it is empty.
		if(mPageName != null && !TextUtils.isEmpty(mPageName))
			return mPageName;
		return "commbiz_scale_image";
	}


	/**
	 * Builds pages on demand from mUrls; mCurrentView holds the page ViewPager reports as primary,
	 * which onPageScrolled uses to reset zoom.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		LayoutInflater mLayoutInflater;
		View mCurrentView;

		public ViewPagerAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mUrls == null?0:mUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			if (fromVacation) {
				return instanteItemWithThumbnail(container,position);
			}else {
				return instanteCommonItem(container, position);
			}
		}

		/**
		 * Builds a page that shows a thumbnail and a spinner over an invisible PhotoView until the
		 * full image loads.
		 */
		private Object instanteItemWithThumbnail(ViewGroup container,final int position) {
			View root=mLayoutInflater.inflate(R.layout.item_browse_image, null);
			final PhotoView photoview = (PhotoView) root.findViewById(R.id.photo_view);
			photoview.setVisibility(View.INVISIBLE);
			final ZenvelixImageView thumbView=(ZenvelixImageView) root.findViewById(R.id.thumb_view);
			final View progressView=root.findViewById(R.id.progress_view);
			thumbView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			PhotoViewAttacher attacher = photoview.getAttacher();
			if (attacher != null){
				attacher.setWrapWidth(isWrapWidth);
				attacher.setOnPhotoTapListener(ScaleImageFragment.this);
				// A long press opens a confirm dialog. Saving needs external storage write
				// permission, which is requested on demand if it is missing.
				if(canSave) {
				attacher.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (PermissionsHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									performSave();
								} else {
									PermissionsHelper.requestPermissions(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
										@Override
										public void onPermissionsGranted(int requestCode, List<String> perms) {
											// Saves only when exactly one permission comes back,
											// matching the single permission requested.
											if (perms != null && perms.size() == 1) {
												performSave();
											}
										}

										@Override
										public void onPermissionsDenied(int requestCode, List<String> perms) {
											UIHelper.toast(StaticContext.context(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
										}
									}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
								}
							}
						}, "取消", null);
						return true;
					}
				});
			    }
			}
			final String mainImage=mUrls[position];
            // Marks the position so the background URL rewrite leaves this entry alone.
            if(!mLoads.get(position)) {
                mLoads.put(position, true);
            }
			final String image;
			if (!StringUtils.isBlank(mainImage)&&!mainImage.startsWith("http")) {
				image = "file://" +mainImage;
			}else{
				image=mainImage;
			}
			String thumbImage=null;
			// The thumbnail array may be absent or shorter than mUrls; those positions take the
			// branch without a thumbnail.
			if (mThumbnailUrls!=null&&position<mThumbnailUrls.length) {
				thumbImage=mThumbnailUrls[position];
			}
			if (thumbImage!=null) {
				final String thumUrl;
				if (!StringUtils.isBlank(thumbImage)&&!thumbImage.startsWith("http")) {
					thumUrl="file://" +thumbImage;
				}else {
					thumUrl=thumbImage;
				}
				thumbView.setErrorImageResId(R.drawable.commonbiz_bg_product_pic_default);
				thumbView.setPlaceHoldImageResId(R.drawable.commonbiz_bg_product_pic_default);
				thumbView.setImageUrl(thumUrl);
				// On success the thumbnail and spinner are hidden and the full bitmap appears with
				// a scale-in animation.
				Phenix.instance().load(image).succListener(new IPhenixListener<SuccPhenixEvent>() {
					@Override
					public boolean onHappen(SuccPhenixEvent event) {
						if (mAct != null && !isRemoving() && !isDetached() &&event!=null && event.getDrawable() != null){
							thumbView.setVisibility(View.GONE);
							progressView.setVisibility(View.GONE);
							photoview.setImageBitmap(event.getDrawable().getBitmap());
							if(mAct!=null) {
								photoview.startAnimation(AnimationUtils.loadAnimation(mAct, R.anim.commonbiz_scale_in));
							}
							photoview.setVisibility(View.VISIBLE);
						}
						return true;
					}
				}).failListener(new IPhenixListener<FailPhenixEvent>() {
					@Override
					public boolean onHappen(FailPhenixEvent event) {
						// On failure only the thumbnail and spinner are hidden, and the PhotoView
						// stays invisible.
						if (mAct != null && !isRemoving() && !isDetached()){
							thumbView.setVisibility(View.GONE);
							progressView.setVisibility(View.GONE);
						}
						return true;
					}
				}).fetch();
			}else {
				// With no thumbnail, the full image is fetched and set on the PhotoView when it
				// arrives.
				Phenix.instance().load(image).placeholder(R.drawable.commonbiz_bg_product_pic_default).succListener(new IPhenixListener<SuccPhenixEvent>() {
					@Override
					public boolean onHappen(SuccPhenixEvent event) {
						if (event != null && event.getDrawable() != null){
							photoview.setImageBitmap(event.getDrawable().getBitmap());
						}
						return true;
					}
				}).fetch();
			}
			// -1 is MATCH_PARENT for both width and height.
			container.addView(root,-1,-1);
			return root;
		}

		/**
		 * Builds a page that is only a PhotoView created in code; unlike the thumbnail layout, it
		 * does not record the position in mLoads.
		 */
		private Object instanteCommonItem(ViewGroup container, final int position) {
			final PhotoView photoview = new PhotoView(mAct);
			PhotoViewAttacher attacher = photoview.getAttacher();
			if (attacher != null){
				attacher.setWrapWidth(isWrapWidth);
				attacher.setOnPhotoTapListener(ScaleImageFragment.this);
				if(canSave) {
					attacher.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Same save flow as the thumbnail layout: confirm, then check or
							// request write permission before performSave.
							showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (PermissionsHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										performSave();
									} else {
										PermissionsHelper.requestPermissions(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
											@Override
											public void onPermissionsGranted(int requestCode, List<String> perms) {
												if (perms != null && perms.size() == 1) {
													performSave();
												}
											}

											@Override
											public void onPermissionsDenied(int requestCode, List<String> perms) {
												UIHelper.toast(StaticContext.context(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
											}
										}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
									}
								}
							}, "取消", null);
							return true;
						}
					});
				}
			}
			String url = mUrls[position];
			String image;
			if (!StringUtils.isBlank(url) && !url.startsWith("http")) {
				image = "file://" + url;
			}else {
				image = url;
			}
            Phenix.instance().load(image).placeholder(R.drawable.commonbiz_bg_product_pic_default).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    if (event != null && event.getDrawable() != null){
						photoview.setImageBitmap(event.getDrawable().getBitmap());
                    }
                    return true;
                }
            }).fetch();
			// -2 is WRAP_CONTENT, so the bare PhotoView is sized to its content.
			container.addView(photoview,-2,-2);
			return photoview;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The object is the page view returned by instantiateItem, so it can be cast and kept
			// directly.
			mCurrentView = (View) object;
		}

		/**
		 * In the thumbnail layout, finds the PhotoView inside the inflated root; otherwise the
		 * page itself is the PhotoView.
		 */
		public PhotoView getPrimaryView() {
			if (fromVacation) {
				return (PhotoView) mCurrentView.findViewById(R.id.photo_view);
			}else {
				return (PhotoView)mCurrentView;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page rebuild whenever notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view,Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view==object;
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own, so nothing is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

	}

    @Override
    public void onPhotoTap(View view, float x, float y) {

        // A single tap anywhere on a photo closes the viewer.
        popToBack();
    }

    @Override
	protected String getPageSpmCnt() {
		return "181.9505567.0.0";
	}

}
