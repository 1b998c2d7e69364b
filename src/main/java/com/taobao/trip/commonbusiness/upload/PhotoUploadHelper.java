/*
 * Uploads one or more photos for a logged-in user and reports start, failure and completion
 * through OnUploadPhotoCallback. A start call stores the photo list and checks login. It builds
 * the UploadFileWorker once from the account's session data, then runs CompressAndUploadAsyncTask,
 * which compresses each original on a background thread and queues each compressed file on the
 * main thread. NumUploadPhoto is set to the list size. It counts down once for each photo that
 * fails to compress and once for each worker finish or error callback. At zero, the photos, with
 * their upload URLs filled in, go to onUploadPhotoComplete, and mFlagUploadCompleted tells
 * cancelUndone whether a batch is still running.
 */
package com.taobao.trip.commonbusiness.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoUploadHelper {

	/**
	 * Error codes passed as the first argument of onUploadPhotoFailed.
	 */
	final public static int ErrNone = 0;
	final public static int ErrNotLogin = 1;
	final public static int ErrNoValidFile = 2;

	private ArrayList<PhotoModel> mUploadPhotos;
	private UploadFileWorker mUploadWorker;
	Context mActivity;
	public OnUploadPhotoCallback mUploadCallback;

	public void setOnUploadPhotoCallback(OnUploadPhotoCallback l) {
		mUploadCallback = l;

	}

	public PhotoUploadHelper(Context activity) {
		mActivity = activity;
	}

	/**
	 * Wraps a single photo in a new list; a null model fails at once with ErrNoValidFile, before
	 * onUploadPhotoStart is ever called.
	 */
	public void startUploadFile(PhotoModel model) {
		if (model == null) {
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			}
			return;
		}
		mUploadPhotos = new ArrayList<PhotoModel>();
		mUploadPhotos.add(model);
		uploadFile();
	}

	/**
	 * The caller's list is stored by reference, so these same PhotoModel objects later receive
	 * their upload paths and URLs and are handed back to onUploadPhotoComplete.
	 */
	public void startUploadFile(ArrayList<PhotoModel> photos) {

		if ((photos == null) || (photos.size() == 0)) {
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
			}
			return;
		}
		mUploadPhotos = photos;
		uploadFile();
	}

	/**
	 * Reports completion at once with the photos unchanged, without compressing or uploading
	 * anything.
	 */
	void uploadFile1() {
		Debug("without upload...");
		mFlagUploadCompleted = true;
		if (mUploadCallback != null) {
			mUploadCallback.onUploadPhotoComplete(mUploadPhotos);

		}
	}

	/**
	 * The start callback fires before the login check, so a logged-out user sees
	 * onUploadPhotoStart followed by onUploadPhotoFailed with ErrNotLogin.
	 */
	void uploadFile() {
		mFlagUploadCompleted = false;
		if (mUploadCallback != null) {
			mUploadCallback.onUploadPhotoStart();
		}
		Login userAccount = UniApi.getLogin();

		if ((userAccount == null) || !userAccount.hasLogin()) {
			Debug("user not login");
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "用户未登陆");
			}
			return;
		}
		// The worker is built only on the first upload and reused afterwards, so the session data
		// registered here stays the data read on that first call.
		if (mUploadWorker == null) {
			String sessionId = userAccount.getSid();
			String userEcode = userAccount.getUserEcode();
			String AlibabaId = userAccount.getUserId();
			String userNick = userAccount.getUserNick();
			Debug(AlibabaId + "/" + userNick);
			mUploadWorker = new UploadFileWorker();
			mUploadWorker.initUpload(sessionId, userEcode, AlibabaId, userNick,
					mActivity);
			mUploadWorker.setOnPhotoUploadListener(uploadListener);
		}
		// Must be set before the task runs, because onPostExecute decrements it for every photo
		// that fails to compress.
		NumUploadPhoto = mUploadPhotos.size();
		new CompressAndUploadAsyncTask().execute();

	}

	/**
	 * Called once per finished or failed upload. Example: for three photos where one fails to
	 * compress, onPostExecute takes the counter from 3 to 2, and two worker callbacks bring it to
	 * 0 so completion fires. A failed upload carries no path, so no model's URL changes.
	 */
	private void countPhotoUpload(boolean flagOk, String originalPath,
			String url) {
		if (flagOk) {
			setPhotoUrl(originalPath, url);
		}

		NumUploadPhoto--;

		// Completion fires even when some uploads failed, so callers must check each model's URL
		// to see which photos made it.
		if (NumUploadPhoto <= 0) {

			Debug("afterSelectImage [" + checkUrls() + "]");

			mFlagUploadCompleted = true;
			if (mUploadCallback != null) {
				mUploadCallback.onUploadPhotoComplete(mUploadPhotos);

			}
		}
	}

	private int NumUploadPhoto = 0;

	/**
	 * Matches on the compressed path stored by onPostExecute, not the original path, because the
	 * worker reports back the file it actually uploaded.
	 */
	private void setPhotoUrl(String originalPath, String url) {

		Debug("matchUrl [" + originalPath + "][" + url + "]");
		if (TextUtils.isEmpty(originalPath)) {
			return;
		}

		if (mUploadPhotos != null) {
			for (PhotoModel model : mUploadPhotos) {
				if (originalPath.equals(model.getUploadFilePath())) {
					model.setUploadUrl(url);

				}
			}
		}
	}

	/**
	 * Starts true so cancelUndone does nothing before any upload has begun.
	 */
	boolean mFlagUploadCompleted = true;

	/**
	 * Returns true only while a batch is running and the worker exists to drop its queued tasks;
	 * it neither notifies the callback nor touches the counter.
	 */
	public boolean cancelUndone() {

		if (mFlagUploadCompleted) {
			return false;
		}

		if (mUploadWorker != null) {
			mUploadWorker.cancelUndoneTask();
			return true;
		}
		return false;
	}

	UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(int percent) {

		}

		@Override
		public void onFinish(UploadFileInfo info, String url) {
			String path = info.getFilePath();
			Debug("Upload ok " + path + "[" + url + "]");
			File fileFrom = new File(path);
			// The reported path is the compressed copy written by the worker, so deleting it after
			// success leaves the user's original photo in place.
			fileFrom.delete();

			countPhotoUpload(true, path, url);

		}

		@Override
		public void onError(String errorType, String errorCode, String msg) {

			Debug("Upload Fail " + "errType:" + errorType + ",errCode:"
					+ errorCode + ",errMsg" + msg);
			countPhotoUpload(false, null, null);

		}

	};

	/**
	 * Builds a JSON map of uploaded URLs for the debug log only; keys count only photos that have
	 * a URL, so URLs on photos 1 and 3 give keys pict1 and pict2.
	 */
	private String checkUrls() {

		if ((mUploadPhotos == null) || (mUploadPhotos.size() == 0)) {
			return "";
		}

		HashMap<String, String> map = new HashMap<String, String>();
		int i = 0;
		for (PhotoModel pm : mUploadPhotos) {

			if (!TextUtils.isEmpty(pm.getUploadUrl())) {
				i++;
				String key = "pict" + String.valueOf(i);
				map.put(key, pm.getUploadUrl());
			}
		}
		if (map.size() > 0) {
			return JSON.toJSONString(map);
		}
		return "";
	}

	public interface OnUploadPhotoCallback {

		void onUploadPhotoComplete(ArrayList<PhotoModel> photoForUpload);

		void onUploadPhotoFailed(int code, String msg);

		void onUploadPhotoStart();

	}

	protected void Debug(String blah) {

		UniApi.getLogger().d("photoselect", blah);
	}

	/**
	 * Bitmap decoding and recompression run in doInBackground, off the main thread; queuing
	 * uploads and changing NumUploadPhoto happen in onPostExecute on the main thread.
	 */
	class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> compressFiles = new ArrayList<String>();

			Debug("cps lxy:before compress"
					+ System.currentTimeMillis());
			for (PhotoModel model : mUploadPhotos) {
				// A photo that throws gets a null entry, so it counts down like an empty path
				// and compressFiles stays the same length as mUploadPhotos.
				String compressFile = null;
				try {
					compressFile = mUploadWorker.compressFile(mActivity,
							model.getOriginalPath());
				} catch (Throwable throwable) {
					UniApi.getLogger().e("CompressAndUploadAsyncTask", throwable);
				}
				compressFiles.add(compressFile);
			}

			Debug("cps lxy:end compress"
					+ System.currentTimeMillis());

			return compressFiles;
		}

		@Override
		protected void onPostExecute(List<String> compressFiles) {
			super.onPostExecute(compressFiles);
			Debug("compressFiels "
					+ compressFiles.size() + "-" + NumUploadPhoto);
			boolean alreadyStartUpload = false;
			Debug("start upload"
					+ System.currentTimeMillis());

			// Index i ties each compressed path back to the photo at the same position, which
			// works only because doInBackground adds exactly one entry per photo.
			for (int i = 0; i < compressFiles.size(); i++) {
				String compressPath = compressFiles.get(i);
				if (!TextUtils.isEmpty(compressPath)) {
					mUploadWorker.uploadFile(compressPath);
					mUploadPhotos.get(i).setUploadFilePath(compressPath);
					alreadyStartUpload = true;
				} else {
					NumUploadPhoto--;
				}
			}
			Debug("end upload"
					+ System.currentTimeMillis());

			// When no photo compressed, no worker callback will ever arrive, so failure is
			// reported here; once any upload has started, the result comes from countPhotoUpload
			// instead.
			if (NumUploadPhoto == 0) {
				if (!alreadyStartUpload) {
					if (mUploadCallback != null) {
						mUploadCallback.onUploadPhotoFailed(ErrNoValidFile,
								"图片信息有误");
					}
				}
			}

		}
	}

}
