/*
 * Renders the weather live wallpaper through a custom render. Outside preview it stretches the
 * base drawBitmap over the whole canvas; while previewing it clears the canvas, fills one solid
 * color and centers a text image on top. That text image is first drawn locally from five fixed
 * lines, then replaced by a preview image from WeatherWallPaperSetStrategy once one loads.
 * fromLocalText records which source is current, so the render can choose native size or
 * aspect-fit scaling. Loading starts from getDrawBitmap the first time the engine reports preview
 * while no text image exists yet.
 */
package com.selvirel.video.weather.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.service.wallpaper.WallpaperService;
import android.text.TextPaint;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.video.qkdbase.wallpaper.core.BaseWallpaperView;
import com.selvirel.video.qkdbase.wallpaper.core.LoadWallPaperPreImgListener;
import com.selvirel.video.qkdbase.wallpaper.core.WallPaperRender;
import com.selvirel.video.qkdbase.wallpaper.strategy.WeatherWallPaperSetStrategy;

public class WeatherWallPaperView extends BaseWallpaperView {
    private Bitmap wallTextBmp = null;  //绘制壁纸使用的文字图片

    //当前文字图片是否由本地绘制，否则是加载得到的预览图
    private boolean fromLocalText;

    public Bitmap getWallTextBmp() {
        return wallTextBmp;
    }

    public WeatherWallPaperView(WallpaperService.Engine engine, Context context) {
        super(engine, context);
    }

    public boolean isFromLocalText() {
        return fromLocalText;
    }


    @Override
    protected WallPaperRender createRender(BaseWallpaperView wallPaperView) {
        return new PaperRender(this);
    }

    @Override
    public Bitmap getDrawBitmap() {
        //预览时尝试加载预览图
        if (engine != null && engine.isPreview() && wallTextBmp == null) {
            // redraw is true only when hasPreviewFile() returns false, so an image that arrives
            // later triggers a new frame only in that case. The local drawing sets wallTextBmp
            // right away, so later calls skip this unless that drawing returned null.
            loadWallText(!WeatherWallPaperSetStrategy.hasPreviewFile());
        }

        return drawBitmap;
    }

    private void loadWallText(final boolean redraw) {
        //首先先绘制图片
        Bitmap drawTxtBmp = getDrawTxtBmp();
        // The locally drawn image is stored first, so preview has something to show while the load
        // runs.
        if (drawTxtBmp != null) {
            wallTextBmp = drawTxtBmp;
            fromLocalText = true;
        }

        WeatherWallPaperSetStrategy.loadPreviewImage(new LoadWallPaperPreImgListener() {
            @Override
            public void onLoaded(Bitmap data) {
                // A loaded image always replaces the local one and switches the render to
                // aspect-fit scaling.
                wallTextBmp = data;
                fromLocalText = false;
                redrawOnPreview(redraw);
            }

            @Override
            public void onFailed() {
                // The fallback applies only while nothing is shown yet, that is, when the first
                // local drawing produced null; it makes a second attempt.
                if (wallTextBmp == null) {
                    Bitmap drawTxtBmp = getDrawTxtBmp();
                    if (drawTxtBmp != null) {
                        wallTextBmp = drawTxtBmp;
                        fromLocalText = true;
                        redrawOnPreview(redraw);
                    }
                }
            }
        });
    }

    /**
     * 在预览界面需要触发界面重新绘制
     *
     * @param redraw
     */
    private void redrawOnPreview(boolean redraw) {
        // No draw is requested while a draw is in progress or when redraw is false.
        if (!isDrawing() && redraw) {
            requestDraw();
        }
    }

    /**
     * 绘制详细引导页面内容
     *
     * @return 位图
     */
    private Bitmap getDrawTxtBmp() {

        //画笔对象
        TextPaint paint = new TextPaint(
                TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);

        //每段文字的内容
        String[] txt = new String[]{
                "设置壁纸", "天气预警更早知道", "更 及 时 更 准 确",
                "应用后，掌握天气预警更快更准", "并且不会改变原有壁纸"
        };

        //每段文字的大小
        float size = ScreenUtil.dip2px(36);
        float size2 = ScreenUtil.dip2px(24);
        float size3 = ScreenUtil.dip2px(12);
        // Sizes of 36, 36, 24, 12 and 12 dp line up with txt by index. item holds the gap after
        // each line (10, 18, 50, 4 and 0 dp), so the last line adds no gap.
        float[] size_content = new float[]{size, size, size2, size3, size3};

        //每段文字之间的间距
        float[] item = new float[]{
                ScreenUtil.dp2px(10), ScreenUtil.dp2px(18), ScreenUtil.dp2px(50),
                ScreenUtil.dp2px(4), 0
        };

        //首先测量全部文字所需要大小
        float[] size2d = measureTextBlock(txt, size_content);
        // Stays null when measuring yields zero width or height, and the caller then keeps
        // whatever image it already had.
        Bitmap bmp = null;
        if (size2d != null && size2d.length >= 2 &&
                size2d[0] > 0 && size2d[1] > 0) {

            // Width is the widest line, and height is the sum of the line heights plus the gaps
            // added below. Each addition is truncated to int as it is accumulated.
            int width = (int) size2d[0];
            int height = (int) size2d[1];

            //加所有间距
            for (float ele :
                    item) {
                height += ele;
            }

            //生成图片
            bmp = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            //绘制每一行的文字
            int x = width / 2;
            // Lines start at the top of the bitmap with x at its horizontal center, matching the
            // centered alignment of the paint.
            float sY = 0;

            for (int el = 0; el < txt.length; el++) {
                String ele = txt[el];
                float tS = size_content[el];
                float tO = item[el];

                // The first two lines are bold, the same choice measureTextBlock makes, so the
                // measured width fits the drawn text.
                boolean b = el == 0 || el == 1;
                paint.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                float tH = drawTextLine(canvas, ele, tS, sY, x, paint);
                // The next line starts below this line's full height plus its gap.
                sY += tH + tO;
            }
        }

        return bmp;
    }

