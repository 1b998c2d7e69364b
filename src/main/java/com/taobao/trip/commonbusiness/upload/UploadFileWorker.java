/*
 * Compresses image files into a local upload folder, submits them to the mtop file upload manager,
 * and relays its callbacks to one OnPhotoUploadListener. initUpload must run before uploadFile or
 * cancelUndoneTask. It registers the session with the SDK, stores the owner nick, creates the
 * pending-upload list, and builds the one listener given to every task. uploadFile records each
 * task in mUploadFiles, the listener removes it there when it finishes, and cancelUndoneTask asks
 * the manager to remove the tasks still listed.
 */
package com.taobao.trip.commonbusiness.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.ImageCompressUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * use for mtop upload service
 */
public class UploadFileWorker {

	/**
	 * Business code set on every upload task.
	 */
	public static final String MtopUploadBiz = "alitrip";

	private OnPhotoUploadListener mOnPhotoUploadListener;
	private String ownerNick = "";

	public UploadFileWorker() {
	}

	/**
	 * Must run first: uploadFile and cancelUndoneTask depend on the list and the listener created
	 * here.
	 */
	public void initUpload(String sessionId, String userEcode, String userId,
			String userNick, Context ctx) {

		SDKUtils.registerSessionInfo(sessionId, userEcode, userId);
		ownerNick = userNick;
		mUploadFiles = new ArrayList<UploadFileInfo>();

		mUploadListener = new FileUploadBaseListener() {

			@Override
			public void onStart() {
				if (mOnPhotoUploadListener != null) {
					mOnPhotoUploadListener.onStart();
				}
			}

			@Override
			public void onProgress(int progress) {
				if (mOnPhotoUploadListener != null) {
					mOnPhotoUploadListener.onProgress(progress);
				}
			}

			@Override
			public void onFinish(UploadFileInfo info, String response) {
				// Drops the finished file from the pending list by path, so cancelUndoneTask no
				// longer tries to remove it; breaking right after remove keeps the for-each
				// iterator from being advanced over a modified list.
				if ((info != null) && !TextUtils.isEmpty(info.getFilePath())) {

					int index = 0;
					for (UploadFileInfo fi : mUploadFiles) {
						if (info.getFilePath().equals(fi.getFilePath())) {
							mUploadFiles.remove(index);
							break;
						}
						index++;
					}

				}

				if (mOnPhotoUploadListener != null) {

					mOnPhotoUploadListener.onFinish(info, response);

				}

			}

			// These two overloads are left empty, so only the three-argument onError and the
			// two-argument onFinish reach the listener.
			@Override
			public void onError(String errCode, String errMsg) {

			}

			@Override
			public void onError(String errorType, String errorCode, String msg) {
				if (mOnPhotoUploadListener != null) {
					mOnPhotoUploadListener.onError(errorType, errorCode,
							msg);
				}
			}

			@Override
			public void onFinish(String response) {
			}

		};
	}

	public void setOnPhotoUploadListener(OnPhotoUploadListener l) {
		mOnPhotoUploadListener = l;

	}

	/*
	 *  try to compress image
	 */
	private int MAX_COMPRESS_HEIGHT = 1280;
	/**
	 * Bounding box for the sampled decode; the image is reduced by powers of two toward it, not
	 * scaled exactly to it.
	 */
	private int MAX_COMPRESS_WIDTH = 1280;

	/**
	 * Always false, so compressFile always takes the plain JPEG path in compressFile_.
	 */
	public boolean isUseSDKCompress() {
		return false;
	}

	/**
	 * Returns the compressed copy's path, or null when the source path is empty or missing,
	 * decoding yields no bitmap, or writing fails; callers treat null as a photo that cannot be
	 * uploaded.
	 */
	public String compressFile(Context context, String originalPath) {

		Debug("compress source [" + originalPath + "]");

		if (!isValidFile(originalPath)) {
			return null;
		}

		Bitmap bmp = Utilz.decodeSampledBitmapFromFile(originalPath,
				MAX_COMPRESS_WIDTH, MAX_COMPRESS_HEIGHT);
		// The "tmp_" prefix keeps the output name apart from the source; a hash of the full path
		// keeps two sources with the same file name in different folders apart.
		File source = new File(originalPath);
		String compressFileName = "tmp_" + Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.getName();
		return compressFile(context, bmp, compressFileName);
	}

	private String compressFile(Context context, Bitmap bmp, String fname) {
		if (isUseSDKCompress()) {
			return compressFile_InSDK(context, bmp, fname);
		}
		return compressFile_(context, bmp, fname);
	}

