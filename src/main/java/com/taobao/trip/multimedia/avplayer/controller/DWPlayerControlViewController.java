/*
 * Assembles the whole player overlay as one FrameLayout that stacks, from bottom to top, the
 * silence bar, the notice overlay, the bottom and top controller bars, the cover image and a
 * centred play button. The constructor wires the sub-controllers to the video's lifecycle events
 * and keeps its own list that receives page lifecycle changes forwarded from onLifecycleChanged.
 * Most public methods simply delegate to the notice or player controller. A tap on the play button
 * passes through an optional hook, a network check and, on mobile data, a confirmation dialog.
 * Acceptance of that dialog is remembered in the static DWSystemUtils flag.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWHookStartListener;
import com.taobao.trip.multimedia.avplayer.common.IDWLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.IDWShareViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.INetworkChangedListener;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.trip.multimedia.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 视频播放器控制器
 */
public class DWPlayerControlViewController implements IDWLifecycleListener, INetworkChangedListener {
	private ImageView mPlayView;//播放按钮
	private ZenvelixImageView mCoverView;//视频封面
	private ViewGroup mHost;//显示隐藏整个控制器，以及前景
	private AvContext mContext;
	private IDWHookStartListener mDWHookStartListener;
	private DWSilenceViewController mDWSilenceViewController;
	private DWNoticeViewController mDWNoticeViewController;
	private DWPlayerController mDWPlayerController;
	/**
	 * Holds the last lifecycle type received, so onNetworkChanged can warn only during MID.
	 */
	private DWLifecycleType mDWLifecycleType;
	/**
	 * Receives forwarded lifecycle changes; the constructor puts the player and silence
	 * controllers here, and registerLifecycle keeps out duplicates.
	 */
	private ArrayList<IDWLifecycleListener> mDWLifecycleListeners;