    /**
     * 绘制一段文字
     *
     * @param cans        绘制画布
     * @param textLine    一段文字
     * @param textSize    文字大小
     * @param startY      文字绘制起点Y
     * @param x           x轴中心点位置,置中使用,居左或居右需要修改
     * @param textPainter 文字画笔
     * @return 文字的高度
     */
    private float drawTextLine(Canvas cans, String textLine, float textSize, float startY, float x, Paint textPainter) {

        float textHeight = 0;

        // Null or empty text draws nothing and returns a height of 0.
        if ((textLine != null) && !textLine.equals("")) {
            textPainter.setTextSize(textSize);

            //定义字体区域
            textPainter.measureText(textLine);
            Paint.FontMetrics fontMetrics = textPainter.getFontMetrics();
            // top is negative (above the baseline) and bottom is positive, so bottom - top is the
            // full line height, computed the same way in measureTextBlock.
            textHeight = fontMetrics.bottom - fontMetrics.top;


            //绘制
            float y = startY - fontMetrics.top;
            // A baseline at startY - top puts the top edge of the line exactly at startY.
            cans.drawText(textLine, x, y, textPainter);

        }
        return textHeight;
    }


    /**
     * 测量绘制文字的大小
     *
     * @param textLine    文字
     * @param textSize    文字大小
     * @return 宽和高
     */
    private float[] measureTextBlock(String[] textLine, float[] textSize) {
        float size[] = new float[]{0, 0};

        Paint textPainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // Missing, empty or unequal-length inputs return {0, 0}, which getDrawTxtBmp treats as
        // nothing to draw.
        if (textLine != null && textLine.length > 0 &&
                textSize != null && textSize.length == textLine.length) {

            float textWidth = 0;
            float textHeight = 0;
            for (int i = 0; i < textLine.length; i++) {
                String l = textLine[i];
                float size2 = textSize[i];

                boolean b = i == 0 || i == 1;
                textPainter.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                textPainter.setTextSize(size2);
                textWidth = Math.max(textWidth, textPainter.measureText(l));
                Paint.FontMetrics fontMetrics = textPainter.getFontMetrics();
                textHeight += fontMetrics.bottom - fontMetrics.top;
            }

            size[0] = textWidth;
            size[1] = textHeight;
        }
        return size;
    }

    private class PaperRender extends WallPaperRender {

        /**
         * Destination that covers the whole canvas and is reused across frames.
         */
        private Rect canvasRect;

        public PaperRender(BaseWallpaperView baseWallView) {
            super(baseWallView);
        }

        @Override
        protected void onDraw(Bitmap drawBitmap, Canvas canvas) {
            if (canvas == null) {
                return;
            }

            int controlWidth = canvas.getWidth();
            int controlHeight = canvas.getHeight();

            // The destination rect is built from the canvas size and rebuilt whenever that size
            // changes.
            if (canvasRect == null || canvasRect.width() != controlWidth
                    || canvasRect.height() != controlHeight) {
                canvasRect = new Rect();
                canvasRect.top = 0;
                canvasRect.left = 0;
                canvasRect.bottom = controlHeight;
                canvasRect.right = controlWidth;
            }
            // Outside preview, the bitmap is stretched to fill the canvas without keeping its
            // aspect ratio; a null or recycled bitmap leaves the canvas as it is.
            if (!wallpaperView.isPreviewing()) {
                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    canvas.drawBitmap(drawBitmap, null, canvasRect, paint);
                }
            } else {
                if (wallpaperView instanceof WeatherWallPaperView) {
                    //绘制蒙版
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // Clears the previous frame, then fills it with an opaque solid color behind
                    // the text image.
                    canvas.drawColor(0xff1f59f5);

                    //绘制文字图片
                    Bitmap wallTextBmp = ((WeatherWallPaperView) wallpaperView).getWallTextBmp();
                    if (wallTextBmp != null && !wallTextBmp.isRecycled()) {
                        int bmpW = wallTextBmp.getWidth();
                        int bmpH = wallTextBmp.getHeight();
                        int dstWidth = controlWidth;
                        int dstHeight = controlHeight;
                        if (!WeatherWallPaperView.this.isFromLocalText()) {
                            //按比例缩放到画布内
                            float widthRatio = controlWidth * 1.0f / bmpW;
                            float heightRatio = controlHeight * 1.0f / bmpH;
                            // Aspect fit: the smaller ratio wins. Example: a 1080x1920 canvas and
                            // a 540x540 image give ratios of 2.0 and about 3.56, so the width
                            // stays 1080 and the height becomes 1080.
                            if (widthRatio <= heightRatio) {
                                dstHeight = (int) (widthRatio * bmpH);
                            } else {
                                dstWidth = (int) (heightRatio * bmpW);
                            }
                        } else {
                            // Local text is drawn at its own pixel size without scaling; if it is
                            // larger than the canvas, it extends past the edges.
                            dstWidth = bmpW;
                            dstHeight = bmpH;
                        }
                        Rect dstRect = new Rect();
                        // Centers the image on the canvas. In the example above, left = 0 and top
                        // = (1920 - 1080) / 2 = 420.
                        dstRect.left = (canvasRect.width() - dstWidth) / 2;
                        dstRect.right = dstRect.left + dstWidth;
                        dstRect.top = (canvasRect.height() - dstHeight) / 2;
                        dstRect.bottom = dstRect.top + dstHeight;
                        canvas.drawBitmap(wallTextBmp, null, dstRect, paint);
                    }
                }
            }
        }
    }
}
