/*
 * Lets the image loader read images from content URIs. isSupported accepts only strings that start
 * with the content scheme, and handleScheme opens those URIs through the context's content
 * resolver. The stream and its available() byte count are wrapped together in a ResponseData.
 */
package mivevan.android.phenix;

import android.content.Context;
import android.net.Uri;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentUriSchemeHandler implements LocalSchemeHandler {
    private static final String CONTENT_SCHEME = "content://";

    private Context mContext;

    public ContentUriSchemeHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isSupported(String uriString) {
        return uriString != null && uriString.startsWith(CONTENT_SCHEME);
    }

    @Override
    public ResponseData handleScheme(String uriString) throws IOException {
        // Returns null instead of a response when there is no context or resolver to open the URI
        // with.
        if (mContext == null || mContext.getContentResolver() == null) {
            return null;
        }
        InputStream inputStream =
                mContext.getContentResolver().openInputStream(Uri.parse(uriString));
        // available() counts only the bytes readable without blocking, so size can be less than
        // the whole content; a null stream gives size 0.
        int size = (inputStream == null ? 0 : inputStream.available());
        return new ResponseData(inputStream, size);
    }

    private ByteArrayInputStream parse(OutputStream os) throws Exception {
        ByteArrayOutputStream outPutStream = (ByteArrayOutputStream) os;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outPutStream.toByteArray());
        return inputStream;
    }
}
