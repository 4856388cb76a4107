/*
 * Static helpers for a picture-picking library: permission and storage checks, MIME and file-name
 * parsing, bitmap rotation, locale mapping, error-code text, and thin wrappers over ThreadUtils
 * helpers. Each wrapper holds the lock of its own helper instance (file, screen, media or cursor),
 * so calls within one group never overlap, while calls in different groups can run at the same
 * time. getPreSufFix and rotateBitmap lock on the OtherUtils class instead. The only mutable field
 * here is the cached API-level flag.
 */
package com.netease.ntunisdk.piclib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.constant.ConstLanguage;
import com.netease.ntunisdk.piclib.constant.ConstLegacy;
import com.netease.ntunisdk.piclib.loader.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class OtherUtils {
    private static final String TAG = "OtherUtils";

    /**
     * Tri-state cache for higherThanQ: -1 means not yet checked, 1 means API 29 (Q) or later, 0
     * means older.
     */
    private static int isHigherThanQ = -1;

    /**
     * Each helper below also serves as the lock for its wrappers, which splits locking into four
     * independent groups.
     */
    private static final ThreadUtils.FileRelative fileRelative = new ThreadUtils.FileRelative();
    private static final ThreadUtils.ScreenRelative screenRelative = new ThreadUtils.ScreenRelative();
    private static final ThreadUtils.MediaRelative mediaRelative = new ThreadUtils.MediaRelative();
    private static final ThreadUtils.CursorRelative cursorRelative = new ThreadUtils.CursorRelative();

    public static void deleteFiles(List<String> filePathList){
        synchronized (fileRelative) {
            fileRelative.deleteFiles(filePathList);
        }
    }

    public static void cancelItemAnimator(RecyclerView recyclerView){
        //取消recycle更新动画
        final DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds the row in place instead of
        // cross-fading an old view and a new one.
        if (itemAnimator != null) itemAnimator.setSupportsChangeAnimations(false);
    }

    // 判断字符串中是否包含emoji
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) return false;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // Returns true as soon as one char falls outside the ranges that isEmojiCharacter
            // accepts. A UTF-16 surrogate half (0xD800–0xDFFF), which is how code points above
            // U+FFFF are stored, is such a char. Null or empty input gives false.
            if (!isEmojiCharacter(codePoint)) return true;
        }
        return false;
    }

    public static boolean higherThanQ(){
        // After the first call the answer comes from the cache, since the OS level cannot change
        // while the process runs.
        if (isHigherThanQ != -1)
            return isHigherThanQ != 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            isHigherThanQ = 1;
            return true;
        }else {
            isHigherThanQ = 0;
            return false;
        }
    }

    public static void cancelPending(Context context, Uri uri){
        synchronized (mediaRelative) {
            mediaRelative.cancelPending(context, uri);
        }
    }

    // 获取前后缀
    public static synchronized String[] getPreSufFix(String mediaPath, String sp){
        if (TextUtils.isEmpty(mediaPath))
            return new String[]{"",""};
        // Splits at the last separator: "dir/a.b.JPG" with "." gives {"dir/a.b", "jpg"}. No
        // separator gives {path, ""}, and null or empty input gives {"", ""}.
        int endIndex = mediaPath.lastIndexOf(sp);
        if (endIndex < 0)
            return new String[]{mediaPath, ""};
        // The suffix starts one character past the match and is lower-cased, so the split suits a
        // one-character separator.
        return new String[]{mediaPath.substring(0, endIndex), mediaPath.substring(endIndex+1).toLowerCase()};
    }

    public static int getIntValueFromCursor(Cursor cursor, int columnIdx) {
        synchronized (cursorRelative) {
            return cursorRelative.getIntValueFromCursor(cursor, columnIdx);
        }
    }

    public static long getLongValueFromCursor(Cursor cursor, int columnIdx) {
        synchronized (cursorRelative) {
            return cursorRelative.getLongValueFromCursor(cursor, columnIdx);
        }
    }

    public static String getStringValueFromCursor(Cursor c, int columnIdx) {
        synchronized (cursorRelative) {
            return cursorRelative.getStringValueFromCursor(c, columnIdx);
        }
    }

    public static boolean isGif(String mimeType){
        // Only these two exact spellings match, so "image/Gif" does not count as a GIF here.
        return "image/gif".equals(mimeType) || "image/GIF".equals(mimeType);
    }

    public static boolean isVideo(String mimeType){
        // This is a substring test, so any string containing "video/" counts; null gives false.
        return mimeType != null && mimeType.contains("video/");
    }

    /**
     * onRequestPermissionsResult中判断是否成功获取所有权限
     * @param grantResults 权限请求结果
     * @return 是否成功
     */
    public static boolean isPermissionsGranted(int[] grantResults){
        // An empty array yields true, since no entry fails.
        boolean result = true;
        for (int gResult : grantResults) {
            if (gResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static boolean checkPermission(Context context, String... permissions){
        // Naming no permissions counts as not granted.
        if (permissions == null || permissions.length == 0)
            return false;

        boolean flag = true;
        // Below API 23, permissions are granted at install time, so flag stays true without any
        // check.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String am : permissions){
                UniSdkUtils.i(TAG,"checkPermission: " + am);
                // Stops at the first denied permission, so later ones are neither logged nor
                // checked.
                if (context.checkSelfPermission(am) != PackageManager.PERMISSION_GRANTED ){
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }


    // 获取可用空间
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        // The long getters exist from API 18. Older devices use the int versions, which are
        // widened to long here so that the product below is computed in long.
        if(Build.VERSION.SDK_INT >= 18){
            blockSize = stat.getBlockSizeLong();
        }else {
            blockSize = stat.getBlockSize();
        }
        long availableBlocks;
        if(Build.VERSION.SDK_INT >= 18){
            availableBlocks = stat.getAvailableBlocksLong();
        }else {
            availableBlocks = stat.getAvailableBlocks();
        }
        // Gives the bytes free to the app on the data partition; for example, 1,000 available
        // blocks of 4,096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }

    public static synchronized Bitmap rotateBitmap(int rotateDegree , Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap then shifts the result to start at 0,0, so a
        // 90-degree turn swaps width and height.
        matrix.postRotate(rotateDegree);
        // Filtering smooths rotations that are not right angles. Passing the full bounds uses the
        // whole source bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 检查语言是否支持
    public static boolean checkLanguage(String language){
        if (!TextUtils.isEmpty(language)){
            String[] langs = ConstLanguage.SUPPORTED_LANGUAGE;
            for (String lang : langs){
                // Exact, case-sensitive match against the supported list.
                if (lang.equals(language))
                    return true;
            }
        }
        return false;
    }

    //国家语言映射
    public static String languageMap(String language){
        String ret = language;
        // Only "id" is rewritten, to "in"; any other value, null included, passes through
        // unchanged.
        if("id".equals(language))
            ret = "in";
        return ret;
    }

    public static int[] getShowSize(Context cxt, ImageLoader.SizeType sizeType) {
        synchronized (screenRelative) {
            return screenRelative.getShowSize(cxt, sizeType);
        }
    }

    public static int[] getRealShowWH(int showWidth, int showHeight, int oriWidth, int oriHeight, int orientation) {
        synchronized (screenRelative) {
            return screenRelative.getRealShowWH(showWidth, showHeight, oriWidth, oriHeight, orientation);
        }
    }

    public static int[] getShowSize(Context cxt, int maxValue) {
        synchronized (screenRelative) {
            return screenRelative.getShowSize(cxt, maxValue);
        }
    }

    public static Uri createMediaUri(Context cxt, String fileName, ConstLegacy.MediaType mediaType, boolean pending, String suffix, String folder){

        synchronized (mediaRelative) {
            return mediaRelative.createMediaUri(cxt, fileName, mediaType, pending, suffix, folder);
        }
    }

    public static Locale createLocal(String language){
        // The script-tagged Chinese names map to fixed locales; every other value goes through
        // languageMap first.
        if ("zh-Hans".equals(language))
            return Locale.CHINA;
        else if ("zh-Hant".equals(language))
            return Locale.TAIWAN;
        return new Locale(OtherUtils.languageMap(language));
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and the ranges below; every surrogate half
        // is excluded.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static String parseErrorByCode(int errorCode){
        String msg = null;
        switch (errorCode) {
            // Code 0 returns null, meaning no message. Codes 1 to 9 map to fixed Chinese texts,
            // and any other value maps to the unknown-error text.
            case 0:
                break;
            case 1:
                msg = "取消";
                break;
            case 2:
                msg = "设备空间不足";
                break;
            case 3:
                msg = "请求照片资源失败";
                break;
            case 4:
                msg = "资源导出失败";
                break;
            case 5:
                msg = "本地文件资源不存在";
                break;
            case 6:
                msg = "保存媒体到相册失败";
                break;
            case 7:
                msg = "没有写入相册权限";
                break;
            case 8:
                msg = "没有读写相册权限";
                break;
            case 9:
                msg = "用户尚未对获取权限做出选择";
                break;
            default:
                msg = "未知错误";

        }
        return msg;
    }
}
