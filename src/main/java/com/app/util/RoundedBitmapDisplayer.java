/*
 * Turns a loaded bitmap into a rounded-corner drawable for the image loader. display wraps the
 * bitmap in a RoundedDrawable and hands it to the ImageViewAware. The drawable paints a rounded
 * rectangle with a clamped BitmapShader, so the bitmap shows only through that shape. The source
 * rect is fixed at construction from the bitmap size and the margin. The destination rect and the
 * shader's matrix are rebuilt in onBoundsChange, so each new size maps the inset bitmap area onto
 * the inset bounds again. Alpha and colour filters go straight to the one Paint that draw uses.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows a bitmap with rounded corners of radius a, inset on every side by margin b. The
 * one-argument constructor uses margin 0.
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {


    /**
     * Corner radius in pixels, passed unchanged to each RoundedDrawable.
     */
    protected final int a;
    /**
     * Margin in pixels. It insets both the area taken from the bitmap and the rect drawn inside
     * the bounds.
     */
    protected final int b;


    public RoundedBitmapDisplayer(int cornerRadius) {
        this(cornerRadius, 0);
    }

    public RoundedBitmapDisplayer(int cornerRadius, int margin) {
        this.a = cornerRadius;
        this.b = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom source) {
        // Any other wrapper type is rejected with IllegalArgumentException, and nothing is set on
        // it.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        } else {
            // A new drawable is made on every display call, so each view gets its own shader and
            // paint.
            imageAware.setImageDrawable(new RoundedDrawable(bitmap, this.a, this.b));
        }
    }

    public static class RoundedDrawable extends Drawable {
        /**
         * Used as both the x and the y radius in drawRoundRect, so corners are always circular
         * arcs.
         */
        protected final float a;
        protected final int b;
        /**
         * Destination rect, overwritten in place on every bounds change and read by draw.
         */
        protected final RectF rect = new RectF();
        protected final RectF bitmapRect;
        protected final BitmapShader bitmapShader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.a = cornerRadius;
            this.b = margin;
            // CLAMP repeats the edge pixels, so any part of the rect not covered by the mapped
            // bitmap shows the edge colour instead of a tiled copy.
            this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Source area inside the bitmap. A 100x80 bitmap with margin 10 gives (10, 10, 90,
            // 70). A margin of half the width or height or more leaves this rect empty or
            // inverted.
            this.bitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            // The shader paints the pixels, so the round-rect shape drawn with this paint shows
            // the bitmap through it.
            this.paint.setShader(this.bitmapShader);
            this.paint.setFilterBitmap(true);
            this.paint.setDither(true);
        }

        @Override
        public void draw(Canvas canvas) {
            // rect stays empty until onBoundsChange runs, so nothing is drawn before bounds are set.
            canvas.drawRoundRect(this.rect, this.a, this.a, this.paint);
        }

        @Override
        public int getOpacity() {
            // -3 is PixelFormat.TRANSLUCENT, because the rounded corners leave transparent pixels.
            return -3;
        }

        @Override
        public void setAlpha(int alpha) {
            // Changes the shared paint, so it applies to every later draw of this drawable.
            this.paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Fit the bitmap area (inset by the margin) onto the new bounds
            this.rect.set(this.b, this.b, bounds.width() - this.b, bounds.height() - this.b);
            // The rect above uses only the bounds' width and height, so it starts at (b, b)
            // whatever the bounds' left and top are. With margin 10 and bounds 200x100 it becomes
            // (10, 10, 190, 90). A fresh matrix means no earlier scale carries over.
            Matrix matrix = new Matrix();
            // FILL scales each axis on its own, so the aspect ratio is not kept. An 80x60 source
            // fitted onto a 200x100 target scales x by 2.5 and y by about 1.67.
            matrix.setRectToRect(this.bitmapRect, this.rect, Matrix.ScaleToFit.FILL);
            // The shader keeps this matrix until the next bounds change, and draw depends on it.
            this.bitmapShader.setLocalMatrix(matrix);
        }
    }
}
