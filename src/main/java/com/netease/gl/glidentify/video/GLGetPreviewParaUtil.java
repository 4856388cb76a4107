/*
 * Chooses camera sizes from a list of supported sizes and derives a video bit rate from a chosen
 * size. Both public size pickers first drop landscape sizes through one shared filter.
 * getPreviewSize then sorts what is left and walks upward through a quality band, while
 * getStreamSizeApproachScreen picks the size whose aspect ratio is closest to the screen's.
 * getVideoBitRate turns the chosen size into a bit rate, or falls back to NORMAL_VIDEOBITRATE when
 * no size was found. All state is static, and the band bounds are set at class load and never
 * changed here.
 */
package com.netease.gl.glidentify.video;

import com.netease.gl.glidentify.utils.ScreenUtil;
import com.netease.gl.glidentify.video.cameraview.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GLGetPreviewParaUtil {
    /**
     * Bit rate that getVideoBitRate returns when it is given no size.
     */
    public static int NORMAL_VIDEOBITRATE = 4608000;

    /**
     * Width and height pair used as an inclusive band bound; the width is the smaller side,
     * matching the portrait sizes it is compared with.
     */
    private static class GetPreviewSize {
        public int mWidth;
        public int mHeight;

        public GetPreviewSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Band bounds: LOW runs from zero to 480x640, MEDIUM from 480x640 to 540x960, and HIGH from
     * 540x960 to 720x1280; the zero size is also the lower bound of the fallback search.
     */
    private static GetPreviewSize mZeroQualitySize = new GetPreviewSize(0, 0);
    private static GetPreviewSize mLowQualitySize = new GetPreviewSize(480, 640);
    private static GetPreviewSize mMediumQualitySize = new GetPreviewSize(540, 960);
    private static GetPreviewSize mHighQualitySize = new GetPreviewSize(720, 1280);

    /**
     * Returns null for a null or empty list, or when no portrait size fits the quality's band.
     * Any unlisted quality is treated like HIGH.
     */
    public static Size getPreviewSize(GLVideoQuality defaultVideoQuality, List<Size> sizes) {
        if (sizes == null || sizes.size() == 0) return null;
        // A minimum side of 0 keeps every portrait size, so only landscape sizes are removed.
        List<Size> targetSize = getHeightMoreThanWidthAndRemoveSmall(sizes, 0);
        if (targetSize == null || targetSize.size() == 0) return null;
        try {
            // Sorts ascending by width, then by height, so getBetweenSize walks from the smallest
            // size upward; if the sort throws, the error is logged and the list is used as it
            // stands.
            Collections.sort(targetSize, new Comparator<Size>() {
                public int compare(Size o1, Size o2) {
                    try {
                        int diff = o1.getWidth() - o2.getWidth();
                        if (diff == 0) {
                            return o1.getHeight() - o2.getHeight();
                        } else {
                            return diff;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        GetPreviewSize smallSize = null;
        GetPreviewSize middleSize = null;
        if (defaultVideoQuality == GLVideoQuality.LOW) {
            smallSize = mZeroQualitySize;
            middleSize = mLowQualitySize;
        } else if (defaultVideoQuality == GLVideoQuality.MEDIUM) {
            smallSize = mLowQualitySize;
            middleSize = mMediumQualitySize;
        } else if (defaultVideoQuality == GLVideoQuality.HIGH) {
            smallSize = mMediumQualitySize;
            middleSize = mHighQualitySize;
        } else {
            smallSize = mMediumQualitySize;
            middleSize = mHighQualitySize;
        }
        // If the smallest size is already below the band's lower bound, the walk stops at once and
        // gives null, and the retry then takes the largest size up to the upper bound. With HIGH
        // and 480x640, 540x960, 720x1280 and 1080x1920, the first pass stops at 480x640; the
        // second passes the first three sizes, stops at 1080x1920 and returns 720x1280.
        Size targetSize1 = getBetweenSize(smallSize, middleSize, targetSize);
        if (targetSize1 == null) {
            targetSize1 = getBetweenSize(mZeroQualitySize, middleSize, targetSize);
        }
        return targetSize1;
    }

    /**
     * Returns the last size of the leading run that fits inside both bounds; the walk ends at the
     * first size that does not fit, so later sizes are never considered.
     */
    private static Size getBetweenSize(GetPreviewSize smallSize, GetPreviewSize middleSize, List<Size> targetSize) {
        if (targetSize == null || smallSize == null || middleSize == null) {
            return null;
        }
        Size targetSize1 = null;
        int i = 0;
        while (i < targetSize.size()) {
            Size size = targetSize.get(i);
            // When both bounds are the same size, a size equal to them is taken at once.
            if (isAllSizeSame(smallSize, middleSize, size)) {
                targetSize1 = size;
                break;
            }
            boolean isLargeSize = isSizeBiggerOrSmaller(smallSize, size, true);
            boolean isSmallSize = isSizeBiggerOrSmaller(middleSize, size, false);
            if (!isLargeSize || !isSmallSize) {
                break;
            }
            targetSize1 = size;
            i++;
        }
        return targetSize1;
    }

    private static boolean isAllSizeSame(GetPreviewSize smallSize, GetPreviewSize middleSize, Size size) {
        if (smallSize == null || middleSize == null || size == null) return false;
        if (smallSize.mWidth == middleSize.mWidth && smallSize.mHeight == middleSize.mHeight
                && middleSize.mWidth == size.getWidth() && middleSize.mHeight == size.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Both sides are compared inclusively, as at least the bound when isBigger is set and at most
     * otherwise; a null argument counts as not fitting.
     */
    private static boolean isSizeBiggerOrSmaller(GetPreviewSize getPreviewSize, Size size, boolean isBigger) {
        if (getPreviewSize == null || size == null) return false;
        if (isBigger) {
            if (size.getWidth() >= getPreviewSize.mWidth&&size.getHeight()>=getPreviewSize.mHeight) {
                return true;
            }
        } else {
            if (size.getWidth() <= getPreviewSize.mWidth&&size.getHeight()<=getPreviewSize.mHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only portrait sizes whose width and height are both at least minSide. For example,
     * with 720, 720x1280 is kept, while 480x640 and 1280x720 are dropped.
     */
    private static List<Size> getHeightMoreThanWidthAndRemoveSmall(List<Size> targetSize, int minSide) {
        if (targetSize == null) return targetSize;
        List<Size> returnTargetSize = new ArrayList<>();
        for (int i = 0; i < targetSize.size(); i++) {
            Size size = targetSize.get(i);
            if (size.getWidth() <= size.getHeight() && size.getWidth() >= minSide && size.getHeight() >= minSide) {
                returnTargetSize.add(size);
            }
        }
        return returnTargetSize;
    }

    /**
     * Keeps landscape and square sizes; square sizes also pass the portrait filter.
     */
    private static List<Size> getWidthMoreThanHeight(List<Size> targetSize) {
        if (targetSize == null) return targetSize;
        List<Size> returnTargetSize = new ArrayList<>();
        for (int i = 0; i < targetSize.size(); i++) {
            Size size = targetSize.get(i);
            if (size.getWidth() >= size.getHeight()) {
                returnTargetSize.add(size);
            }
        }
        return returnTargetSize;
    }

    public static Size getStreamSizeApproachScreen(List<Size> sizes) {
        if (sizes == null || sizes.size() == 0) return null;
        Size targetSize = null;
        // Only portrait sizes with both sides at least 720 are candidates.
        List<Size> targetSizes = getHeightMoreThanWidthAndRemoveSmall(sizes, 720);
        if (targetSizes == null || targetSizes.size() == 0) return null;
        try {
            // Screen aspect as height over width; for example, 2340 by 1080 gives about 2.17.
            float screenRate = ScreenUtil.screenHeight / ((float) ScreenUtil.screenWidth);
            List<Float> sortList = new ArrayList<>();
            HashMap<Float, Size> sizeHashMap = new HashMap<>();
            for (int i = 0; i < targetSizes.size(); i++) {
                Size currentSize = targetSizes.get(i);
                float height = currentSize.getHeight();
                if (height > 1920) {
                    continue;
                }
                float width = currentSize.getWidth();
                if (height < width) {
                    float temp = width;
                    width = height;
                    height = temp;
                }
                float currentRate = height / width;
                float rateRate = Math.abs(currentRate - screenRate);
                // The map is keyed by the ratio difference, so sizes with equal aspect overwrite
                // each other and the later one wins. For example, 720x1280 and 1080x1920 both give
                // 1.78, which is about 0.39 from a 2.17 screen.
                sizeHashMap.put(rateRate, currentSize);
                sortList.add(rateRate);
            }
            // If every candidate was skipped, Collections.min throws on the empty list; the catch
            // logs it and null is returned.
            float minKey = Collections.min(sortList);
            targetSize = sizeHashMap.get(minKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSize;
    }

    public static int getVideoBitRate(Size size) {
        if (size == null) return NORMAL_VIDEOBITRATE;
        int width = size.getWidth();
        int height = size.getHeight();
        // Equals 4.5 per pixel in integer math, with the multiplication done before the division:
        // 720x1280 gives 921600*90/20 = 4147200. The int product overflows only beyond about 23.8
        // million pixels.
        int bitRate = width * height * 6 * 15 / 20;
        return bitRate;
    }
}
