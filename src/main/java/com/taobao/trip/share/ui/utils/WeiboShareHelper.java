/*
 * Lazily created singleton that shares text, text with an image, or a local image to Weibo by
 * firing an explicit ACTION_SEND intent at Weibo's composer activity. It keeps the context passed
 * to the first instance() call. Each method builds its own intent and logs any failure to start
 * the activity instead of throwing.
 */
package com.taobao.trip.share.ui.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import mivevan.android.uniapi.UniApi;

import java.io.File;

public class WeiboShareHelper {
    private Context mContext;
    private static WeiboShareHelper mInstance;

    /**
     * Package and activity that every share intent targets explicitly, so no chooser is shown.
     */
    private String packageName = "com.sina.weibo";
    private String shareActivity = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    private WeiboShareHelper(Context context) {
        mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static WeiboShareHelper instance(Context context) {
        if (mInstance == null) {
            mInstance = new WeiboShareHelper(context);
        }
        return mInstance;
    }

    private String replaceShareName(String text){
        return text.replaceAll("@飞猪", "@飞猪");
    }

    // 分享文本和图片
    public void sendWebPageMessage(String title, String desc, String url, String imagePath) {
        try{
            // Title, description and URL are joined with single spaces into the shared text; a
            // null part appears as "null".
            String shareUrl = String.format("%s %s %s", title, desc, url);
            Intent intent = new Intent(Intent.ACTION_SEND, null);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, replaceShareName(shareUrl));
            intent.setType("image/*");
            // Required because the start may be made from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.taobao.trip.fileprovider",new File(imagePath)));
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            }
            intent.setComponent(new ComponentName(packageName, shareActivity));
            mContext.startActivity(intent);
        }catch (Exception e){
            UniApi.getLogger().e("WeiboShareHelper", e.getMessage(), e);
        }
    }

    // 分享文本

    public void sendTextMessage(String content){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND, null);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(packageName, shareActivity));
            mContext.startActivity(intent);
        }catch (Exception e){
            UniApi.getLogger().e("WeiboShareHelper", e.getMessage(), e);
        }
    }

    // 分享图片
    public void sendLocalImage(String imagePath){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND, null);
            intent.setType("image/*");
            // setFlags replaces all existing flags, so it must run before the addFlags call below
            // that adds the read grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.taobao.trip.fileprovider",new File(imagePath)));
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            }
            intent.setComponent(new ComponentName(packageName, shareActivity));
            mContext.startActivity(intent);
        }catch (Exception e){
            UniApi.getLogger().e("WeiboShareHelper", e.getMessage(), e);
        }
    }

}
