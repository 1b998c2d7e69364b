package com.taobao.trip.flutter_travel_share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import mivevan.android.context.StaticContext;

public class FlutterTravelShareImageManager {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1291594390);
    }

    public static void saveBitmap(Bitmap bitmap){
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("a.(Landroid/graphics/Bitmap;)V", new Object[]{bitmap});
            return;
        }
        // The image goes into the album through MediaStore, which scoped storage allows and
        // which shows it in the gallery.
        ContentResolver resolver = StaticContext.context().getContentResolver();

        Date date = new Date(System.currentTimeMillis());
        // Second resolution: two saves within the same second ask for the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDate = sdf.format(date);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, currentDate + ".JPEG");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            OutputStream outputStream = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            // Quality 100 is the maximum the JPEG encoder accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Close is skipped if compress throws, since it sits inside the try.
            outputStream.close();
        } catch (Exception e) {
            // saving is best effort; failures are ignored
        }
    }
}
