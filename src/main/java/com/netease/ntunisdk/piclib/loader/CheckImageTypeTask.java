/*
 * Makes sure an image handed to the picker really has the expected format, and rewrites it into a
 * cache file when it does not. doInBackground runs checkImageType on localEntity with the task's
 * imageFormat. The check looks at the file extension and the leading bytes, and for JPEG also the
 * trailing bytes. A conversion decodes the whole image, re-encodes it and points the same entity's
 * uri and path at the new file. A failed conversion returns null.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CheckImageTypeTask extends ScaleImageLoadTask {

    private static final String TAG = "CheckImageTypeTask";

    /**
     * Compared against the start of a file. JPEG files are also checked against JPEG_TAIL at their
     * end.
     */
    private static final byte[] PNG_HEADER = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] JPEG_HEADER = new byte[]{(byte) 0xFF, (byte) 0xD8};
    private static final byte[] JPEG_TAIL = new byte[]{(byte) 0xFF, (byte) 0xD9};

    /**
     * When true, a .png whose bytes are wrong, or a file with any other extension, is returned
     * unchanged instead of re-encoded. Files named as JPEG are converted either way.
     */
    private final boolean disableTransformJpeg;

    public CheckImageTypeTask(Context context, MediaInfoEntity info, OnScaleCallbackListener listener, String outPureFileName, long createTime, String imageFormat, boolean disableTransformJpeg) {
        // Passes a 0 x 0 size and the imageFormat up to ScaleImageLoadTask. This task does no
        // scaling, only checking and converting.
        super(context, info, listener, new int[]{0, 0}, outPureFileName, createTime, 0, imageFormat);
        this.disableTransformJpeg = disableTransformJpeg;
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        UniSdkUtils.d(TAG, "doInBackground");
        return checkImageType(localEntity, imageFormat);
    }

    @Override
    public void onSuccess(MediaInfoEntity entity) {
        // Receives either the unchanged input, the same object rewritten to point at a converted
        // file, or null after a failed conversion.
        this.entity = entity;
    }

    @Override
    public void onCancel() {
        super.cancel();
    }

    public MediaInfoEntity checkImageType(MediaInfoEntity entity, String imageFormat) {
        UniSdkUtils.d(TAG, "checkImageType -> disableTransformJpeg: " + disableTransformJpeg);
        File sourceFile = new File(entity.absolutePath);
        String fileName = sourceFile.getName();
        UniSdkUtils.d(TAG, "checkImageType -> fileName: " + fileName);

        // With no requested format, a PNG is kept only when its name and contents agree.
        // JPEG-named files are always turned into valid JPEG, and other files become JPEG unless
        // disableTransformJpeg is set.
        if (TextUtils.isEmpty(imageFormat)) {
            fileName = fileName.toLowerCase(Locale.ROOT);
            if (fileName.endsWith(".png")) {

                if (isPng(sourceFile)) {
                    return entity;
                }

                if (disableTransformJpeg) {
                    return entity;
                }
                return toJpeg(entity);

            }

            if (fileName.endsWith(".jpg")
                    || fileName.endsWith(".jpeg") // 不太可能遇到
                    || fileName.endsWith(".jpe")) { // 不太可能遇到
                if (isJpeg(sourceFile)) {
                    return entity;
                }
                return toJpeg(entity);
            }

            if (disableTransformJpeg) {
                return entity;
            }

            if (isJpeg(sourceFile)) {
                return entity;
            }

            return toJpeg(entity);
        }

        // The comparison is case-sensitive. Only exactly "png" takes this branch, and any other
        // non-empty value, such as "jpeg" or "PNG", goes to the JPEG path.
        if ("png".equals(imageFormat)) {
            if (isPng(sourceFile)) {
                return entity;
            }
            return toPng(entity);
        }

        if (isJpeg(sourceFile)) {
            return entity;
        }
        return toJpeg(entity);
    }

    private MediaInfoEntity toPng(MediaInfoEntity entity) {
        UniSdkUtils.d(TAG, "toPng");
        Context context = contextRef.get();
        // The output lands in uni_sdk_pic_edit_cache under the external cache dir, named
        // outputFileName plus .png.
        File outCacheDir = new File(context.getExternalCacheDir(), "uni_sdk_pic_edit_cache");
        File outFile = new File(outCacheDir, outputFileName + ".png");
        try {
            OutputStream os = new FileOutputStream(outFile);

            try {
                // Decodes the full image into memory and re-encodes it as PNG, which is lossless,
                // so the quality value is ignored.
                Bitmap bitmap = BitmapFactory.decodeFile(entity.absolutePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                bitmap.recycle();

                // Metadata is read from the original localEntity, by content uri when it has one
                // and by file path otherwise. It is passed with the width and height to
                // ExifRelative.saveExif for the new file.
                if (localEntity.uri != null) {
                    ThreadUtils.ExifRelative r = new ThreadUtils.ExifRelative();
                    r.saveExif(contextRef.get(), localEntity.uri, outFile, localEntity.width, localEntity.height, false);
                } else {
                    ThreadUtils.ExifRelative r = new ThreadUtils.ExifRelative();
                    r.saveExif(localEntity.absolutePath, outFile.getAbsolutePath(), localEntity.width, localEntity.height, false);
                }


                // Replaces the uri with a FileProvider content uri under the package's
                // .piclib.OtherWayFileProvider authority, then sets the new absolute path.
                entity.uri = FileProvider.getUriForFile(context, context.getPackageName() + ".piclib.OtherWayFileProvider", outFile);
                entity.absolutePath = outFile.getAbsolutePath();
            } catch (Throwable e) {
                try {
                    os.close();
                } catch (Throwable ignore) {

                }
                throw e;
            }
            os.close();
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same steps as toPng, but writes outputFileName plus .jpeg at JPEG quality 100.
     */
    private MediaInfoEntity toJpeg(MediaInfoEntity entity) {
        UniSdkUtils.d(TAG, "toJpeg");
        Context context = contextRef.get();
        File outCacheDir = new File(context.getExternalCacheDir(), "uni_sdk_pic_edit_cache");
        File outFile = new File(outCacheDir, outputFileName + ".jpeg");
        try {
            OutputStream os = new FileOutputStream(outFile);

            try {
                Bitmap bitmap = BitmapFactory.decodeFile(entity.absolutePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                bitmap.recycle();

                if (localEntity.uri != null) {
                    ThreadUtils.ExifRelative r = new ThreadUtils.ExifRelative();
                    r.saveExif(contextRef.get(), localEntity.uri, outFile, localEntity.width, localEntity.height, false);
                } else {
                    ThreadUtils.ExifRelative r = new ThreadUtils.ExifRelative();
                    r.saveExif(localEntity.absolutePath, outFile.getAbsolutePath(), localEntity.width, localEntity.height, false);
                }


                entity.uri = FileProvider.getUriForFile(context, context.getPackageName() + ".piclib.OtherWayFileProvider", outFile);
                entity.absolutePath = outFile.getAbsolutePath();
            } catch (Throwable e) {
                try {
                    os.close();
                } catch (Throwable ignore) {

                }
                throw e;
            }
            os.close();
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs both a .png name, compared in lower case, and a file start matching PNG_HEADER. For
     * example, a.PNG whose first bytes differ returns false.
     */
    public static boolean isPng(File imageFile) {
        boolean result = false;
        String fileName = imageFile.getName();
        fileName = fileName.toLowerCase(Locale.ROOT);
        if (fileName.endsWith(".png")) {
            result = checkFileHeader(imageFile, PNG_HEADER);
        }
        return result;
    }

    public static boolean isJpeg(File imageFile) {
        boolean result = false;
        String fileName = imageFile.getName();
        fileName = fileName.toLowerCase(Locale.ROOT);
        if (fileName.endsWith(".jpg")
                || fileName.endsWith(".jpeg") // 不太可能遇到
                || fileName.endsWith(".jpe")) { // 不太可能遇到
            // Any failure to open or read the file, including a missing file, leaves the result
            // false.
            try {
                FileInputStream sourceIn = new FileInputStream(imageFile);
                try {

                    // The value of available() is taken as the file length and used to find the
                    // last two bytes.
                    int allLength = sourceIn.available();

                    byte[] jpegHeaderBuff = new byte[JPEG_HEADER.length];
                    if (sourceIn.read(jpegHeaderBuff) == jpegHeaderBuff.length) {
                        boolean matchHeader = true;
                        for (int i = 0; i < JPEG_HEADER.length; i++) {
                            if (jpegHeaderBuff[i] != JPEG_HEADER[i]) {
                                matchHeader = false;
                                break;
                            }
                        }
                        if (matchHeader) {

                            // After the two header bytes the stream sits at offset 2, so skipping
                            // length - 4 lands on the last two bytes. For a 1000-byte file it
                            // skips 996 and reads bytes 998 and 999.
                            sourceIn.skip(allLength - JPEG_TAIL.length - JPEG_HEADER.length);

                            byte[] jpegTailBuff = new byte[JPEG_TAIL.length];
                            if (sourceIn.read(jpegTailBuff) == jpegTailBuff.length) {
                                boolean matchTail = true;
                                for (int i = 0; i < JPEG_TAIL.length; i++) {
                                    if (jpegTailBuff[i] != JPEG_TAIL[i]) {
                                        matchTail = false;
                                        break;
                                    }
                                }
                                if (matchTail) {
                                    result = true;
                                }
                            }

                        }
                    }

                } finally {
                    try {
                        sourceIn.close();
                    } catch (Throwable ignore) {

                    }
                }
            } catch (Exception ignore) {

            }
        }
        return result;
    }

    /**
     * Reads the header with a single read call and compares it byte by byte. A short file, a short
     * read or any I/O error gives false.
     */
    public static boolean checkFileHeader(File imageFile, byte[] correctHeader) {
        boolean result = false;
        try {
            FileInputStream sourceIn = new FileInputStream(imageFile);
            try {
                byte[] headerBuff = new byte[correctHeader.length];
                if (sourceIn.read(headerBuff) == headerBuff.length) {
                    boolean matchHeader = true;
                    for (int i = 0; i < correctHeader.length; i++) {
                        if (headerBuff[i] != correctHeader[i]) {
                            matchHeader = false;
                            break;
                        }
                    }
                    if (matchHeader) {
                        result = true;
                    }
                }
            } finally {
                try {
                    sourceIn.close();
                } catch (Throwable ignore) {

                }
            }
        } catch (Exception ignore) {

        }
        return result;
    }

    /**
     * Does nothing, so this task does not record a failure in entity.
     */
    @Override
    public void onFailure(Throwable e) {

    }
}
