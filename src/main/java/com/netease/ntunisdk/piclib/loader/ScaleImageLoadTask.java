/*
 * Produces a downscaled copy of a local image in the uni_sdk_pic_edit_cache folder and reports it
 * through OnScaleCallbackListener with the caller's taskTag. doInBackground first fills in missing
 * width, height and orientation on the input entity itself. It then decodes a subsampled bitmap
 * sized for the show area, writes it as PNG or JPEG, copies EXIF data and builds a new
 * MediaInfoEntity for the written file. onSuccess stores that entity, and onDone sends it to the
 * listener, or an empty entity when none was produced. The open input stream is kept in a field so
 * onFailure can close one left open.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.FileProvider;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.thread.PriorityTask;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ScaleImageLoadTask extends PriorityTask<MediaInfoEntity> {

    private static final String TAG = "ScaleImageLoadTask";

    protected final WeakReference<Context> contextRef;
    /**
     * Held strongly, unlike the context and listener, and mutated in place: the width, height and
     * orientation found here stay on the caller's entity.
     */
    protected final MediaInfoEntity localEntity;
    protected final WeakReference<OnScaleCallbackListener> listenerRef;

    protected final String imageFormat;
    protected final int[] showSize;
    /**
     * Passed back unchanged to the listener so the caller can match the callback to its request.
     */
    protected final long taskTag;
    protected String outputFileName;
    protected InputStream input;
    /**
     * Used as a flag, not as a JPEG quality: 0 writes JPEG at 100 and any other value at 80; PNG
     * output ignores it.
     */
    protected final int quality;
    protected MediaInfoEntity entity;

    public ScaleImageLoadTask(Context context, MediaInfoEntity localEntity, OnScaleCallbackListener listener, int[] showSize, String outputFileName, long taskTag, int quality, String imageFormat) {
        this.localEntity = localEntity;
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(listener);
        this.showSize = showSize;
        this.outputFileName = outputFileName;
        this.taskTag = taskTag;
        this.quality = quality;
        this.imageFormat = imageFormat;
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        UniSdkUtils.d(TAG, "localEntity.uri: " + localEntity.uri);
        UniSdkUtils.d(TAG, "localEntity.absolutePath: " + localEntity.absolutePath);
        // Opening and closing the source straight away makes a missing file or unreadable URI
        // throw here, before any decoding, ending doInBackground with an exception.
        if (localEntity.uri != null) {
            input = contextRef.get().getContentResolver().openInputStream(localEntity.uri);
        } else {
            input = new FileInputStream(localEntity.absolutePath);
        }
        input.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        MediaInfoEntity infoEntity = null;

        // A zero dimension means the size is unknown. A bounds-only decode reads the header
        // without allocating pixels and stores the size on localEntity. A fresh stream is opened
        // because each decode consumes its stream.
        if(localEntity.width == 0 || localEntity.height == 0){
            if (localEntity.uri != null) {
                input = contextRef.get().getContentResolver().openInputStream(localEntity.uri);
            } else {
                input = new FileInputStream(localEntity.absolutePath);
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);

            int decodeWidth = options.outWidth;
            int decodeHeight = options.outHeight;

            input.close();

            localEntity.width = decodeWidth;
            localEntity.height = decodeHeight;
        }

        // If either dimension is still 0, nothing is written and null is returned, which onDone
        // turns into an empty entity.
        if (localEntity.width != 0 && localEntity.height != 0) {
            ThreadUtils.ScreenRelative screenRelative = new ThreadUtils.ScreenRelative();
            // Orientation 0 is treated as not yet known and is looked up from the source, through
            // the URI when one is present.
            if(localEntity.orientation == 0){
                if (localEntity.uri != null) {
                    localEntity.orientation = screenRelative.getOrientation(contextRef.get(), localEntity.uri, localEntity.absolutePath);
                } else {
                    localEntity.orientation = screenRelative.getOrientation(localEntity.absolutePath);
                }
            }

            UniSdkUtils.d(TAG, "showSize: < " + showSize[0] + " , " + showSize[1] + " >");
            int[] realShowWH = screenRelative.getRealAdaptableShowWH(showSize[0], showSize[1], localEntity.width, localEntity.height);
            UniSdkUtils.d(TAG, "realShowWH: < " + realShowWH[0] + " , " + realShowWH[1] + " >");

            if (localEntity.uri != null) {
                input = contextRef.get().getContentResolver().openInputStream(localEntity.uri);
            } else {
                input = new FileInputStream(localEntity.absolutePath);
            }

            Bitmap scaleBitmap = createScaleBitmap(input, localEntity.width, realShowWH[0], realShowWH[1]);
            if (scaleBitmap == null) {
                return null;
            }
            UniSdkUtils.d(TAG, "scaleBitmap: < " + scaleBitmap.getWidth() + " , " + scaleBitmap.getHeight() + " >");

            File cacheDir = contextRef.get().getExternalCacheDir();
            boolean compressResult;
            File targetFile;

            int lastIndex = outputFileName.lastIndexOf(".");
            FileOutputStream os;
            // The name is kept and PNG written only when it already ends in ".png" and either the
            // requested format is png or the source file tests as PNG. Otherwise the last
            // extension is replaced with ".jpeg", so "a.png" from a JPEG source with a non-png
            // format becomes "a.jpeg".
            if (outputFileName.endsWith(".png")) {
                if ("png".equals(imageFormat) || CheckImageTypeTask.isPng(new File(localEntity.absolutePath))) {
                    targetFile = new File(cacheDir, "uni_sdk_pic_edit_cache" + File.separator + outputFileName);
                    os = new FileOutputStream(targetFile);
                    compressResult = scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                } else {
                    if (lastIndex > 0) {
                        outputFileName = outputFileName.substring(0, lastIndex);
                    }
                    outputFileName = outputFileName + ".jpeg";

                    targetFile = new File(cacheDir, "uni_sdk_pic_edit_cache" + File.separator + outputFileName);
                    os = new FileOutputStream(targetFile);
                    compressResult = scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality == 0 ? 100 : 80, os);
                }
            } else {
                if (lastIndex > 0) {
                    outputFileName = outputFileName.substring(0, lastIndex);
                }
                outputFileName = outputFileName + ".jpeg";

                targetFile = new File(cacheDir, "uni_sdk_pic_edit_cache" + File.separator + outputFileName);
                os = new FileOutputStream(targetFile);
                compressResult = scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality == 0 ? 100 : 80, os);
            }

            os.flush();
            os.close();

            // When compression fails, infoEntity stays null and the method returns null; the
            // bitmap is still recycled below.
            if (compressResult) {

                if (localEntity.uri != null) {
                    new ThreadUtils.ExifRelative().saveExif(contextRef.get(), localEntity.uri, targetFile, scaleBitmap.getWidth(), scaleBitmap.getHeight(), false);
                } else {
                    new ThreadUtils.ExifRelative().saveExif(localEntity.absolutePath, targetFile.getAbsolutePath(), scaleBitmap.getWidth(), scaleBitmap.getHeight(), false);
                }

                // The result starts as a copy of the updated source entity, then points at the
                // cache file through a FileProvider URI and takes the scaled size and the file
                // length, read after the stream was closed.
                infoEntity = new MediaInfoEntity(localEntity);
                infoEntity.name = targetFile.getName();
                infoEntity.absolutePath = targetFile.getAbsolutePath();
                infoEntity.uri = FileProvider.getUriForFile(contextRef.get(), contextRef.get().getPackageName() + ".piclib.OtherWayFileProvider", targetFile);
                infoEntity.width = scaleBitmap.getWidth();
                infoEntity.height = scaleBitmap.getHeight();
                infoEntity.bucketName = null;
                infoEntity.size = targetFile.length();
            }

            // Only the encoded file is returned, so the pixel memory is freed here on both the
            // success and the failed-compress paths.
            scaleBitmap.recycle();
        }
        return infoEntity;
    }

    @Override
    public void onCancel() {

    }

    /**
     * Picks a power-of-two inSampleSize by halving the width while the half still reaches
     * showWidth, then resizes any remaining excess exactly. For example, 4000 wide shown at 1000
     * halves to 2000 and then 1000, giving 4 and a 1000-wide decode. 3000 shown at 1000 stops at 2
     * because 750 is too small, and the roughly 1500-wide decode is then scaled to showWidth by
     * showHeight. The stream is closed here in both cases.
     */
    public static Bitmap createScaleBitmap(InputStream input, int decodeWidth, int showWidth, int showHeight) throws IOException {
        // 计算缩放比
        int scale = 1;
        int width = decodeWidth;
        while (true) {
            if (width > showWidth) {
                width >>= 1;
                if (width >= showWidth) {
                    scale <<= 1;
                } else {
                    break;
                }
            } else {
                break;
            }
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;// 设置缩放比例
        // RGB_565 uses two bytes per pixel instead of four and carries no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap scaleBitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();

        if (scaleBitmap != null) {
            if (scaleBitmap.getWidth() > showWidth) {
                // 当前图片的大小比showW大，直接按ShowH处理即可
                Bitmap temp = scaleBitmap;
                // The exact resize sets showWidth and showHeight together, so the final aspect
                // ratio is whatever those two values give; filtering is off.
                scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, showWidth, showHeight, false);// 以showW，showH的大小进行缩放
                if (temp != scaleBitmap) {
                    temp.recycle();
                }
            }
        }
        return scaleBitmap;
    }

    private void transfer(float length, String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        if (length >= 1073741824) {
            float v = length / 1073741824;
            sb.append(v).append(" GB");
        } else if (length >= 1048576) {
            float v = length / 1048576;
            sb.append(v).append(" MB");
        } else if (length > 1024) {
            float v = length / 1024;
            sb.append(v).append(" KB");
        } else {
            sb.append(length).append(" bit");
        }

        UniSdkUtils.d(TAG, sb.toString());
    }

    @Override
    public void onSuccess(MediaInfoEntity mediaInfoEntity) {
        entity = mediaInfoEntity;
    }

    @Override
    protected void onDone() {
        super.onDone();
        // A missing result becomes an empty entity, so a live listener is still called with a
        // non-null value, and the entity carries the source's selectedIndex either way.
        if (entity == null) {
            UniSdkUtils.w(TAG, "ScaleImageLoadTask failed");
            entity = new MediaInfoEntity();
        }
        entity.selectedIndex = localEntity.selectedIndex;

        if (listenerRef.get() != null) {
            listenerRef.get().onCallback(entity, taskTag);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        UniSdkUtils.e(TAG, "ScaleImageLoadTask onFailure");
        if (t != null) {
            UniSdkUtils.e(TAG, "ScaleImageLoadTask onFailure -> " + t.getMessage());
        }

        // Closes the stream when a failure happened between opening it and closing it.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnScaleCallbackListener {
        void onCallback(MediaInfoEntity mediaInfoEntity, long taskTag);
    }
}
