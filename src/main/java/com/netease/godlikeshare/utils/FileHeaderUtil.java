/*
 * Identifies files by their first bytes. A header is read as up to four bytes from a path, a File
 * or a content Uri, turned into an upper-case hex string, and compared by prefix against the
 * header constants. Errors are swallowed: header reads give null, size gives 0 and type checks
 * give false.
 */
package com.netease.godlikeshare.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class FileHeaderUtil {

    // 图片
    public static final String PNG_HEADER = "89504E47";
    public static final String GIF_HEADER = "47494638";
    public static final String BMP_HEADER = "424D";
    public static final String JPEG_HEADER = "FFD8FF"; // JPEG开头

    // 音视频
    public static final String MP4_HEADER = "00000020";
    public static final String MP4_2_HEADER = "00000018";
    public static final String GP_HEADER = "0000001C";

    /**
     * Has no members; it only marks parameters that expect one of the header constants and checks
     * nothing itself.
     */
    public @interface TypeHeader {

    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String filePath) {
        // Returns 0 for an empty path or a missing file, so 0 does not tell a missing file from an
        // empty one.
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return 0L;
        }

        return file.length();
    }

    /**
     * 获取文件头信息
     *
     * @param filePath 文件路径+文件全名
     */
    public static String getFileHeader(final String filePath) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filePath);
            // Four bytes give eight hex characters, which is the length of the longest header
            // constants.
            byte[] b = new byte[4];
            /*
             * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length
             * 个字节的数据读入一个 byte 数组中。 int read(byte[] b, int off, int len)
             * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
             */
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        // Null when opening or reading throws, because the catch is empty.
        return value;
    }

    /**
     * 获取文件头信息
     */
    public static String getFileHeader(final File file) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(file);
            byte[] b = new byte[4];
            /*
             * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length
             * 个字节的数据读入一个 byte 数组中。 int read(byte[] b, int off, int len)
             * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
             */
            is.read(b, 0, b.length);
            // Same result as the path overload, read from a File.
            value = bytesToHexString(b);
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 获取文件头信息
     */
    public static String getFileHeader(Uri uri, ContentResolver contentResolver) {
        FileInputStream is = null;
        String value = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        // Returns null before opening anything when either argument is null.
        if (uri == null) {
            return null;
        }
        if (contentResolver == null) {
            return null;
        }
        try {
            // A null descriptor makes the next line throw, which the Throwable catch turns into a
            // null result.
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            is = new FileInputStream(fd);
            byte[] b = new byte[4];
            /*
             * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length
             * 个字节的数据读入一个 byte 数组中。 int read(byte[] b, int off, int len)
             * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
             */
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Throwable e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }

            // Closed in its own try, so a failure to close the stream does not skip closing the
            // descriptor.
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 判断文件是否是某种类型
     */
    public static boolean isSomeTypeByFilePath(final String filePath, @TypeHeader String typeHeader) {
        try {
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(typeHeader)) {
                return false;
            }
            String tempStr = getFileHeader(filePath);
            if (TextUtils.isEmpty(tempStr)) {
                return false;
            }
            // Prefix match: a header of "424D3A00" matches BMP_HEADER "424D", whose four
            // characters check only two bytes.
            return tempStr.startsWith(typeHeader);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断文件类型是否是某种类型
     */
    public static boolean isSomeTypeByFileHead(final String fileHead, @TypeHeader String typeHeader) {
        // Same prefix test on a header that was already read, without any file I/O.
        if (TextUtils.isEmpty(fileHead) || TextUtils.isEmpty(typeHeader)) {
            return false;
        }
        return fileHead.startsWith(typeHeader);
    }

    private static String bytesToHexString(byte[] src) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Null for null or empty input; an empty string if building the text throws.
            if (src == null || src.length <= 0) {
                return null;
            }
            for (int i = 0; i < src.length; i++) {
                // Masking gives 0..255, so a byte of -1 becomes 255, then "ff", then "FF", rather
                // than a sign-extended value.
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Pads single-digit values: 10 gives "a", which is written as "0A", so each byte
                // always takes two characters.
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv.toUpperCase());
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
