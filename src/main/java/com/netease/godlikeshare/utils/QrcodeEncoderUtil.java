/*
 * Renders a string as a QR code bitmap using ZXing. It builds encode hints from the optional
 * settings, encodes the content into a BitMatrix of the requested size, maps each module bit to
 * one of two colours in a row-major int array and copies that into an ARGB_8888 bitmap. Empty
 * content, a non-positive size or any encoding failure yields null; failures are logged.
 */
package com.netease.godlikeshare.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.godlikeshare.GLLogUtil;

import java.util.Hashtable;

public class QrcodeEncoderUtil {
    /**
     * 创建黑白配色的二维码
     * @param widthPix 像素
     * @param heightPix 像素
     */
    public static Bitmap create(String content, int widthPix, int heightPix) {
        // Uses UTF-8, error-correction level "H", margin "1", and black modules on white.
        return create(content, widthPix, heightPix, "UTF-8",
                "H", "1",
                Color.BLACK, Color.WHITE);
    }

    /**
     * 创建二维码
     *
     * @param content       字符串内容
     * @param widthPix      图片宽度
     * @param heightPix     图片高度
     * @param character_set 字符集/字符转码格式
     * @param level         容错级别
     * @param margin        空白边距
     * @param colorBlack    二维码图片深色色块颜色值
     * @param colorWhite    二维码图片浅色色块颜色值
     * @return BitMap
     */
    public static Bitmap create(String content,
                                       int widthPix, int heightPix, String character_set,
                                       String level, String margin,
                                       int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // An empty setting leaves its hint out, so ZXing's own default applies for that
                // option.
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(level)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, level);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    //matrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;//黑色色块像素设置
                    } else {
                        pixels[y * widthPix + x] = colorWhite;// 白色色块像素设置
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride is widthPix because each row in pixels is exactly one image row long.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (Exception e) {
            // Only the message is logged; the method then falls through to return null.
            GLLogUtil.e("QrcodeEncoderUtils", e.getMessage());
        }
        return null;
    }
}
