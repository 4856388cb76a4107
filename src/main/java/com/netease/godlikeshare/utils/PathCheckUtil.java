/*
 * Checks whether local file paths are supported images or videos, and whether image files exist,
 * are readable and are no larger than 10 MiB. To find a file's type it takes the extension, looks
 * up a MIME type with MimeTypeMap and, if that fails, reads the file header through FileHeaderUtil
 * and matches it against known prefixes. The resulting MIME string is then tested against the
 * static images or videos lists. The list checks walk the paths in order, stop at the first
 * failing path and return its index in a small result object. Exceptions inside the path checks
 * are printed and turned into a false or failing result instead of being thrown.
 */
package com.netease.godlikeshare.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathCheckUtil {

    /**
     * Entries are matched as substrings of the lowercased MIME type, not against the file
     * extension, so adding or removing an entry here changes what isImage and isVideo accept.
     */
    public static List<String> images = new ArrayList<>();
    public static List<String> videos = new ArrayList<>();
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the comparison is strictly greater, so a file of
     * exactly this size is not too large.
     */
    private static final int IMAGE_MAX_SIZE = 10 * 1024 * 1024;

    // 初始化支持的类型
    static {
        images.add("bmp");
        images.add("gif");
        images.add("jpg");
        images.add("jpeg");
        images.add("png");
        videos.add("mp4");
        videos.add("3gpp");
    }

    /**
     * 校验path是否都是支持的图片
     */
    public static ImageFormatCheckResult isImageForPath(List<String> paths) {
        try {
            // A null or empty list fails with index -1, the same index returned when all paths
            // pass, so callers must read isSupportFormat rather than index; for example ["a.png",
            // "b.mp4", "c.jpg"] gives (false, 1).
            if (paths == null || paths.size() == 0) {
                return new ImageFormatCheckResult(false, -1);
            }
            for (int i = 0; i < paths.size(); i++) {
                String p = paths.get(i);
                if (!isImage(p)) {
                    return new ImageFormatCheckResult(false, i);
                }
            }
            return new ImageFormatCheckResult(true, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ImageFormatCheckResult(false, -1);
    }

    /**
     * 校验path是否都是支持的视频
     */
    public static VideoFormatCheckResult isVideoForPath(List<String> paths) {
        // Same walk as isImageForPath, but each path is tested with isVideo.
        try {
            if (paths == null || paths.size() == 0) {
                return new VideoFormatCheckResult(false, -1);
            }
            for (int i = 0; i < paths.size(); i++) {
                String p = paths.get(i);
                if (!isVideo(p)) {
                    return new VideoFormatCheckResult(false, i);
                }
            }
            return new VideoFormatCheckResult(true, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new VideoFormatCheckResult(false, -1);
    }

    /**
     * 判断path是否是支持的图片
     */
    public static boolean isImage(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // getMimeType may return null, or "" when neither the extension nor the header is
            // recognised; both count as not an image.
            String type = getMimeType(path);
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            for (int i = 0; i < images.size(); i++) {
                String ext = images.get(i);
                // For "photo.JPG" the extension becomes "jpg", the type is "image/jpeg", and the
                // loop matches on "jpeg" after bmp, gif and jpg fail; any match returns at once,
                // so list order does not change the result.
                if (type.toLowerCase().contains(ext)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断path是否是支持的视频
     */
    public static boolean isVideo(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            String type = getMimeType(path);
            if (TextUtils.isEmpty(type)) {
                return false;
            }

            for (int i = 0; i < videos.size(); i++) {
                String ext = videos.get(i);
                // "video/mp4" matches "mp4" and "video/3gpp" matches "3gpp"; an image type
                // contains neither entry and returns false.
                if (type.toLowerCase().contains(ext)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断图片是否大于10M
     */
    public static LargeCheckResult isImageTooLargeForPath(List<String> paths) {
        try {
            if (paths == null || paths.size() == 0) {
                return new LargeCheckResult(false, -1);
            }
            // The first oversized path wins and its index is returned with isTooLarge true; here
            // true means failure, unlike the other result types. Missing files count as not too
            // large, so existence must be checked separately.
            for (int i = 0; i < paths.size(); i++) {
                String p = paths.get(i);
                if (isImageTooLarge(p)) {
                    return new LargeCheckResult(true, i);
                }
            }
            return new LargeCheckResult(false, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LargeCheckResult(false, -1);
    }

    /**
     * 判断图片是否大于10M
     */
    public static boolean isImageTooLarge(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File imageFile = new File(path);
            // A missing file returns false here, so it is reported as small enough rather than as
            // an error.
            if (!imageFile.exists()) {
                return false;
            }
            // File.length() is the size in bytes.
            if (imageFile.length() > IMAGE_MAX_SIZE) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 判断图片在本地是否存在、可读
     */
    public static ExistCanReadResult isImageExistAndCanReadForPath(List<String> paths) {
        try {
            if (paths == null || paths.size() == 0) {
                return ExistCanReadResult.createDefaultUnExistUnreadableResult();
            }
            for (int i = 0; i < paths.size(); i++) {
                String p = paths.get(i);
                // isImageExist copies i into its result, so a failing result can be returned as is
                // and still name the bad path.
                ExistCanReadResult result = isImageExist(p, i);
                if (!result.isOk()) {
                    return result;
                }
            }
            // Reached only when every path exists and is readable; index -1 then means no failure.
            return new ExistCanReadResult(true, true, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExistCanReadResult.createDefaultUnExistUnreadableResult();
    }

    /**
     * 判断图片是否存在、可读
     *
     * @param path 图片路径
     */
    public static ExistCanReadResult isImageExist(String path, int i) {
        // Only the file is checked, not its type, despite the name. The results are (false, false)
        // for an empty or missing path, (true, false) for a file that exists but cannot be read,
        // and (true, true) otherwise.
        try {
            if (TextUtils.isEmpty(path)) {
                return new ExistCanReadResult(false, false, i);
            }
            File imageFile = new File(path);
            if (!imageFile.exists()) {
                return new ExistCanReadResult(false, false, i);
            }
            if (!imageFile.canRead()) {
                return new ExistCanReadResult(true, false, i);
            }
            return new ExistCanReadResult(true, true, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ExistCanReadResult(false, false, i);
    }

    /**
     * 根据文件路径获取MimeType
     */
    public static String getMimeType(String path) {
        try {
            // With no usable dot the whole path comes back, so the lookup below usually fails and
            // control falls through to the header check.
            String extension = getExtensionName(path);

            // Lowercasing makes "PNG" and "png" look up the same key.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            if (TextUtils.isEmpty(type)) {
                // The header is consulted only when the extension gives no type, so a known
                // extension decides the type even if the content differs.
                String fileHeader = FileHeaderUtil.getFileHeader(path);
                if (!TextUtils.isEmpty(fileHeader)) {
                    type = getMimeTypeByFileHead(fileHeader);
                }
            }

            return type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据文件路径获取文件的扩展名
     */
    private static String getExtensionName(String filename) {
        try {
            if (TextUtils.isEmpty(filename)) {
                return "";
            }
            // "img.png" has its dot at 3 with length 7 and gives "png"; for "name." the dot is the
            // last character, so the whole string is returned, as it is when there is no dot.
            if ((filename.length() > 0)) {
                int dot = filename.lastIndexOf('.');
                if ((dot > -1) && (dot < (filename.length() - 1))) {
                    return filename.substring(dot + 1);
                }
            }
            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Prefixes are tried in order and the first match wins; two different prefixes both give
     * "video/mp4". An empty header or no match gives "", which isImage and isVideo treat as
     * unsupported.
     */
    public static String getMimeTypeByFileHead(String fileHead) {
        if (TextUtils.isEmpty(fileHead)) {
            return "";
        }
        String type = "";
        if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "424D")) {
            type = "image/bmp";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "FFD8FF")) {
            type = "image/jpeg";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "89504E47")) {
            type = "image/png";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "47494638")) {
            type = "image/gif";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "00000020")) {
            type = "video/mp4";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "0000001C")) {
            type = "video/3gpp";
        } else if (FileHeaderUtil.isSomeTypeByFileHead(fileHead, "00000018")) {
            type = "video/mp4";
        }
        return type;
    }

    /**
     * Has no isOk; callers test isTooLarge, where true means a problem at largeIndex.
     */
    public static class LargeCheckResult {
        public static final int UN_SET_INDEX = -1;
        /**
         * 是否过大
         */
        public boolean isTooLarge = false;
        /**
         * 过大的index
         */
        public int largeIndex = UN_SET_INDEX;


        public LargeCheckResult(boolean isTooLarge, int index) {
            this.isTooLarge = isTooLarge;
            this.largeIndex = index;
        }
    }

    /**
     * isOk is true only when every path passed; index is -1 both on success and on null, empty or
     * failed input.
     */
    public static class ImageFormatCheckResult {
        public static final int UN_SET_INDEX = -1;
        /**
         * 是否支持格式
         */
        public boolean isSupportFormat = false;
        /**
         * 不支持的index
         */
        public int index = UN_SET_INDEX;


        public ImageFormatCheckResult(boolean isSupportFormat, int index) {
            this.isSupportFormat = isSupportFormat;
            this.index = index;
        }

        public boolean isOk() {
            return isSupportFormat;
        }
    }

    public static class VideoFormatCheckResult {
        public static final int UN_SET_INDEX = -1;
        /**
         * 是否支持格式
         */
        public boolean isSupportFormat = false;
        /**
         * 不支持的index
         */
        public int index = UN_SET_INDEX;


        public VideoFormatCheckResult(boolean isSupportFormat, int index) {
            this.isSupportFormat = isSupportFormat;
            this.index = index;
        }

        public boolean isOk() {
            return isSupportFormat;
        }
    }

    /**
     * isOk needs both flags; exists with canRead false means the file is present but unreadable.
     */
    public static class ExistCanReadResult {
        public static final int UN_SET_INDEX = -1;
        /**
         * 是否存在
         */
        public boolean isExist = false;
        /**
         * 可读性
         */
        public boolean canRead = false;
        /**
         * 出现问题的index
         */
        public int index = UN_SET_INDEX;


        public ExistCanReadResult(boolean isExist, boolean canRead, int index) {
            this.isExist = isExist;
            this.canRead = canRead;
            this.index = index;
        }

        public boolean isOk() {
            return isExist && canRead;
        }

        /**
         * Used for a null or empty list and after an exception, so index stays -1 and no path is
         * blamed.
         */
        public static ExistCanReadResult createDefaultUnExistUnreadableResult() {
            return new ExistCanReadResult(false, false, UN_SET_INDEX);
        }
    }

}