	public DWPlayerControlViewController(AvContext context) {
		mContext = context;
		mDWLifecycleListeners = new ArrayList<IDWLifecycleListener>();
		mHost = new FrameLayout(mContext.getActivity());
		mDWSilenceViewController = new DWSilenceViewController(mContext);
		mDWNoticeViewController = new DWNoticeViewController(mContext);
		mDWPlayerController = new DWPlayerController(mContext);
		// Children added later are drawn on top, so the cover and play button, added last, cover
		// the controllers and the notice overlay.
		mHost.addView(mDWSilenceViewController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mHost.addView(mDWNoticeViewController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mHost.addView(mDWPlayerController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mHost.addView(mDWPlayerController.getTopView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mCoverView = new ZenvelixImageView(mContext.getActivity());
		mCoverView.setVisibility(View.GONE);
		mCoverView.setImageUrl(context.mThumbnailSrc);
		mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Left non-clickable, so the cover does not take taps itself.
		mCoverView.setClickable(false);
		mHost.addView(mCoverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mPlayView = new ImageView(mContext.getActivity());
		mPlayView.setVisibility(View.GONE);
		mPlayView.setImageResource(R.drawable.ic_play_video);
		// A 46 dp square, converted to pixels for the current screen density.
		mHost.addView(mPlayView, new FrameLayout.LayoutParams(DWViewUtil.dip2px(mContext.getActivity(), 46), DWViewUtil.dip2px(mContext.getActivity(), 46), Gravity.CENTER));
		mPlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A hook that returns true takes over the start, and nothing else runs.
				if (mDWHookStartListener != null) {
					if (mDWHookStartListener.start()) {
						return;
					}
				}
				if (mContext == null || mContext.getVideo() == null) {
					return;
				}
				// With no network at all, the tap is ignored and the play button stays visible.
				if (!NetworkUtils.isNetworkAvailable(mContext.getActivity())) {
					return;
				}
				if (!NetworkUtils.isWifiAvailable(mContext.getActivity())) {//当前非wifi网络
					// The flag is static, so once the user accepts mobile playback, later taps in
					// any player start directly.
					if (!DWSystemUtils.mIsDialogInMobile) {//当前的状态没有忽视流量提示
						showNoWifiDialog();
					} else {
						hidePlayView();
						mContext.getVideo().startVideo();
					}
				} else {//当前是wifi网络
					hidePlayView();
					mContext.getVideo().startVideo();
				}
			}
		});
		// The notice, silence and player controllers all receive video events, but only the player
		// and silence controllers receive page lifecycle changes.
		mContext.getVideo().registerIVideoLifecycleListener(mDWNoticeViewController);
		mContext.getVideo().registerIVideoLifecycleListener(mDWSilenceViewController);
		mContext.getVideo().registerIVideoLifecycleListener(mDWPlayerController);
		registerLifecycle(mDWPlayerController);
		registerLifecycle(mDWSilenceViewController);
	}

	void registerLifecycle(IDWLifecycleListener listener) {
		if (!mDWLifecycleListeners.contains(listener)) {
			mDWLifecycleListeners.add(listener);
		}
	}

	void unregisterLifecycle(IDWLifecycleListener listener) {
		if (mDWLifecycleListeners.contains(listener)) {
			mDWLifecycleListeners.remove(listener);
		}
	}

	public void setHookStartListener(IDWHookStartListener l) {
		mDWHookStartListener = l;
	}

	/**
	 * Both hides are sticky. showCloseView below forces only the player controller's button, so
	 * the notice controller's flag stays set.
	 */
	public void hideCloseView() {
		mDWPlayerController.hideCloseView(true);
		mDWNoticeViewController.hideCloseView(true);
	}

	public void showCloseView() {
		mDWPlayerController.showCloseView(true);
	}

	//隐藏掉播放器的封面和起播按钮
	public void hidePlayView() {
		mCoverView.setVisibility(View.GONE);
		mPlayView.setVisibility(View.GONE);
	}

	public void showPlayView() {
		mCoverView.setVisibility(View.VISIBLE);
		mPlayView.setVisibility(View.VISIBLE);
	}

	public void setIDWPlayerControlListener(IDWPlayerControlListener listener) {
		mDWPlayerController.setIDWPlayerControlListener(listener);
	}

	public void showLoadingProgress() {
		mDWNoticeViewController.showLoadingProgress();
	}

	public void showNoWifiNotice() {
		mDWNoticeViewController.showNoWifiNotice();
	}

	public void showNoNetworkNotice() {
		mDWNoticeViewController.showNoNetworkNotice();
	}

	public void hideVideoNotice() {
		mDWNoticeViewController.hideVideoNotice();
	}

	public void mute(boolean isMute) {
		// While muted, the control bar is replaced by the silence bar, and unmuting reverses this.
		if (isMute) {
			mDWPlayerController.hideController();
			mDWSilenceViewController.show();
		} else {
			mDWPlayerController.showController();
			if (mDWSilenceViewController != null) {
				mDWSilenceViewController.hide();
			}
		}
	}

	public void setCloseViewClickListener(IDWCloseViewClickListener closeViewClickListener) {
		mDWPlayerController.setCloseViewClickListener(closeViewClickListener);
		mDWNoticeViewController.setCloseViewClickListener(closeViewClickListener);
	}

	public void setShareViewClickListener(IDWShareViewClickListener shareViewClickListener) {
		mDWPlayerController.setShareViewClickListener(shareViewClickListener);
	}

	public void showController() {
		mDWPlayerController.showController();
	}

	public void showPauseBtn() {
		mDWPlayerController.showPauseBtn();
	}

	public void hideController() {
		mDWPlayerController.hideController();
	}

	public boolean showing() {
		return mDWPlayerController.showing();
	}

	public ViewGroup getView() {
		return mHost;
	}

	public void destroy() {
		if (mDWLifecycleListeners != null) {
			// Only the forwarding list is emptied, so later lifecycle changes reach no
			// sub-controller.
			mDWLifecycleListeners.clear();
		}
	}

	@Override
	public void onLifecycleChanged(DWLifecycleType type) {
		mDWLifecycleType = type;
		// BEFORE brings back the cover and play button for a fresh start.
		if (mDWLifecycleType == DWLifecycleType.BEFORE) {
			mCoverView.setVisibility(View.VISIBLE);
			mPlayView.setVisibility(View.VISIBLE);
		}
		if (mDWLifecycleType == DWLifecycleType.MID_BEGIN) {
			// MID_BEGIN drops the spinner and raises the whole overlay above its siblings in the
			// parent.
			mDWNoticeViewController.hideLoadingProgress();
			mHost.bringToFront();
		}
		// Listeners are notified after this controller has updated its own views.
		for (IDWLifecycleListener listener : mDWLifecycleListeners) {
			listener.onLifecycleChanged(type);
		}
	}

	@Override
	public void onNetworkChanged(Context context, NetworkInfo netInfo) {
		// Example: a switch to an available mobile network while in MID shows the no-wifi notice;
		// the same switch during BEFORE shows nothing.
		if (netInfo != null && netInfo.isAvailable() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
				mDWLifecycleType == DWLifecycleType.MID) {
			showNoWifiNotice();
		}
	}

	private void showNoWifiDialog() {
		DialogInterface.OnClickListener definiteListener = new DialogInterface.OnClickListener() {//确定按钮的点击事件
			public void onClick(DialogInterface dialog, int which) {
				// The flag is set before playback starts, so later taps skip this dialog.
				DWSystemUtils.mIsDialogInMobile = true;
				hidePlayView();
				mContext.getVideo().startVideo();
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {//取消按钮的点击事件
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		// The cancel listener does nothing, so after cancelling, the cover and play button stay in
		// place for another try.
		mContext.getUiHelper().alert(null, "当前网络非WIFI，是否确定继续播放？", null, "确定", definiteListener, "取消",
				cancelListener, true);
	}
}
