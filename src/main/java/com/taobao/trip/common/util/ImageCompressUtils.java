/*
 * Compresses images in two ways. The Bitmap-to-bytes methods hand the bitmap to the native
 * JniFalconImg library with a level chosen from the network type, and they return null on failure.
 * The compress methods decode or take a bitmap, shrink it so its longest side is at most maxKB
 * pixels, and write it as JPEG or PNG through saveBitmap under the external cache dir. Output made
 * from a source path is named by the SHA-1 of that path and reused when present. One lazily
 * created instance serves every caller.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.util.Log;

import com.alipay.android.phone.falcon.img.JniFalconImg;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCompressUtils {

    private Context mContext;

    private static final String TAG = ImageCompressUtils.class.getSimpleName();

    private static ImageCompressUtils sJourneyImageUtils;

    private String COMPRESS_DIR;


    /**
     * A failed native load is only logged; later native calls then throw and the byte methods
     * return null.
     */
    private ImageCompressUtils() {
        try {
            JniFalconImg.initJni();
        } catch (Throwable throwable) {
            UniApi.getLogger().d(TAG, "load falconImg so failed." + throwable.toString());
        }

        mContext = StaticContext.context();
        COMPRESS_DIR = mContext.getExternalCacheDir() + File.separator + ".common";
    }

    public byte[] CompressImageBitmapWithSize(Bitmap bitmap, int width, int height){
        // The level comes from the network label given by Utils: WF gives 2, 4G or 3G gives 1, and
        // anything else gives 0. CompressImageBitmapDefault uses the same mapping.
        int compressLevel = 1;
        String netNameType = "";
        netNameType = Utils.getWifiOr2gOr3G(mContext);
        if ("WF".equals(netNameType)) {
            compressLevel = 2;
        }else if("4G".equals(netNameType) || "3G".equals(netNameType)){
            compressLevel = 1;
        }else{
            compressLevel = 0;
        }

        UniApi.getLogger().d(TAG, "networkType is " + netNameType + ",compressLevel is " + compressLevel + ","+height+","+width);
        byte[] byteResult = null;
        try {
            // Any Throwable, including one from a failed native load, leaves byteResult null.
            byteResult = JniFalconImg.CompressImageBitmapSizenew(bitmap, width, height, compressLevel, 0);
        } catch (Throwable t) {
            UniApi.getLogger().d(TAG, "CompressImageBitmapWithSize compress bitmap with JNI so error");
            UniApi.getLogger().d(TAG, t.toString());
        }
        // Returns null if the JNI call fails.
        return byteResult;
    }

    public byte[] CompressImageBitmapDefault(Bitmap bitmap){
        String netNameType = "";
        netNameType = Utils.getWifiOr2gOr3G(mContext);
        int compressLevel = 1;
        if ("WF".equals(netNameType)) {
            compressLevel = 2;
        }else if("4G".equals(netNameType) || "3G".equals(netNameType)){
            compressLevel = 1;
        }else{
            compressLevel = 0;
        }
        UniApi.getLogger().d(TAG, "networkType is " + netNameType + ",compressLevel is " + compressLevel);
        byte[] byteResult = null;
        try {
            byteResult = JniFalconImg.CompressImageBitmapDefaultnew(bitmap, compressLevel, 0);
        } catch (Throwable t) {
            UniApi.getLogger().d(TAG, "CompressImageBitmapDefault compress bitmap with JNI so error");
            UniApi.getLogger().d(TAG, t.toString());
        }

        return byteResult;
    }

    /**
     * Locks on the class so the constructor, with its native init, runs once.
     */
    public static ImageCompressUtils getInstance() {
        synchronized (ImageCompressUtils.class) {
            if (sJourneyImageUtils == null) {
                sJourneyImageUtils = new ImageCompressUtils();
            }
        }
        return sJourneyImageUtils;
    }


    public String compress(String sourcePath, int quality) {
        return compress(sourcePath, quality, 1024);
    }

    /**
     * Returns the new file path on success and an empty string if the image cannot be decoded. It
     * returns the source path if saving fails or an exception is thrown.
     */
    public String compress(String sourcePath, int quality, int maxKB) {
        try {
            String extend = ".jpg";
            // The suffix test is case-sensitive, so .PNG takes the JPEG branch and gets a .jpg
            // name.
            if(sourcePath.endsWith(".png")){
                extend = ".png";
            }
            if (!new File(COMPRESS_DIR).exists()) {
                new File(COMPRESS_DIR).mkdirs();
            }
            String dest = COMPRESS_DIR + SHA1(sourcePath) + extend;
            // The cache key is the source path only, so a second call with another quality or
            // maxKB returns the earlier file unchanged.
            if (new File(dest).exists()) {
                return dest;
            }
            CompressFormat format = CompressFormat.PNG;
            if (sourcePath.endsWith(".png")) {
                Bitmap bm = resizeBitmap(sourcePath, maxKB);
                format = CompressFormat.PNG;

                if (bm == null) {
                    return "";
                }

                boolean saved = saveBitmap(new File(dest), bm, quality, format);
                bm.recycle();
                // A failed save deletes any partial output, so the cache check above never returns
                // it later.
                if (!saved) {
                    new File(dest).delete();
                    return sourcePath;
                }
                return dest;
            } else {
                Bitmap bm = resizeBitmap(sourcePath, maxKB);
                format = CompressFormat.JPEG;
                if (bm == null) {
                    return "";
                }

                boolean saved = saveBitmap(new File(dest), bm, quality, format);
                bm.recycle();
                if (!saved) {
                    new File(dest).delete();
                    return sourcePath;
                }
                return dest;
            }

        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return sourcePath;
    }



    /**
     * Unlike the path version, the output name uses the current time, so nothing is reused. The
     * given bitmap is recycled in all non-null cases, either here or inside getScaledBitmap, so
     * callers must not draw it afterwards.
     */
    public String compress(Bitmap bm, int quality, int maxKB) {
        if(null == bm){
            return null;
        }
        if (!new File(COMPRESS_DIR).exists()) {
            new File(COMPRESS_DIR).mkdirs();
        }

        int rawWidth = bm.getWidth();
        int rawHeight = bm.getHeight();
        int inSampleSize = 1;
        // The sample size only acts as a flag here: any value above 1 means the longest side
        // exceeds maxKB, and getScaledBitmap then scales straight to maxKB.
        if ((Math.max(rawWidth, rawHeight)) > maxKB * 4) {
            inSampleSize = 8;
        } else if ((Math.max(rawWidth, rawHeight)) > maxKB * 2) {
            inSampleSize = 4;
        } else if ((Math.max(rawWidth, rawHeight)) > maxKB) {
            inSampleSize = 2;
        }
        if (inSampleSize != 1) {
            try {
                bm = getScaledBitmap(bm, maxKB);
            } catch (OutOfMemoryError error) {
                Log.w("StackTrace", error);
            }
        }
        String dest = COMPRESS_DIR + System.currentTimeMillis() + ".jpg";

        boolean saved = saveBitmap(new File(dest), bm, quality, CompressFormat.JPEG);
        bm.recycle();
        // Returns null on failure, unlike the path version, which falls back to the source path.
        if (!saved) {
            new File(dest).delete();
            return null;
        }
        return dest;
    }


    /**
     * Hashes the ISO-8859-1 bytes of the string; each char becomes one byte, so inStr.length()
     * matches the byte count. It gives 40 lowercase hex chars, or null if the algorithm or charset
     * is unavailable.
     */
    public static String SHA1(String inStr) {
        MessageDigest md ;
        String outStr = null;
        byte[] digest = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            digest = new byte[40];
            md.update(inStr.getBytes("iso-8859-1"), 0, inStr.length());
            digest = md.digest();
        } catch (NoSuchAlgorithmException nsae) {
            Log.w("StackTrace", nsae);
        } catch (UnsupportedEncodingException uee) {
            Log.w("StackTrace", uee);
        }

        if (digest == null) {
            return null;
        }

        outStr = convertToHex(digest);
        return outStr;

    }

    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking after the unsigned shift drops sign extension: byte 0xA5 is -91, and -91 >>>
            // 4 masked gives 10, written as 'a'; the low nibble 5 then gives '5'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    buf.append((char) ('0' + halfbyte));
                } else {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = data[i] & 0x0F;

            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }


    public  Bitmap resizeBitmap(String path, int maxKB) {
        Options options = new Options();
        // The first pass reads only the dimensions and allocates no pixels. An undecodable file
        // reports -1 sizes, so the sample size stays 1.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        Bitmap bm = null;
        BitmapFactory.decodeFile(path, options);
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;
        int inSampleSize = 1;
        // Power-of-two sample from the longest side. For example, with maxKB 1024, 5000 gives 8,
        // 3000 gives 4, 1500 gives 2 and 1000 stays 1.
        if ((Math.max(rawWidth, rawHeight)) > maxKB * 4) {
            inSampleSize = 8;
        } else if ((Math.max(rawWidth, rawHeight)) > maxKB * 2) {
            inSampleSize = 4;
        } else if ((Math.max(rawWidth, rawHeight)) > maxKB) {
            inSampleSize = 2;
        }
        options.inPreferredConfig = Config.ARGB_8888;

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        try {
            bm = BitmapFactory.decodeFile(path, options);
            if (inSampleSize != 1) {

                // Sampling is coarse, so the result is then scaled to a longest side of exactly
                // maxKB. This can enlarge it: 5000 sampled by 8 is 625, which is then scaled to
                // 1024.
                return  getScaledBitmap(bm, maxKB);
            }
            return bm;
        } catch (OutOfMemoryError e) {

            // On out of memory, decoding is retried at twice and then four times the sample size.
            // These results skip the exact scaling, and null is returned if every attempt fails.
            options.inSampleSize = inSampleSize * 2;
            try {
                bm = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {

                options.inSampleSize = inSampleSize * 4;
                try {
                    bm = BitmapFactory.decodeFile(path, options);

                } catch (Throwable e3) {
                    Log.w("StackTrace", e3);
                }
            }
            return bm;
        }

    }



    /**
     * Keeps the aspect ratio with the longer side set to maxKB; for example, 4000x3000 at 1024
     * gives a ratio of 0.256 and 1024x768. Square images take the height branch.
     */
    private Bitmap getScaledBitmap(Bitmap bm, int maxKB) {
        Bitmap result = null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newHeight = maxKB;
        int newWidth = maxKB;
        if (width > height) {
            float ratio = maxKB * 1.0f / width;
            newHeight = (int) (ratio * height);
        } else {
            float ratio = maxKB * 1.0f / height;
            newWidth = (int) (ratio * width);
        }
        // On out of memory the source is returned untouched; other errors recycle it and rethrow.
        try {
            result = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        } catch (OutOfMemoryError error) {
            Log.w("StackTrace", error);
            return bm;
        } catch (Throwable t) {
            if (bm != null) {
                bm.recycle();
            }
            throw t;
        }
        // The source is recycled only when a new bitmap was made, since createScaledBitmap may
        // return the same object.
        if (result != bm) {
            bm.recycle();
        }
        return result;
    }

    /**
     * Writes only when external storage is mounted and returns true only if compress reported
     * success. On FileNotFoundException any existing file is deleted here; on other failures
     * callers delete it.
     */
    private boolean saveBitmap(File f, Bitmap bm, int quality, CompressFormat format) {
        if (isSdcardAvaliable()) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(f);
                boolean result = bm.compress(format, quality, fos);
                fos.flush();
                fos.close();
                if (result) {
                    return true;
                }
            } catch (FileNotFoundException e) {
                Log.w("StackTrace", e);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        } else {
            UniApi.getLogger().e(TAG, "debug:isSdcardAvaliable unavaliable"
            );
        }
        return false;

    }


    public boolean isSdcardAvaliable() {

        // Compares against MEDIA_MOUNTED, so read-only storage counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


}
