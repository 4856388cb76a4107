package com.netease.mpay.data.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the images of a QR-code login: the code's picture of a text (ZXing), or an image at an
 * address (not fetched here: none).
 */
public class ImageProcessor {
    public ImageProcessor(Context context) {
    }

    /** A width x height picture: the QR code of the text, or (fromUrl) the image at that address. */
    public Bitmap createImage(String text, int width, int height, boolean fromUrl, boolean noMargin) throws WriterException {
        // The image is never fetched here, so callers must handle a null bitmap.
        if (fromUrl) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Four modules is the QR standard's quiet zone; noMargin drops it so the code fills the
        // image.
        hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 4);
        // Throws WriterException when the text can't be encoded at this size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        // Row-major, with pixel (x, y) at y * width + x, as createBitmap expects with stride
        // width; 200 x 200 gives 40,000 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
