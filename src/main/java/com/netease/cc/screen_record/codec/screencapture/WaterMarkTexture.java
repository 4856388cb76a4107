/*
 * Draws a bitmap watermark over video with OpenGL ES. setBitmap keeps an immutable copy of the
 * image and its placement settings, init supplies the target and render video sizes, and
 * updateVertexArr turns them into a quad in normalized device coordinates, which run from -1 to 1.
 * initTexture, reached through getTextureId or updateTexture, uploads the copy and then drops it,
 * keeping only its pixel size. No vertices are written until all four video sizes and the bitmap
 * size are positive, so init and setBitmap may be called in either order.
 */
package com.netease.cc.screen_record.codec.screencapture;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.netease.cc.screen_record.codec.WaterMarkInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class WaterMarkTexture {
    /**
     * -1 means no texture is uploaded, and getTextureId and resetOpenGlData test for it.
     */
    private int mTextureId = -1;
    private FloatBuffer mWaterMarkVerticesCoord = null;

    private FloatBuffer mWaterMarkTextureCoord = null;

    private android.graphics.Bitmap mBitmap = null;
    /**
     * Pixel size of the last bitmap, kept after the copy is dropped so the quad can still be
     * recomputed.
     */
    private int mInputWidth = 0;
    private int mInputHeight = 0;

    private int mTargetVideoWidth = 0;
    private int mTargetVideoHeight = 0;

    //是否使用外部传入的水印
    private boolean mExternalWaterMark = false;

    /**
     * Target width for the watermark; it takes effect only when positive and smaller than the
     * bitmap width.
     */
    private int mWaterMarkWidth = 0;

    /**
     * Pixel offsets from the corner chosen by mExternalWaterMarkLB; -1 in either one selects the
     * default placement.
     */
    private int mExternalWaterMarkOffsetLTX = -1;//external bitmap's LEFT TOP
    private int mExternalWaterMarkOffsetLTY = -1;

    private WaterMarkInfo.LOCATION_BASE mExternalWaterMarkLB = WaterMarkInfo.LOCATION_BASE.RIGHT_BOTTOM;

    private int mRenderVideoWidth = 0;
    private int mRenderVideoHeight = 0;

    private boolean mWaterMarkInCenterRegion = true;//true:水印尺寸在中心区域计算; false:水印尺寸在目标视频区域计算

    /**
     * Allocates any missing buffers and rebuilds the quad if a bitmap size is already known, so
     * calling it after setBitmap or resetOpenGlData takes effect.
     */
    public void init(int target_video_width, int target_video_height, int render_video_width, int render_video_height, boolean bCenterRegion) {
        mTargetVideoWidth = target_video_width;
        mTargetVideoHeight = target_video_height;
        mRenderVideoWidth = render_video_width;
        mRenderVideoHeight = render_video_height;
        mWaterMarkInCenterRegion = bCenterRegion;

        if (mWaterMarkVerticesCoord == null) {
            mWaterMarkVerticesCoord = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        if (mWaterMarkTextureCoord == null) {
            mWaterMarkTextureCoord = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Texture coordinates never change, so they are filled once and rewound so they are
            // read from the start.
            mWaterMarkTextureCoord.put(CCVProgram.CCVideo_VerticalFlip_TextureCords).position(0);
        }
        if (mInputWidth > 0 && mInputHeight > 0)
            updateVertexArr(mInputWidth, mInputHeight);
    }

    private void updateVertexArr(int waterMarkWidth, int waterMarkHeight) {
        boolean bParamsValid = (mRenderVideoHeight > 0) && (mRenderVideoWidth > 0) &&
                (mTargetVideoHeight > 0) && (mTargetVideoWidth > 0);
        // When any size is zero or negative it returns without writing, so the previous quad stays
        // in place.
        if (!bParamsValid || waterMarkWidth <= 0 || waterMarkHeight <= 0)
            return;

        // It only ever shrinks: an adjust width of 100 with a 200-pixel bitmap gives 0.5, which
        // scales the quad's extent from its corner x1,y1.
        float adjustScale = 1f; //水印尺寸和输入的图片尺寸一致

        //相对于原图，水印缩放比例
        if (mWaterMarkWidth > 0 && mWaterMarkWidth < waterMarkWidth)
            adjustScale = (float)mWaterMarkWidth / (float)waterMarkWidth;

        float widthScale = 1f;//相对于目标视频宽度
        float heightScale = 1f;//相对于目标视频高度
        //默认水印缩放比例是水印图片尺寸占目标视频尺寸的比例
        if (mTargetVideoWidth > mTargetVideoHeight) {//以长边为基准画水印，水印图片占长边的比例与水印图片占短边的比例一致
            // Maps pixels to NDC units: a 1280x720 target gives 2/720 and 2/1280, so a 200x100
            // bitmap spans 0.3125 by about 0.278.
            heightScale = 2f / mTargetVideoHeight;
            widthScale = heightScale * mTargetVideoHeight / mTargetVideoWidth;
        }
        else {
            // Both factors come from the height here: a 720x1280 target gives widthScale 2/1280
            // and heightScale 2*720/1280², about 0.00088.
            widthScale = 2f / mTargetVideoHeight;
            heightScale = widthScale * mTargetVideoWidth / mTargetVideoHeight;
        }

        if (mWaterMarkInCenterRegion) {
            //计算水印图片尺寸，等于在中心区域图像尺寸占targetVideo尺寸的比例
            float fWaterScaleInCenterRegion = 1.0f;
            // A 1280x720 target with a 960x720 render scales both factors by 0.75; otherwise the
            // height ratio is used, which is 1 when the heights match.
            if (mTargetVideoWidth > mRenderVideoWidth) {//以目标视频宽度缩放
                fWaterScaleInCenterRegion = (float) mRenderVideoWidth / (float) mTargetVideoWidth;
            } else {//以目标视频高度缩放
                fWaterScaleInCenterRegion = (float) mRenderVideoHeight / (float) mTargetVideoHeight;
            }
            //占长边的比例
            widthScale *= fWaterScaleInCenterRegion;
            heightScale *= fWaterScaleInCenterRegion;
        }

        float w = widthScale * waterMarkWidth;
        float h = heightScale * waterMarkHeight;
        //使用外部水印坐标
        if (mExternalWaterMarkOffsetLTX >= 0 && mExternalWaterMarkOffsetLTY >= 0) {
            // With explicit offsets the size maps pixels straight to NDC, so center-region
            // shrinking does not apply.
            w = 2f * waterMarkWidth / mTargetVideoWidth;
            h = 2f * waterMarkHeight / mTargetVideoHeight;
        }

        //水印缩放基础比例是在中心区域还是目标视频区域
        float baseScaleWidth = 1.0f;
        float baseScaleHeight = 1.0f;
        // These values are the NDC positions of the render region's edges: a target height of 720
        // with a render height of 540 puts the top and bottom at ±0.75, while left and right stay
        // at ±1.
        if (mWaterMarkInCenterRegion) {
            if (mTargetVideoHeight > mRenderVideoHeight) {//以左右边为基准
                baseScaleHeight = (float) mRenderVideoHeight / mTargetVideoHeight;
                baseScaleWidth = 1.0f;//左右边占满
            } else if(mTargetVideoWidth > mRenderVideoWidth){//以上下边为基准
                baseScaleWidth = (float) mRenderVideoWidth / mTargetVideoWidth;
            }
        }

        float x1;
        float y1;

        // NDC y grows upward, so subtracting from the top edge places the quad 50 scaled pixels in
        // from the right and top edges.
        if (!mExternalWaterMark) {
            //默认水印位于右上角，留出边距
            x1 = baseScaleWidth * 1.0f - widthScale * 50 - w;
            y1 = baseScaleHeight * 1.0f - heightScale * 50 - h;
        } else {
            //使用外部水印坐标
            if (mExternalWaterMarkOffsetLTX >= 0 && mExternalWaterMarkOffsetLTY >= 0) {
                // Offsets convert at 2/target size per pixel; right and top anchors also subtract
                // the scaled quad size, so the offset is the gap between the frame edge and the
                // watermark's nearer edge.
                switch (mExternalWaterMarkLB) {
                    case LEFT_BOTTOM:
                        x1 = baseScaleWidth * -1.0f + 2f * mExternalWaterMarkOffsetLTX / mTargetVideoWidth;
                        y1 = baseScaleHeight * -1.0f + 2f * mExternalWaterMarkOffsetLTY / mTargetVideoHeight;
                        break;
                    case RIGHT_BOTTOM:
                        x1 = baseScaleWidth * 1.0f - 2f * mExternalWaterMarkOffsetLTX / mTargetVideoWidth - w * adjustScale;
                        y1 = baseScaleHeight * -1.0f + 2f * mExternalWaterMarkOffsetLTY / mTargetVideoHeight;
                        break;
                    case LEFT_TOP:
                        x1 = baseScaleWidth * -1.0f + 2f * mExternalWaterMarkOffsetLTX / mTargetVideoWidth;
                        y1 = baseScaleHeight * 1.0f - 2f * mExternalWaterMarkOffsetLTY / mTargetVideoHeight - h * adjustScale;
                        break;
                    case RIGHT_TOP:
                        x1 = baseScaleWidth * 1.0f - 2f * mExternalWaterMarkOffsetLTX / mTargetVideoWidth - w * adjustScale;
                        y1 = baseScaleHeight * 1.0f - 2f * mExternalWaterMarkOffsetLTY / mTargetVideoHeight - h * adjustScale;
                        break;
                    default:
                        x1 = baseScaleWidth * 1.0f - 2f * mExternalWaterMarkOffsetLTX / mTargetVideoWidth - w * adjustScale;
                        y1 = baseScaleHeight * -1.0f + 2f * mExternalWaterMarkOffsetLTY / mTargetVideoHeight;
                        break;

                }
            } else {//参数没有设置，使用默认参数
                // Without offsets the quad sits flush right, 25 scaled pixels above the bottom
                // edge.
                x1 = baseScaleWidth * 1.0f - w * adjustScale;
                y1 = baseScaleHeight * -1.0f + heightScale * 25f;
            }
        }

        // Corners go bottom-left, bottom-right, top-left, top-right, and the texture coordinates
        // must follow the same order.
        float x2 = x1 + w * adjustScale; float y2 = y1;
        float x3 = x1; float y3 = y1 + h * adjustScale;
        float x4 = x2; float y4 = y3;

        float buf[] = new float[]{
                x1, y1,
                x2, y2,
                x3, y3,
                x4, y4,
        };
        {
            // Reallocated here because resetOpenGlData nulls both buffers and updateTexture may
            // run before init.
            if (mWaterMarkVerticesCoord == null) {
                mWaterMarkVerticesCoord = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            if (mWaterMarkTextureCoord == null) {
                mWaterMarkTextureCoord = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                mWaterMarkTextureCoord.put(CCVProgram.CCVideo_VerticalFlip_TextureCords).position(0);
            }
            mWaterMarkVerticesCoord.put(buf).position(0);
        }
    }

    /**
     * Passes the current id, which is -1 on the first upload, and drops the copy, so later calls
     * upload nothing until setBitmap is called again.
     */
    public void initTexture() {
        if (mBitmap != null) {
            mTextureId = GlUtil.loadTexture(mBitmap, mTextureId, true);
            mBitmap = null;
        }
    }

    /**
     * Recomputes the quad from the stored pixel size; the id it returns stays -1 if nothing was
     * ever uploaded.
     */
    public int updateTexture() {
        initTexture();
        updateVertexArr(mInputWidth, mInputHeight);
        return mTextureId;
    }
    public FloatBuffer getRBVertex() {
        return mWaterMarkVerticesCoord;
    }
    /**
     * Uploads lazily on the first request; the result is still -1 when no bitmap is pending.
     */
    public int getTextureId() {
        if (mTextureId == -1)
            updateTexture();
        return mTextureId;
    }
    public FloatBuffer getFBTexture() {
        return mWaterMarkTextureCoord;
    }
    /**
     * Changes only which placement formula is used; the quad is not rebuilt until the next
     * setBitmap, init or updateTexture.
     */
    public void setExternalWaterMark(boolean bExternal) {
        mExternalWaterMark = bExternal;
    }

    /**
     *
     * @param bitmap 水印图片
     * @param adjustWidth 计算水印尺寸时的指定宽度
     * @param x 在target video中相对lbBase的水平偏移
     * @param y 在target video中相对lbBase的垂直偏移
     * @param lbBase x,y的基准
     */
    public void setBitmap(android.graphics.Bitmap bitmap, int adjustWidth, int x, int y, WaterMarkInfo.LOCATION_BASE lbBase) {
        // A null bitmap is ignored and leaves all earlier settings unchanged.
        if (bitmap != null) {
            // The immutable copy keeps later changes to the caller's bitmap, including recycling
            // it, from reaching the watermark.
            mBitmap = bitmap.copy(bitmap.getConfig(), false);
            mInputWidth = mBitmap.getWidth();
            mInputHeight = mBitmap.getHeight();
            mWaterMarkWidth = adjustWidth;
            mExternalWaterMarkOffsetLTX = x;
            mExternalWaterMarkOffsetLTY = y;
            mExternalWaterMarkLB = lbBase;
            updateVertexArr(mInputWidth, mInputHeight);
        }
    }

    /**
     * The stored bitmap size survives, so the quad can be rebuilt once the buffers are
     * reallocated.
     */
    public void resetOpenGlData() {
        if (mTextureId != -1) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);

            mTextureId = -1;
        }

        mWaterMarkVerticesCoord = null;
        mWaterMarkTextureCoord = null;
    }

    /**
     * Only a copy that has not been uploaded is recycled, because initTexture has already cleared
     * the reference otherwise.
     */
    public void release() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled())
                mBitmap.recycle();
            mBitmap = null;
        }

        resetOpenGlData();
    }
}
