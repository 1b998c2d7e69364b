/*
 * Picks a CDN image size suffix from a fixed table of named sizes, and reads or strips such
 * suffixes in existing URLs. The table is a JSON string that is parsed into thumbnail_config on
 * first use. getBestCdnSizeSuffix(int, int) scans it for sizes that cover the requested box, keeps
 * each hit in cachedBestCdn, and is the base that getBestCdnUrl and the two longer overloads all
 * call. The five-argument overload can drop "xz" and may add a "_.webp" ending, depending on PNG
 * detection. The remaining methods pull the last size-like token out of a URL, or cut a recognized
 * suffix out of it.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * Maps each suffix key to its "width,height" in pixels: the key is the text that gets appended
     * to a URL, and the value drives the size match. Entries whose height is 0 have zero area, so
     * they can never pass the fill test against a non-zero request. Keys ending in "xz" carry the
     * same dimensions as their plain twin, so both get the same fill.
     */
    private static final String imageConfig = "{\"m\":\"120,120\",\"b\":\"220,220\",\"sum\":\"80,80\",\"16x16\":\"16,16\"," +
            "\"20x20\":\"20,20\",\"24x24\":\"24,24\",\"30x30\":\"30,30\",\"32x32\":\"32,32\",\"36x36\":\"36,36\"," +
            "\"40x40\":\"40,40\",\"48x48\":\"48,48\",\"50x50\":\"50,50\",\"50x50xz\":\"50,50\",\"60x30\":\"63,63\"," +
            "\"60x60\":\"60,60\",\"60x90\":\"60,90\",\"64x64\":\"64,64\",\"64x64xz\":\"64,64\",\"70x70\":\"70,70\"," +
            "\"70x1000\":\"70,1000\",\"72x72\":\"72,72\",\"72x72xz\":\"72,72\",\"75x75\":\"75,75\",\"75x100\":\"75,100\"," +
            "\"80x40\":\"84,84\",\"80x60\":\"80,60\",\"80x65\":\"80,65\",\"81x65\":\"81,65\",\"80x80\":\"80,80\"," +
            "\"80x80xz\":\"80,80\",\"80x1000\":\"80,1000\",\"88x88\":\"88,88\",\"88x88xz\":\"88,88\",\"90x45\":\"90,45\"," +
            "\"90x60\":\"90,60\",\"90x90\":\"90,90\",\"90x90xz\":\"90,90\",\"90x135\":\"90,135\",\"96x54\":\"96,54\"," +
            "\"100x50\":\"100,50\",\"100x75\":\"100,75\",\"100x75xz\":\"100,75\",\"100x100\":\"100,100\"," +
            "\"100x100xz\":\"100,100\",\"100x150\":\"100,150\",\"100x1000\":\"100,1000\",\"110x90\":\"110,90\"," +
            "\"110x110\":\"110,110\",\"110x110xz\":\"110,110\",\"110x10000\":\"110,10000\",\"115x100\":\"115,100\"," +
            "\"120x0\":\"120,0\",\"120x60\":\"120,60\",\"120x97\":\"120,97\",\"120x90\":\"120,90\",\"120x120\":\"120,120\"," +
            "\"120x120xz\":\"120,120\",\"120x160\":\"120,160\",\"120x160xz\":\"120,160\",\"121x75\":\"121,75\"," +
            "\"121x75xz\":\"121,75\",\"125x125\":\"125,125\",\"125x125xz\":\"125,125\",\"128x128\":\"128,128\"," +
            "\"130x130\":\"130,130\",\"135x240\":\"135,240\",\"140x70\":\"140,70\",\"140x100\":\"140,100\"," +
            "\"140x140\":\"140,140\",\"140x140xz\":\"140,140\",\"140x10000\":\"140,10000\",\"142x142\":\"142,142\"," +
            "\"145x145\":\"145,145\",\"145x145xz\":\"145,145\",\"150x150\":\"150,150\",\"150x200\":\"150,200\"," +
            "\"150x10000\":\"150,10000\",\"157x280\":\"157,280\",\"160x0\":\"160,0\",\"160x80\":\"160,80\",\"160x90\":\"160,90\"," +
            "\"160x130\":\"160,130\",\"160x160\":\"160,160\",\"160x160xz\":\"160,160\",\"160x180\":\"160,180\",\"160x240\":\"160,240\"," +
            "\"160x240xz\":\"160,240\",\"165x5000\":\"165,5000\",\"170x170\":\"170,170\",\"170x170xz\":\"170,170\"," +
            "\"170x10000\":\"170,10000\",\"170x120\":\"170,120\",\"170x120xz\":\"170,120\",\"180x90\":\"180,90\"," +
            "\"180x180\":\"180,180\",\"180x180xz\":\"180,180\",\"180x230\":\"180,230\",\"190x43\":\"190,43\",\"190x190\":\"190,190\"," +
            "\"196x196\":\"196,196\",\"200x0\":\"200,0\",\"200x100\":\"200,100\",\"200x200\":\"200,200\",\"200x200xz\":\"200,200\"," +
            "\"200x162\":\"200,162\",\"210x140\":\"210,140\",\"210x210\":\"210,210\",\"210x1000\":\"210,1000\",\"220x178\":\"220,178\"," +
            "\"220x220\":\"220,220\",\"220x330\":\"220,330\",\"220x330xz\":\"220,330\",\"220x5000\":\"220,5000\"," +
            "\"220x10000\":\"220,10000\",\"240x5000\":\"240,5000\",\"230x87\":\"230,87\",\"230x230\":\"230,230\"," +
            "\"230x230xz\":\"230,230\",\"230x10000\":\"230,10000\",\"234x234\":\"234,234\",\"240x180\":\"240,180\"," +
            "\"240x180xz\":\"240,180\",\"240x195\":\"240,195\",\"240x240\":\"240,240\",\"240x240xz\":\"240,240\"," +
            "\"240x5000\":\"240,5000\",\"240x10000\":\"240,10000\",\"250x225\":\"250,225\",\"250x250\":\"250,250\"," +
            "\"250x250xz\":\"250,250\",\"260x212\":\"260,212\",\"260x260\":\"260,260\",\"264x100\":\"264,100\",\"270x0\":\"270,0\"," +
            "\"320x0\":\"320,0\",\"270x180\":\"270,180\",\"270x270\":\"270,270\",\"270x270xz\":\"270,270\",\"270x450\":\"270,450\"," +
            "\"270x450xz\":\"270,450\",\"280x192\":\"280,192\",\"280x192xz\":\"280,192\",\"280x410\":\"280,410\"," +
            "\"284x284\":\"284,284\",\"288x480\":\"288,480\",\"288x480xz\":\"288,480\",\"290x290\":\"290,290\"," +
            "\"290x290xz\":\"290,290\",\"290x10000\":\"290,10000\",\"292x292\":\"292,292\",\"294x430\":\"294,430\"," +
            "\"294x430xz\":\"294,430\",\"300x1000\":\"300,1000\",\"300x10000\":\"300,10000\",\"310x310\":\"310,310\"," +
            "\"310x310xz\":\"310,310\",\"312x312\":\"312,312\",\"312x312xz\":\"312,312\",\"300x300\":\"300,300\"," +
            "\"315x315\":\"315,315\",\"320x260\":\"320,260\",\"320x320\":\"320,320\",\"320x480\":\"320,480\",\"320x5000\":\"320,5000\"," +
            "\"336x336\":\"336,336\",\"350x350\":\"350,350\",\"350x1000\":\"350,1000\",\"354x354\":\"354,354\"," +
            "\"360x360\":\"360,360\",\"360x360xz\":\"360,360\",\"360x10000\":\"360,10000\",\"375x280\":\"375,280\"," +
            "\"375x280xz\":\"375,280\",\"375x375\":\"375,375\",\"375x375xz\":\"375,375\",\"400x152\":\"400,152\"," +
            "\"400x200\":\"400,200\",\"400x200xz\":\"400,200\",\"400x400\":\"400,400\",\"420x280\":\"420,280\",\"430x430\":\"430,430\"," +
            "\"430x430xz\":\"430,430\",\"438x438\":\"438,438\",\"438x438xz\":\"438,438\",\"440x440\":\"440,440\",\"450x600\":\"450,600\"," +
            "\"450x5000\":\"450,5000\",\"450x10000\":\"450,10000\",\"460x460\":\"460,460\",\"460x460xz\":\"460,460\"," +
            "\"468x468\":\"468,468\",\"480x0\":\"480,0\",\"480x420\":\"480,420\",\"480x480\":\"480,480\",\"485x175\":\"485,175\"," +
            "\"490x330\":\"490,330\",\"490x490\":\"490,490\",\"500x375\":\"500,375\",\"500x375xz\":\"500,375\",\"500x450\":\"500,450\"," +
            "\"500x500\":\"500,500\",\"500x500xz\":\"500,500\",\"500x1000\":\"500,1000\",\"540x540\":\"540,540\",\"560x370\":\"560,370\"," +
            "\"560x560\":\"560,560\",\"560x840\":\"560,840\",\"560x840xz\":\"560,840\",\"568x568\":\"568,568\",\"570x570\":\"570,570\"," +
            "\"570x10000\":\"570,10000\",\"580x580\":\"580,580\",\"580x580xz\":\"580,580\",\"580x10000\":\"580,10000\"," +
            "\"600x600\":\"600,600\",\"600x800\":\"600,800\",\"600x800xz\":\"600,800\",\"620x10000\":\"620,10000\",\"640x0\":\"640,0\"," +
            "\"640x360\":\"640,360\",\"640x360xz\":\"640,360\",\"640x480\":\"640,480\",\"640x640\":\"640,640\"," +
            "\"640x640xz\":\"640,640\",\"660x440\":\"660,440\",\"667x667\":\"667,667\",\"670x670\":\"670,670\",\"720x720\":\"720,720\"," +
            "\"728x728\":\"728,728\",\"750x388\":\"750,388\",\"750x388xz\":\"750,388\",\"750x750xc\":\"750,750\",\"760x760\":\"760,760\"," +
            "\"790x420\":\"790,420\",\"790x10000\":\"790,10000\",\"800x0\":\"800,0\",\"800x800\":\"800,800\",\"800x800xz\":\"800,800\"," +
            "\"960x960\":\"960,960\",\"970x970\":\"970,970\",\"1080x0\":\"1080,0\",\"1080x1800\":\"1080,1800\",\"1080x1800xz\":\"1080,1800\"," +
            "\"1136x1136\":\"1136,1136\",\"1152x1920\":\"1152,1920\",\"1152x1920xz\":\"1152,1920\",\"1200x1200\":\"1200,1200\"," +
            "\"1280x0\":\"1280,0\",\"1280x960\":\"1280,960\",\"1280x1280\":\"1280,1280\",\"1280x1280xz\":\"1280,1280\"," +
            "\"2200x2200\":\"2200,2200\",\"10000x220\":\"10000,220\",\"10000x340\":\"10000,340\",\"10000x170\":\"10000,170\"," +
            "\"10000x500\":\"10000,500\"}";
    /**
     * Parsed form of imageConfig; it stays null until the first lookup that misses the cache. It
     * is public and assignable, so a map put here replaces the table. Every value must be a
     * "width,height" string with integer parts, or Integer.parseInt throws during the scan.
     */
    public static Map<String, String> thumbnail_config;

    /**
     * Memo keyed by "width_height" (for example "100_100") that holds the underscore-prefixed
     * suffix. Only non-empty results are stored, so a size with no match is rescanned on every
     * call, and entries are never removed.
     */
    public static Map<String, String> cachedBestCdn = new HashMap<String, String>();

    /**
     * Appends the bare size suffix straight onto src, without the webp or xz handling of the
     * longer overloads. For src "a.jpg" the result is "a.jpg_" plus the chosen key. When no table
     * size qualifies, src comes back unchanged.
     */
    public static String getBestCdnUrl(String src, int width, int height) {
        UniApi.getLogger().d(TAG, "original url:" + src);
        StringBuilder sb = new StringBuilder();
        sb.append(src);
        sb.append(getBestCdnSizeSuffix(width, height));
        UniApi.getLogger().d(TAG, "best cdn url:" + sb.toString());
        return sb.toString();
    }

    /**
     * Decides from originUrl whether the image is PNG and passes that flag on, so callers need not
     * work out the extension themselves.
     */
    public static String getBestCdnSizeSuffix( String originUrl, int width, int height,  boolean unifiedSuffix,  boolean isWebpOK) {

        if(isPng(originUrl)){
            UniApi.getLogger().d("CdnImageUrlParser","common>>>> ispng:"+isPng(originUrl));
            return getBestCdnSizeSuffix( width, height,unifiedSuffix,isWebpOK,true);
        }else{
            UniApi.getLogger().d("CdnImageUrlParser","common>>>> ispng:"+isPng(originUrl));
            return getBestCdnSizeSuffix( width, height,unifiedSuffix,isWebpOK,false);
        }
    }

    /**
     * Starts from the raw suffix and strips every "xz" when unifiedSuffix is false, so
     * "_100x100xz" becomes "_100x100". It then adds "_.webp" to all non-PNG images, and to PNGs
     * only when isWebpOK. If no size matched, a non-PNG still gets "_.webp" on its own, while a
     * PNG gets "" or "_.webp".
     */
    public static String getBestCdnSizeSuffix( int width, int height,  boolean unifiedSuffix,  boolean isWebpOK , boolean isPng) {

        String rawSuffix = getBestCdnSizeSuffix(width,height);
        String suffix = rawSuffix;
        if(!unifiedSuffix){
            suffix = suffix.replace("xz","");

        }
        if(isPng){
            if(isWebpOK){
                suffix = suffix + "_.webp";
            }


        }else{
            suffix = suffix + "_.webp";
        }
        return suffix;
    }

    /**
     * Looks only at the text from the last '.' onward and compares it to ".png" ignoring case. So
     * "a.PNG" is true, while "a.png?x=1" and "a.png/b" are false because the text after the dot
     * runs past "png". Null or empty input is false.
     */
    public static boolean isPng(String originUrl){
        if(originUrl != null && originUrl.length() != 0){
            int index = originUrl.lastIndexOf('.');
            if(index < 0){
                return false;
            }else{
                String suffix = originUrl.substring(index);
                if(".png".equalsIgnoreCase(suffix)){
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            return  false;
        }
    }

    /**
     * Returns "_" plus the key of the chosen table size, or "" when nothing fits, the target area
     * is zero, or the table failed to parse.
     */
    public static String getBestCdnSizeSuffix(int width, int height) {
        String bestCdnData = "";
        float fill;
        float targetSize = width * height;
        UniApi.getLogger().d(TAG, "width:" + width + ",height:" + height);
        // The cache is checked before the table is parsed, so a repeated size returns without
        // touching thumbnail_config at all.
        String inCache = cachedBestCdn.get(width + "_" + height);
        if (null != inCache) {
            UniApi.getLogger().d(TAG, "read from cache:" + inCache);
            return inCache;
        }
        // If parsing throws, the error is only logged and the field stays null. That call then
        // returns "", and the next call tries the parse again.
        if (thumbnail_config == null) {
            try {
                UniApi.getLogger().d(TAG, "parse json");
                thumbnail_config = (Map<String, String>) (Map) JSONObject.parseObject(imageConfig);
            } catch (Exception e) {
                UniApi.getLogger().d(TAG, e.toString());
                Log.w("StackTrace", e);
            }

        }
        // A zero width or height gives a zero target area; skipping the scan here avoids dividing
        // by zero, and the "" result is not cached.
        if (thumbnail_config != null && targetSize != 0) {
            List<SuffixInfo> goodSizes = new ArrayList<SuffixInfo>();
            for (Map.Entry<String, String> info : thumbnail_config.entrySet()) {
                String size = info.getValue();
                String[] sizeInfo = size.split(",");
                int sizeWidth = Integer.parseInt(sizeInfo[0].trim());
                int sizeHeight = Integer.parseInt(sizeInfo[1].trim());
                // ratio of the candidate area to the requested area
                fill = sizeWidth * sizeHeight / targetSize;
                // A candidate must cover both dimensions and have less than three times the
                // requested area. For a 100x100 request, 100x100 (fill 1.0), m at 120x120 (1.44)
                // and 160x160 (2.56) all pass, while 180x180 (3.24) and 100x1000 (10.0) fail.
                if(fill >= 1.0 && fill < 3.0 && sizeWidth >= width && sizeHeight >= height){
                    SuffixInfo goodSize = new SuffixInfo();
                    goodSize.fill = fill;
                    goodSize.suffix = info.getKey();
                    goodSizes.add(goodSize);
                }
            }
            // The winner is the first element after sorting by SuffixInfo's natural ordering. Only
            // a successful pick is written to the cache.
            if(goodSizes.size() > 0){
                Collections.sort(goodSizes);
                bestCdnData = "_" + goodSizes.get(0).suffix;
                cachedBestCdn.put(width+"_"+height,bestCdnData);
                UniApi.getLogger().d(TAG, goodSizes.get(0).suffix);
            }
        }

        return bestCdnData;
    }


    /**
     * The check is case-sensitive and needs a non-null url; a null url throws
     * NullPointerException.
     */
    public static boolean isWebpUrl(String url) {
        return url.endsWith(".webp");
    }

    /**
     * Every match is visited and the last one is kept, so the size nearest the end of the URL
     * wins. For ".../a_200x200.jpg_100x100xz.jpg" the result is "100x100". The result is "" when
     * there is no match, and any digitsxdigits run in the path also counts.
     */
    public static String getCdnSizeFromUrl(String url) {
        String pattern1 = "[0-9]+x[0-9]+";
        Pattern r = Pattern.compile(pattern1);
        Matcher m = r.matcher(url);
        String sizeString = "";
        while (m.find()) {
            sizeString = m.group();
        }
        return sizeString;
    }

   /**
    * Like getCdnSizeFromUrl, but the match keeps its leading underscore and any trailing "xz". For
    * ".../a.jpg_100x100xz.jpg" the result is "_100x100xz".
    */
   public static String getSuffixFromUrl(String url){
       String pattern1 = "_[0-9]+x[0-9]+(xz|)";
       Pattern r = Pattern.compile(pattern1);
       Matcher m = r.matcher(url);
       String sizeString = "";
       while (m.find()) {
           sizeString = m.group();
       }
       return sizeString;
   }

    public static String getRawCdnUrl(String url) {
        // 过滤出正规的各种url规则
        String patternStr = "((_[0-9]+x[0-9]+(xz|)(q[0-9]+|)(s[0-9]+|)|_q[0-9]+)(_.webp|.jpg|.png|.jpeg|))";
        Pattern r = Pattern.compile(patternStr);
        Matcher m = r.matcher(url);
        String suffix = "";
        while (m.find()) {
            //拿到规格类似_[0-9]+x[0-9]+(xz|)(q[0-9]+)(s[0-9]+)
            suffix = m.group();
        }
        // String.replace removes every occurrence of the matched text, not only its last position.
        if (!TextUtils.isEmpty(suffix)) {
            //如果匹配到了从url中去除
            return url.replace(suffix, "");
        }
        return url;
    }
}
