/*
 * Reads a video's size, rotation and duration, grabs one frame scaled for the show area and saves
 * it as a JPEG cover in the uni_sdk_pic_edit_cache folder. doInBackground writes these values into
 * the entity it was given. It returns that entity with its cover path, or null when no frame or
 * file was produced. onDone releases the retriever and, if the listener is still alive, passes it
 * an entity, falling back to the input entity when no result was stored.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.thread.PriorityTask;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoCoverTask extends PriorityTask<MediaInfoEntity> {

    private static final String TAG = "VideoCoverTask";

    private WeakReference<Context> contextRef;
    /**
     * Kept as a field so onDone can release it even when doInBackground stops early with an
     * exception.
     */
    MediaMetadataRetriever retriever;
    private final int[] showSize;
    private MediaInfoEntity entity;
    private MediaInfoEntity outputEntity;
    private String coverName;
    private final WeakReference<IAppendVideoVideoListener> listenerRef;

    public VideoCoverTask(Context context, MediaInfoEntity bean, int[] showSize, IAppendVideoVideoListener listener, String coverName) {

        this.contextRef = new WeakReference<>(context);
        this.entity = bean;
        this.showSize = showSize;
        this.listenerRef = new WeakReference<>(listener);
        this.coverName = coverName;
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(contextRef.get(), entity.uri);
        String wStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String hStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String oStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String dStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing metadata key yields null, and Integer.parseInt then throws, ending
        // doInBackground before any frame is read.
        entity.width = Integer.parseInt(wStr);
        entity.height = Integer.parseInt(hStr);
        entity.orientation = Integer.parseInt(oStr);
        entity.duration = Integer.parseInt(dStr);

        ThreadUtils.ScreenRelative screenRelative = new ThreadUtils.ScreenRelative();
        // Rotation is passed along with the size, and the resulting realW and realH are the
        // requested frame size on every API level.
        int[] realShowWH = screenRelative.getRealShowWH(showSize[0], showSize[1], entity.width, entity.height, entity.orientation);
        int realW = realShowWH[0];
        int realH = realShowWH[1];

        Bitmap bitmap = null;
        // API 30 and up request an ARGB_8888 scaled frame, API 27 to 29 a scaled frame in the
        // default config, and older versions take a full frame and scale it afterwards.
        if (Build.VERSION.SDK_INT >= 30) {
            MediaMetadataRetriever.BitmapParams bp = new MediaMetadataRetriever.BitmapParams();
            bp.setPreferredConfig(Bitmap.Config.ARGB_8888);

            bitmap = retriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, realW, realH, bp);
        } else if (Build.VERSION.SDK_INT >= 27) {
            bitmap = retriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, realW, realH);
        } else {
            bitmap = retriever.getFrameAtTime();

            bitmap = new ThreadUtils.BitmapRelative().createScaleBitmap(bitmap, realW, realH);
        }
        retriever.release();

        if (bitmap != null) {
            // The folder is created if it is missing, before the cover file is opened.
            File cacheDir = new File(contextRef.get().getExternalCacheDir(), "uni_sdk_pic_edit_cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File coverFile = new File(cacheDir, coverName);
            String coverPath = null;
            try {
                FileOutputStream os = new FileOutputStream(coverFile);
                // On a compress error the stream is closed and the error rethrown, so the outer
                // catch clears coverPath and the method returns null.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    coverPath = coverFile.getAbsolutePath();
                } catch (Throwable e) {
                    try {
                        os.close();
                    } catch (Throwable ignored) {
                    }
                    throw e;
                }
                os.close();
            } catch (Exception e) {
                coverPath = null;
            }

            UniSdkUtils.d(TAG, "coverPath=" + coverPath);
            if (coverPath == null) {
                return null;
            }

            entity.cover = coverPath;
            return entity;
        }
        return null;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess(MediaInfoEntity mediaInfoEntity) {
        outputEntity = mediaInfoEntity;
    }

    @Override
    protected void onDone() {
        super.onDone();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        // With no stored result, the listener receives the input entity. It may already carry the
        // size, rotation and duration read before the failure, but it has no cover set by this
        // task.
        if (outputEntity == null) {
            outputEntity = entity;
        }
        if (listenerRef.get() != null) {
            listenerRef.get().onAppendCover(outputEntity);
        }
    }

    @Override
    public void onFailure(Throwable t) {

    }

    public interface IAppendVideoVideoListener {

        void onAppendCover(MediaInfoEntity bean);
    }
}
