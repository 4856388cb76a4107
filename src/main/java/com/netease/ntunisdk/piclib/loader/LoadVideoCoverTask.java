/*
 * Reads a video's size, rotation and duration from its content uri. It then grabs one frame scaled
 * for display and writes it as a JPEG cover into the picture cache, storing the path in the
 * entity's cover field. doInBackground does all of this work. onDone releases the retriever if
 * that work stopped early. When no result was produced, onDone falls back to localEntity.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;

public class LoadVideoCoverTask extends ScaleImageLoadTask {

    private static final String TAG = "LoadVideoCoverTask";

    /**
     * Kept as a field so onDone can release it when doInBackground throws before its own release
     * call.
     */
    private MediaMetadataRetriever retriever;

    public LoadVideoCoverTask(Context context,
                              MediaInfoEntity entity,
                              int[] scaleWH,
                              OnScaleCallbackListener listener,
                              String outPureFileName,
                              long createTime) {
        super(context, entity, listener, scaleWH, outPureFileName, createTime, 0, "jpeg");
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        retriever = new MediaMetadataRetriever();
        // Reads from localEntity.uri, so the entity must carry a content uri. Its absolutePath is
        // not used here.
        retriever.setDataSource(contextRef.get(), localEntity.uri);

        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // A missing metadata value is null, which makes Integer.parseInt throw and ends
        // doInBackground with that exception.
        localEntity.width = Integer.parseInt(widthStr);
        localEntity.height = Integer.parseInt(heightStr);
        localEntity.orientation = Integer.parseInt(rotationStr);
        localEntity.duration = Integer.parseInt(durationStr);

        ThreadUtils.ScreenRelative screenRelative = new ThreadUtils.ScreenRelative();
        // Combines the task's showSize with the video's width, height and rotation to get the
        // frame size to request.
        int[] realShowWH = screenRelative.getRealShowWH(showSize[0], showSize[1], localEntity.width, localEntity.height, localEntity.orientation);
        int realShowW = realShowWH[0];
        int realShowH = realShowWH[1];

        Bitmap realCover = null;
        // API 30 and up asks for a scaled ARGB_8888 frame, and API 27 and up for a scaled frame.
        // Older versions take a full frame and scale it with BitmapRelative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaMetadataRetriever.BitmapParams params = new MediaMetadataRetriever.BitmapParams();
            params.setPreferredConfig(Bitmap.Config.ARGB_8888);
            realCover = retriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, realShowW, realShowH, params);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            realCover = retriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, realShowW, realShowH);
        } else {
            Bitmap frameAtTime = retriever.getFrameAtTime();
            realCover = new ThreadUtils.BitmapRelative().createScaleBitmap(frameAtTime, realShowW, realShowH);
        }

        // Nulling the field after release stops onDone from releasing it a second time.
        retriever.release();
        retriever = null;

        if (realCover != null) {
            File outCacheDir = new File(contextRef.get().getExternalCacheDir(), "uni_sdk_pic_edit_cache");
            if (!outCacheDir.exists()) {
                outCacheDir.mkdirs();
            }
            // The name is outputFileName as given, with no extension added. The cover is written
            // as JPEG at quality 80.
            File outFile = new File(outCacheDir, outputFileName);
            String coverPath = null;

            FileOutputStream os;
            try {
                os = new FileOutputStream(outFile);
                try {
                    realCover.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    coverPath = outFile.getAbsolutePath();
                } catch (Throwable e) {
                    try {
                        os.close();
                    } catch (Throwable ignore) {

                    }
                    throw e;
                }
                os.close();
            } catch (Exception ignore) {
                coverPath = null;
            }

            UniSdkUtils.d(TAG, "coverPath=" + coverPath);
            // A write failure gives null rather than an exception, and so does a null frame.
            if (coverPath == null) {
                return null;
            }
            localEntity.cover = coverPath;
            return localEntity;
        }
        return null;
    }

    @Override
    public void onSuccess(MediaInfoEntity entity) {
        this.entity = entity;
    }

    @Override
    protected void onDone() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {

            }
        }
        try {
            // When doInBackground returned null or threw, entity becomes localEntity. That entity
            // keeps any size and duration already parsed but has no new cover.
            if (this.entity == null) {
                this.entity = this.localEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDone();
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

}
