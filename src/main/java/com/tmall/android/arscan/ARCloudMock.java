package com.tmall.android.arscan;

import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.wireless.finderar.base.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies a canned recognition result. It does so only when BuildConfig.DEBUG is set and the mock
 * file exists, in which case the file's JSON is parsed with ARCloudResult.parse. It returns null
 * otherwise or on a JSON error.
 */
public class ARCloudMock {

	/**
	 * A relative path, so java.io.File resolves it against the process working directory.
	 */
	private static final String MOCK_FILE_PATH = "sdcard/TMARCloudResult.txt";

	public static ARCloudResult getMockResult() {
		if (!BuildConfig.DEBUG) {
			return null;
		}
		String path = MOCK_FILE_PATH;
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			String result = FileUtil.read(path);
			JSONObject jsonObject = new JSONObject(result);

			ARCloudResult arCloudResult = ARCloudResult.parse(jsonObject);

			return arCloudResult;
		} catch (JSONException e) {
			return null;
		}
	}
}