	/**
	 * Writes JPEG at quality 80 into the upload folder, overwriting any file of the same name; a
	 * stream error gives null.
	 */
	private String compressFile_(Context context, Bitmap bmp, String fname) {

		if ((bmp == null) || (context == null)) {
			return null;
		}

		String upTo = Utilz.getFullFileName(context, "upload", fname);
		Debug("compressFile [" + upTo + "]");

		try {

			FileOutputStream fos = new FileOutputStream(upTo);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			return upTo;

		} catch (FileNotFoundException e) {
			Log.w("StackTrace", e);
			Debug("err " + e.getMessage());

		} catch (IOException e) {
			Log.w("StackTrace", e);
			Debug("err2 " + e.getMessage());

		}
		return null;

	}

	private static final String TAG = "UploadFileWorker";

	/**
	 * Uses the size-aware compressor when one side is at least twice the other, otherwise the
	 * default one; a null byte result still leaves an empty file and returns its path.
	 */
	private String compressFile_InSDK(Context context, Bitmap bmp,
			String fname) {

		if ((bmp == null) || (context == null)) {
			return null;
		}

		String upTo = Utilz.getFullFileName(context, "upload", fname);
		Debug("compressFile [" + upTo + "]");

		try {

			FileOutputStream fos = new FileOutputStream(upTo);
			UniApi.getLogger().d(TAG, "before compress");
			byte[] bytes = null;
			if (isSuperHeight(bmp) || isSuperWidth(bmp)) {
				bytes = ImageCompressUtils.getInstance()
						.CompressImageBitmapWithSize(bmp, bmp.getWidth(),
								bmp.getHeight());
			} else {
				bytes = ImageCompressUtils.getInstance()
						.CompressImageBitmapDefault(bmp);
			}
			UniApi.getLogger().d(TAG, "after compress");
			UniApi.getLogger().d(TAG,
					"size is " + (bytes == null ? 0 : bytes.length));
			UniApi.getLogger().d(
					TAG,
					"Bitmap Info"
							+ (bmp == null ? 0 : (bmp.getWidth() + ","
									+ bmp.getHeight())));
			if (bytes != null) {
				fos.write(bytes);
			}
			fos.flush();
			fos.close();
			return upTo;

		} catch (FileNotFoundException e) {
			Log.w("StackTrace", e);
			Debug("err " + e.getMessage());

		} catch (IOException e) {
			Log.w("StackTrace", e);
			Debug("err2 " + e.getMessage());

		}
		return null;

	}

	/**
	 * Example: 2560x1280 gives a ratio of 2.0, which counts as super wide because the test is >=
	 * 2.
	 */
	private boolean isSuperWidth(Bitmap bmp) {
		float ratio = (float) bmp.getWidth() / bmp.getHeight();
		if (ratio >= 2) {
			return true;
		}
		return false;
	}

	private boolean isSuperHeight(Bitmap bmp) {
		float ratio = (float) bmp.getHeight() / bmp.getWidth();
		if (ratio >= 2) {
			return true;
		}
		return false;
	}

	List<UploadFileInfo> mUploadFiles;
	FileUploadBaseListener mUploadListener;

	/**
	 * Empty or missing paths are skipped without any listener call. Otherwise the task is recorded
	 * in mUploadFiles before it reaches the manager, so cancelUndoneTask can find it.
	 */
	public void uploadFile(String path) {

		if (!isValidFile(path)) {
			return;
		}

		Debug("file:" + path);
		UploadFileInfo info = new UploadFileInfo();
		info.setFilePath(path);
		info.setBizCode(MtopUploadBiz);
		info.setOwnerNick(ownerNick);

		mUploadFiles.add(info);

		FileUploadMgr.getInstance().addTask(info, mUploadListener);

	}

	boolean isValidFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		File f = new File(path);
		return f.exists();
	}

	/**
	 * Removes every task not yet reported finished; tasks that ended with an error stay listed,
	 * since only onFinish removes entries.
	 */
	public void cancelUndoneTask() {
		Debug("cancelUndoneTask count: " + mUploadFiles.size());

		for (UploadFileInfo info : mUploadFiles) {
			FileUploadMgr.getInstance().removeTask(info);
		}

	}

	public interface OnPhotoUploadListener {
		void onStart();

		void onProgress(int progress);

		void onFinish(UploadFileInfo info, String url);

		void onError(String errType, String errCode, String errMsg);
	}

	void Debug(String blah) {
		UniApi.getLogger().d("photoselect", blah);
	}

}
