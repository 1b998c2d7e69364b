/*
 * Builds the notice overlay from a layout: a loading spinner, a retry icon with message text, and
 * a close button. The owning DWPlayerControlViewController drives it through showLoadingProgress,
 * showNoWifiNotice, showNoNetworkNotice and hideVideoNotice, and it also reacts to video lifecycle
 * events such as start, play, prepared, error and screen changes. Close-button visibility depends
 * on the shared mHideCloseView flag: a sticky hide sets it, and only a forced show clears it. A
 * tap on the retry icon checks the network, asks the video to retry and switches back to the
 * spinner.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.utils.NetworkUtils;

class DWNoticeViewController implements IDWVideoLifecycleListener {

	private AvContext mDWContext;
	private ViewGroup mHost;
	private Animation mAnimation;
	private ProgressBar mLoadingProgress;
	private ImageView mRetryImg;
	private TextView mNoticeTv;
	private ImageView mIvClose;
	/**
	 * Set by hideCloseView(true). While it is true, showCloseView(false) and every hideCloseView
	 * call return at once; only showCloseView(true) resets it.
	 */
	private boolean mHideCloseView = false;//关闭按钮是否保持隐藏
	/**
	 * When its hook returns true, the close click is consumed and closeVideo is not called.
	 */
	private IDWCloseViewClickListener mCloseViewClickListener;

	DWNoticeViewController(AvContext context) {
		mDWContext = context;
		initView();
	}

	public View getView() {
		return mHost;
	}

	private void initView() {
		// Inflated with no parent, so the layout params come from the caller that adds it, here
		// MATCH_PARENT with centre gravity.
		mHost = (ViewGroup) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.multimedia_tbavsdk_video_notice, null, false);
		mLoadingProgress = (ProgressBar) mHost.findViewById(R.id.tbavsdk_video_loading);//加载框
		mLoadingProgress.setIndeterminateDrawable(mDWContext.getActivity().getResources().getDrawable(R.drawable.tbavsdk_video_loading));

		// 加载框动画
		mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn every 600 ms with a linear interpolator gives a constant spin speed.
		mAnimation.setDuration(600);
		mAnimation.setInterpolator(new LinearInterpolator());
		// INFINITE repeats forever; the spinner stops only through clearAnimation in hideLoadingProgress
		// or showRetryButton.
		mAnimation.setRepeatCount(Animation.INFINITE);

		mRetryImg = (ImageView) mHost.findViewById(R.id.tbavsdk_video_retry_img);//重试图标
		mRetryImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network there is no retry; the no-network message is shown instead.
				if (!NetworkUtils.isNetworkAvailable(mDWContext.getActivity())) {
					showNoNetworkNotice();
					return;
				}
				mDWContext.getVideo().retryVideo();
				// The spinner replaces the retry icon and text as soon as the retry is requested.
				showLoadingProgress();
			}
		});
		mNoticeTv = (TextView) mHost.findViewById(R.id.tbavsdk_video_notice_tv);//重试提示
		mIvClose = (ImageView) mHost.findViewById(R.id.video_controller_close);
		mIvClose.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (mCloseViewClickListener != null) {
					if (mCloseViewClickListener.hook()) {
						return;
					}
				}
				mDWContext.getVideo().closeVideo();
			}
		});
	}

	/**
	 * 展示关闭按钮
	 *
	 * @param isContainSystem 是否忽略隐藏标记强制显示
	 */
	void showCloseView(boolean isContainSystem) {
		// Example: after hideCloseView(true), a showCloseView(false) call stops here, while
		// showCloseView(true) gets through and clears the sticky flag.
		if ((mIvClose == null || mHideCloseView) && !isContainSystem) {
			return;
		}
		mHideCloseView = false;
		// In full screen the flag is still cleared, but the button's visibility is left unchanged.
		if (mDWContext.getVideo().isFullScreen()) {
			return;
		}
		mIvClose.setVisibility(View.VISIBLE);
	}

	/**
	 * Passing true makes the hide sticky. Because of the early return, a later
	 * hideCloseView(false) cannot clear that state.
	 */
	void hideCloseView(boolean isSysteming) {
		if (mHideCloseView) {
			return;
		}
		if (mIvClose != null && mIvClose.getVisibility() != View.GONE) {
			mIvClose.setVisibility(View.GONE);
		}
		mHideCloseView = isSysteming;
	}

	void setCloseViewClickListener(IDWCloseViewClickListener clickListener) {
		mCloseViewClickListener = clickListener;
	}

	/**
	 * 显示加载框
	 */
	void showLoadingProgress() {
		if (mHost == null || mDWContext == null) {
			return;
		}
		mRetryImg.setVisibility(View.GONE);
		mNoticeTv.setVisibility(View.GONE);
		// This hide is not sticky, so the button can come back with a plain showCloseView(false).
		hideCloseView(false);
		if (mAnimation != null) {
			// The animation is attached first and then started, so the spinner turns as soon as it
			// becomes visible.
			mLoadingProgress.setAnimation(mAnimation);
			mAnimation.start();
		}
		mLoadingProgress.setVisibility(View.VISIBLE);

		mHost.setVisibility(View.VISIBLE);
		mHost.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
	}

	/**
	 * 隐藏加载框+隐藏提示view
	 */
	void hideVideoNotice() {
		if (mHost != null && mHost.getVisibility() != View.GONE) {
			mHost.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示提示文案（wifi）
	 */
	void showNoWifiNotice() {
		if (mHost == null || mDWContext == null) {
			return;
		}
		mNoticeTv.setText(mDWContext.getActivity().getResources().getString(R.string.tbavsdk_networktips));
		mNoticeTv.setVisibility(View.VISIBLE);
		// The close button is hidden in full screen and offered in normal screen.
		if (mDWContext.isFullScreen()) {
			hideCloseView(false);
		} else {
			showCloseView(false);
		}

		mHost.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
		mHost.setVisibility(View.VISIBLE);
		if (mDWContext.isMute()) {
			// When muted, the whole overlay is hidden 5000 ms later on the main thread, whatever
			// it is showing by then.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					DWNoticeViewController.this.mHost.setVisibility(View.GONE);
				}
			}, 5000);
		}
	}

	/**
	 * 显示提示文案(重试)
	 */
	void showNoNetworkNotice() {
		showRetryButton(mDWContext.getActivity().getString(R.string.tbavsdk_nonetwork_state));
	}

	@Override
	public void onVideoStart() {
		hideLoadingProgress();
		hideCloseView(false);
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		if (mRetryImg != null) {
			mRetryImg.setOnClickListener(null);
			mDWContext = null;
		}
	}

	/**
	 * 显示提示(重试)
	 *
	 * @param text 重试文案
	 */
	private void showRetryButton(String text) {
		// After destroy sets mDWContext to null, this becomes a no-op.
		if (mHost != null && mDWContext != null) {
			mHost.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
			showCloseView(false);
			mRetryImg.setVisibility(View.VISIBLE);
			mNoticeTv.setText(text);
			// The spinner's endless rotation is cleared before the spinner is hidden.
			mLoadingProgress.clearAnimation();
			mLoadingProgress.setVisibility(View.GONE);

			mHost.setVisibility(View.VISIBLE);
			mNoticeTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏loadingview
	 */
	void hideLoadingProgress() {
		// The show methods check for null first, but this one dereferences mDWContext directly, so
		// it relies on the context still being set.
		mLoadingProgress.clearAnimation();
		mLoadingProgress.setVisibility(View.GONE);
		// The host stays visible but turns transparent, so any notice text keeps showing over the
		// video.
		mHost.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.tbavsdk_transparent));
	}

	@Override
	public void onVideoPlay() {
		hideLoadingProgress();
		mNoticeTv.setVisibility(View.GONE);
	}

	@Override
	public void onVideoClose() {

	}

	@Override
	public void onVideoSeekTo(int progress) {

	}

	@Override
	public void onVideoPause(boolean isOnPause) {

	}

	@Override
	public void onVideoComplete() {

	}

	@Override
	public void onVideoProgressChanged(int currentPositionSec, int durationSec, int percent) {

	}

	@Override
	public void onVideoFullScreen() {

	}

	@Override
	public void onVideoPreFullScreen() {
		hideCloseView(false);
	}

	@Override
	public void onVideoPreNormalScreen() {

	}

	@Override
	public void onVideoNormalScreen() {
		// When returning to normal screen, the close button follows the notice text: text showing
		// means the button is offered, otherwise it is hidden.
		if (mNoticeTv.getVisibility() == View.GONE) {
			hideCloseView(false);
		} else {
			showCloseView(false);
		}
	}

	@Override
	public void onVideoError(Object IRemoteBaseListener, int what, int extra) {
		// With a network, the method waits 2000 ms on a Handler tied to the calling thread's
		// looper before deciding. Without one, the no-network retry notice appears immediately.
		if (NetworkUtils.isNetworkAvailable(mDWContext.getActivity())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The controller may have been destroyed during the delay.
					if (mDWContext == null) {
						return;
					}
					// The error notice appears only if the video state still equals 3 when the
					// delay ends.
					if (mDWContext.getVideo().getVideoState() != 3) {
						return;
					}
					showRetryButton(mDWContext.getActivity().getString(R.string.dw_tbavsdk_error_io));

				}
			}, 2000);
		} else {
			showNoNetworkNotice();
		}

	}

	@Override
	public void onVideoInfo(Object IRemoteBaseListener, int what, int extra) {

	}

	@Override
	public void onVideoPrepared(Object IRemoteBaseListener) {
		hideLoadingProgress();
	}
}
