/*
 * Picture share request that carries images as byte arrays, file paths or URIs, plus optional
 * caption text. It moves them to and from a Bundle under index-suffixed keys such as IMAGES_FIELD
 * + 0. Callers fill one or more lists through setters, and isLegal accepts the message when any
 * list has 1 to 9 entries. setBundle then serializes only the first non-empty list, in the order
 * data, URI, path. When only paths are given and autoCreateImageUri is set, setBundle also derives
 * a URI for each path from the stored Context, and getDataFromBundle rebuilds all three lists from
 * whichever keys are present.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GLPictureMessage extends PostShareReqMessage {
    private static String TAG = "GLPictureMessage";

    public static final String IMAGES_FIELD = "_glmessage_post_images_";
    public static final String IMAGES_SIZE_FIELD = "_glmessage_post_images_size";
    public static final String IMAGES_PATH_FIELD = "_glmessage_post_images_path_";
    public static final String IMAGES_URI_FIELD = "_glmessage_post_images_uri_";
    public static final String TEXT_FIELD = "_glmessage_post_images_text";

    // 调用者是否需要sdk自动生成imageUri
    // 默认false
    private boolean autoCreateImageUri = false;

    /**
     * Needed only when setBundle derives URIs from paths; otherwise it may stay null.
     */
    private Context context;
    /**
     * The setters store the caller's list objects as given, so edits made after setting still
     * reach setBundle.
     */
    private List<byte[]> imagesData;
    private List<String> imagesPath;
    private List<Uri> imagesUri;

    /**
     * Caption sent alongside the images; setBundle skips it when it is null or empty.
     */
    private String text;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImagesData(List<byte[]> imagesData) {
        this.imagesData = imagesData;
    }

    public List<byte[]> getImagesData() {
        return imagesData;
    }

    public void setImagesPath(List<String> imagesPath) {
        this.imagesPath = imagesPath;
    }

    public List<String> getImagesPath() {
        return imagesPath;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Uri> getImagesUri() {
        return imagesUri;
    }

    public void setImagesUri(List<Uri> imagesUri) {
        this.imagesUri = imagesUri;
    }

    public boolean isAutoCreateImageUri() {
        return autoCreateImageUri;
    }

    public void setAutoCreateImageUri(boolean autoCreateImageUri) {
        this.autoCreateImageUri = autoCreateImageUri;
    }

    /**
     * Passes when at least one of the three sources holds 1 to 9 entries. A source with 10 or more
     * is logged and treated like an empty one. For example, 12 byte arrays plus 3 paths still pass
     * through the paths, while 12 byte arrays alone fail.
     */
    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            /**
             * 当 imagesData,imagesPath,imagesUri均为空或超出数量限制时，提示图片为空
             */
            //判断 imagesData
            boolean isImageDataLegal = false;
            if (imagesData != null && imagesData.size() > 0) {
                if (imagesData.size() <= 9) {
                    isImageDataLegal = true;
                } else {
                    GLLogUtil.e(TAG, "The number of images exceeded the limit(imagesData)");
                }
            }
            //判断 imagesPath
            boolean isImagePathLegal = false;
            if (imagesPath != null && imagesPath.size() > 0) {
                if (imagesPath.size() <= 9) {
                    isImagePathLegal = true;
                } else {
                    GLLogUtil.e(TAG, "The number of images exceeded the limit(imagesPath)");
                }
            }
            //判断 imagesUri
            boolean isImageUriLegal = false;
            if (imagesUri != null && imagesUri.size() > 0) {
                if (imagesUri.size() <= 9) {
                    isImageUriLegal = true;
                } else {
                    GLLogUtil.e(TAG, "The number of images exceeded the limit(imagesUri)");
                }
            }
            //判断这三个是否都为空
            if (!isImageDataLegal && !isImagePathLegal && !isImageUriLegal) {
                GLLogUtil.e(TAG, "Image is empty");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the count from IMAGES_SIZE_FIELD, then probes the indexed data, path and URI keys from
     * 0 to size-1. It appends whichever keys exist, so each list holds only the entries actually
     * present.
     */
    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            super.getDataFromBundle(bundle);
            int size = 0;
            if (bundle.containsKey(IMAGES_SIZE_FIELD)) {
                size = bundle.getInt(IMAGES_SIZE_FIELD, 0);
            }
            // A missing, zero or above-9 count returns here with the lists untouched, which also
            // skips TEXT_FIELD, so a caption in such a bundle is not read.
            if (size == 0 || size > 9) {
                return;
            }
            // Fresh lists replace any earlier ones. For a count of 3 with only data keys,
            // imagesData gets 3 entries and the other two lists stay empty.
            imagesData = new ArrayList<byte[]>();
            imagesPath = new ArrayList<String>();
            imagesUri = new ArrayList<Uri>();
            for (int i = 0; i < size; i++) {
                String imagesKey = IMAGES_FIELD + i;
                if (bundle.containsKey(imagesKey)) {
                    byte[] blob = bundle.getByteArray(imagesKey);
                    imagesData.add(blob);
                }
                String imagesPathKey = IMAGES_PATH_FIELD + i;
                if (bundle.containsKey(imagesPathKey)) {
                    String path = bundle.getString(imagesPathKey);
                    imagesPath.add(path);
                }
                String imagesUriKey = IMAGES_URI_FIELD + i;
                if (bundle.containsKey(imagesUriKey)) {
                    String uriStr = bundle.getString(imagesUriKey);
                    Uri uri = Uri.parse(uriStr);
                    imagesUri.add(uri);
                }
            }
            if (bundle.containsKey(TEXT_FIELD)) {
                text = bundle.getString(TEXT_FIELD, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes exactly one source under index-suffixed keys and stores the full list size in
     * IMAGES_SIZE_FIELD. For paths [a, b] with no URIs and auto-create on, it writes size 2 and
     * path keys ending in 0 and 1. It also writes a URI key for each path for which getFileUri
     * returns non-null. OutOfMemoryError is caught as well as exceptions.
     */
    @Override
    public void setBundle(Bundle bundle) {
        try {
            super.setBundle(bundle);
            if (imagesData != null && imagesData.size() > 0) {
                int size = imagesData.size();
                bundle.putInt(IMAGES_SIZE_FIELD, size);
                for (int i = 0; i < size; i++) {
                    String imagesKey = IMAGES_FIELD + i;
                    byte[] blob = imagesData.get(i);
                    bundle.putByteArray(imagesKey, blob);
                }
            } else if (imagesUri != null && imagesUri.size() > 0) {
                int size = imagesUri.size();
                bundle.putInt(IMAGES_SIZE_FIELD, size);
                for (int i = 0; i < size; i++) {
                    String imagesUriKey = IMAGES_URI_FIELD + i;
                    Uri imageUri = imagesUri.get(i);
                    String imageUriStr = imageUri.toString();
                    bundle.putString(imagesUriKey, imageUriStr);
                    logUri(imageUriStr);
                }
            } else if (imagesPath != null && imagesPath.size() > 0) {
                int size = imagesPath.size();
                bundle.putInt(IMAGES_SIZE_FIELD, size);
                // 用户只指定了imagePath，没有指定imageUri
                boolean needAutoCreateUri = imagesUri == null || imagesUri.size() <= 0;
                logNeedAutoCreateUri(needAutoCreateUri, isAutoCreateImageUri());
                for (int i = 0; i < size; i++) {
                    /**
                     * 规则：
                     * 1. 将image存放在imagePath里
                     * 2. needAutoCreateUri=true && isAutoCreateImageUri() =true 时，自动生成uri
                     */
                    String imagePathKey = IMAGES_PATH_FIELD + i;
                    String imagePath = imagesPath.get(i);
                    bundle.putString(imagePathKey, imagePath);
                    Uri imageUri = null;
                    if (needAutoCreateUri && isAutoCreateImageUri()) {//这种情况下，会自动创建uri
                        // getFileUri receives the stored context. A null result just leaves this
                        // index without a URI key, while its path key is still written.
                        imageUri = getFileUri(context, imagePath);
                    }
                    if (imageUri != null) {
                        String imageUriKey = IMAGES_URI_FIELD + i;
                        String imageUriStr = imageUri.toString();
                        bundle.putString(imageUriKey, imageUriStr);
                        logUri(imageUriStr);
                    }
                    logPath(imagePath);
                }
            }
            /*捎带文本*/
            if (!TextUtils.isEmpty(text)) {
                bundle.putString(TEXT_FIELD, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * These log helpers print "null" for null or empty values and go through GLLogUtil, so they
     * stay silent unless debug is on.
     */
    private void logPath(String path) {
        try {
            path = TextUtils.isEmpty(path) ? "null" : path;
            GLLogUtil.i(TAG, "image path:" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logUri(String uri) {
        try {
            uri = TextUtils.isEmpty(uri) ? "null" : uri;
            GLLogUtil.i(TAG, "image uri:" + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logNeedAutoCreateUri(boolean needAutoCreateUri, boolean isAutoCreateImageUri) {
        try {
            GLLogUtil.i(TAG, "needAutoCreateUri : " + needAutoCreateUri + " , isAutoCreateImageUri : " + isAutoCreateImageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到本次分享图片的个数
     */
    public int getImageSize() {
        // Byte arrays take precedence over paths. A message holding only URIs reports 0, as does
        // any exception.
        int size = 0;
        try {
            if (imagesData != null && imagesData.size() > 0) {
                return imagesData.size();
            } else if (imagesPath != null && imagesPath.size() > 0) {
                return imagesPath.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getType() {
        return SHARE_PICTURE_TYPE;
    }
}
