package com.taobao.trip.flutter_travel_share;

import android.graphics.Bitmap;
import android.os.Environment;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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
        // Writes to the root of external storage, not to an app directory.
        String dir = Environment.getExternalStorageDirectory().toString();

        Date date = new Date(System.currentTimeMillis());
        // Second resolution: two saves within the same second use the same name and the later
        // overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDate = sdf.format(date);

        File file = new File(dir, currentDate + ".JPEG");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // Quality 100 is the maximum the JPEG encoder accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Close is skipped if compress throws, since it sits inside the try.
            outputStream.close();
        } catch (Exception e) {
            // saving is best effort; failures are ignored
        }
    }
}
