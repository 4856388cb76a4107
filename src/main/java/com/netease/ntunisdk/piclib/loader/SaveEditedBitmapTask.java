/*
 * Saves the bitmap produced by a MatrixImageView edit into the uni_sdk_pic_edit_cache folder of
 * the app's external cache and hands the result to the shared ViewModelPicLib. doInBackground
 * encodes the image as PNG or JPEG and copies EXIF data from the source. It returns a new
 * MediaInfoEntity for the saved file with a FileProvider URI, or null when references are gone or
 * encoding fails. onSuccess and onFailure then update the original entity, the finish button label
 * and sendSelected. onDone sets loadingCover from the flag that onSuccess leaves in
 * sendSelectedTrue.
 */
package com.netease.ntunisdk.piclib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.piclib.dataholder.MediaInfoEntity;
import com.netease.ntunisdk.piclib.dataholder.ViewModelPicLib;
import com.netease.ntunisdk.piclib.thread.PriorityTask;
import com.netease.ntunisdk.piclib.utils.ResUtil;
import com.netease.ntunisdk.piclib.utils.ThreadUtils;
import com.netease.ntunisdk.piclib.view.MatrixImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class SaveEditedBitmapTask extends PriorityTask<MediaInfoEntity> {

    private static final String TAG = "SaveEditedBitmapTask";

    /**
     * All collaborators are held weakly so a pending task does not keep the screen, view or view
     * model alive; each use re-reads the reference and may see null.
     */
    WeakReference<Context> contextRef;
    WeakReference<MatrixImageView> mViewRef;
    WeakReference<MediaInfoEntity> oriEntityRef;
    WeakReference<ViewModelPicLib> viewModelPicLibRef;
    WeakReference<Button> btEditCompleteRef;

    public SaveEditedBitmapTask(MatrixImageView view, ViewModelPicLib viewModelPicLib, Context context, MediaInfoEntity oriEntity, Button btEditComplete) {
        mViewRef = new WeakReference<>(view);
        viewModelPicLibRef = new WeakReference<>(viewModelPicLib);
        contextRef = new WeakReference<>(context);
        oriEntityRef = new WeakReference<>(oriEntity);
        btEditCompleteRef = new WeakReference<>(btEditComplete);
    }

    @Override
    public MediaInfoEntity doInBackground() throws Throwable {
        // A cancelled task returns null before touching the view; onSuccess also checks
        // isCanceled, so that null is not reported as a failed save.
        if (isCanceled()) {
            return null;
        }
        if (contextRef.get() != null && mViewRef.get() != null) {
            Bitmap bitmap = mViewRef.get().getEditPic();
            // No edited bitmap means nothing is written and a copy of the original entity is
            // returned; onSuccess then branches on that copy's uri and on the view model's
            // isEditImage flag.
            if (bitmap == null) {
                return new MediaInfoEntity(oriEntityRef.get());
            }
            if (contextRef.get() != null && oriEntityRef.get() != null) {

                String originName = oriEntityRef.get().name;
                UniSdkUtils.d(TAG, "doInBackground -> name: " + originName);
                // Strips only the last extension, and only when the dot is not the first
                // character: "IMG_1.jpg" becomes "IMG_1", while ".tmp" is kept whole.
                int lastIndex = originName.lastIndexOf(".");
                if (lastIndex > 0) {
                    originName = originName.substring(0, lastIndex);
                }

                String extension = viewModelPicLibRef.get().imageFormat;
                // Only the exact string "png" selects PNG; any other value, including null, falls
                // back to JPEG, so the saved name ends in ".png" or ".jpeg".
                boolean PNGDefault = "png".equals(extension);
                extension = PNGDefault ? extension : "jpeg";
                boolean isJpegOutput = !PNGDefault;
                UniSdkUtils.d(TAG, "doInBackground -> isJpegOutput: " + isJpegOutput);

                // 将图片保存到本地缓存文件，名称为原始名称+_edited_+时间戳
                File outputFile = new File(contextRef.get().getExternalCacheDir(), "uni_sdk_pic_edit_cache" + File.separator + originName + "_edited_" + System.currentTimeMillis() + "." + extension);
                UniSdkUtils.d(TAG, "doInBackground -> tempFile: " + outputFile.getAbsolutePath());
                // The content URI is derived from the path alone, so it can be built before the
                // file exists; the authority must match a FileProvider declared for the app, or
                // FileProvider throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(contextRef.get(), contextRef.get().getPackageName() + ".piclib.OtherWayFileProvider", outputFile);
                FileOutputStream os = new FileOutputStream(outputFile);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Quality 100 matters only for JPEG. A false result skips the EXIF copy, and the
                // method then returns null, which onSuccess reports as a failed save.
                boolean result = isJpegOutput ? bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os) : bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                if (result) {
                    if (oriEntityRef.get().uri != null) {
                        new ThreadUtils.ExifRelative().saveExif(contextRef.get(), oriEntityRef.get().uri, outputFile, width, height, true);// 先保持和原图的exif一致
                    } else {
                        new ThreadUtils.ExifRelative().saveExif(oriEntityRef.get().absolutePath, outputFile.getAbsolutePath(), width, height, true);// 先保持和原图的exif一致
                    }

                    MediaInfoEntity mediaInfoEntity = new MediaInfoEntity(oriEntityRef.get());
                    mediaInfoEntity.name = outputFile.getName();
                    mediaInfoEntity.width = width;
                    mediaInfoEntity.height = height;
                    mediaInfoEntity.absolutePath = outputFile.getAbsolutePath();
                    mediaInfoEntity.uri = uri;

                    return mediaInfoEntity;
                }
            }
        }
        return null;
    }

    /**
     * Set only in the edited-result branch of onSuccess and read in onDone; it stays false after a
     * failure or when no edit was made.
     */
    boolean sendSelectedTrue;

    @Override
    public void onSuccess(MediaInfoEntity mediaInfoEntity) {
        try {
            if (isCanceled()) {
                return;
            }

            ViewModelPicLib viewModel = viewModelPicLibRef.get();
            if (viewModel == null || contextRef.get() == null){
                return ;
            }

            if (mediaInfoEntity != null) {

                // Outside the edit-image flow with no saved file URI, the edit is treated as
                // empty. A single-jump clip still confirms the selection; otherwise the target's
                // edited result is discarded and sendSelected is set to false.
                if (!viewModel.isEditImage && mediaInfoEntity.uri == null) {
                    UniSdkUtils.d(TAG, "init -> getEditPic is null");
                    if (viewModel.singleJumpClip) {
                        viewModel.sendSelected.setValue(true);
                    } else {
                        viewModel.targetEditEntity.editedEntity = null;
                        viewModel.editedInfoMap.remove(viewModel.targetEditEntity);

                        viewModel.sendSelected.setValue(false);
                    }

                } else {
                    // A saved edit is attached to the original entity as editedEntity;
                    // sendSelected becomes true only in the edit-image flow or a single-jump clip.
                    if (oriEntityRef.get() != null) {
                        oriEntityRef.get().editedEntity = mediaInfoEntity;

                        if (!viewModel.singleJumpClip) {
                            btEditCompleteRef.get().setText(ResUtil.getString(contextRef.get(),"picedit_finish"));
                        }

                        sendSelectedTrue = viewModel.isEditImage || viewModel.singleJumpClip;// 标识一下，在onDone中处理，保证loadingCover覆盖正确

                        viewModel.sendSelected.setValue(sendSelectedTrue);
                    }
                }
            } else {
                // A null result means no file was produced, so the user is told the save failed
                // and the finish label is restored.
                Toast.makeText(contextRef.get(), ResUtil.getString(contextRef.get(),"picedit_save_failed"), Toast.LENGTH_SHORT).show();
                if (btEditCompleteRef.get() != null) {
                    btEditCompleteRef.get().setText(ResUtil.getString(contextRef.get(),"picedit_finish"));
                }
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "onSuccess -> " + e.getMessage());
        }
    }

    @Override
    protected void onDone() {
        super.onDone();
        try {
            ViewModelPicLib viewModel = viewModelPicLibRef.get();
            // loadingCover is cleared first and raised again only when onSuccess recorded
            // sendSelectedTrue, so a completed selection keeps the cover showing while the failure
            // and empty-edit paths remove it.
            if (viewModel != null) {
                viewModel.loadingCover.setValue(false);

                if (sendSelectedTrue) {
                    viewModel.loadingCover.setValue(true);
                }
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "onDone -> " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        try {
            if (isCanceled()) {
                return;
            }

            ViewModelPicLib viewModel = viewModelPicLibRef.get();
            if (viewModel == null || contextRef.get() == null){
                return ;
            }
            Toast.makeText(contextRef.get(), ResUtil.getString(contextRef.get(),"picedit_save_failed"), Toast.LENGTH_SHORT).show();
            if (btEditCompleteRef.get() != null) {
                btEditCompleteRef.get().setText(ResUtil.getString(contextRef.get(),"picedit_finish"));
            }

            // Only the single-jump clip flow tells observers the selection is not sent; other
            // flows leave sendSelected unchanged after a failure.
            if (viewModel.singleJumpClip) {
                viewModel.sendSelected.setValue(false);
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "onFailure -> " + e.getMessage());
        }
    }

    @Override
    public void onCancel() {

    }
}
