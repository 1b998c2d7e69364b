/*
 * Reads a channel id from the installed package's zip comment: the JSON field "t" is decoded by
 * StringXOR with the given secret, trimmed and cached in a static field.
 */
package mivevan.android.environment.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import mivevan.android.common.utils.StringXOR;
import mivevan.android.common.utils.ZipUtils;

public class ZipCommentTtid {

    public static final String ZIP_COMMENT_TTID_TYPE = "zipComment";
    private static String mZipTTID;

    public static String getChannelId(Context context, String secret) {

        // Only a non-null decoded value is cached; an empty "t" or a null decode leaves the field
        // null, so later calls read the comment again.
        if (mZipTTID == null) {
            JSONObject zipJSON = ZipUtils.getPackageComment(context);
            String ttid = zipJSON.optString("t");
            if (!TextUtils.isEmpty(ttid)) {
                mZipTTID = StringXOR.decode(ttid, secret);
                if (mZipTTID != null) {
                    mZipTTID = mZipTTID.trim();
                }
            }
        }

        return mZipTTID;
    }
}
