/*
 * Glide calls transform on each loaded bitmap. The circle is cut by painting a square pooled
 * bitmap through a shader over the source, and an optional ring is stroked on top. Border width
 * and colour enter the disk cache key, equals and hashCode alike, so Glide treats two instances
 * with equal values as one transformation and can reuse its cached output.
 */
package com.Renrario.verylike.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Crops the image to a centred circle and draws a ring of the given width and colour around it. */
public class GlideCircleWithBorder extends BitmapTransformation {
    /**
     * Fixed prefix of the cache key and hash, which keeps this transformation apart from others.
     */
    private static final String ID = "com.Renrario.verylike.widget.GlideCircleWithBorder";
    private final int borderWidth;
    private final int borderColor;

    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The result's side is the shorter source side; outWidth and outHeight are not used. A
        // 300x200 source gives a 200x200 circle.
        int size = Math.min(source.getWidth(), source.getHeight());
        // A bitmap from Glide's pool, with an alpha channel so the corners outside the circle stay
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centre meets the square's centre: for 300x200 the shift is -50
        // on x and 0 on y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        // Centre and radius are both half the side, so the circle touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A width of zero or less draws no ring.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // whole ring inside. With side 200 and width 4, the radius is 98 and the ring spans 96
            // to 100.
            canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        }
        // Detaches the canvas from the result before the bitmap is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Both values go into the key: width 4 and colour 0 append "4,0" to the ID, so another
        // width or colour gets another cached entry.
        messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Must agree with the cache key. Instances are equal only when both width and colour match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleWithBorder && ((GlideCircleWithBorder) o).borderWidth == borderWidth
                && ((GlideCircleWithBorder) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal instances hash alike.
        return ID.hashCode() + 31 * borderWidth + 961 * borderColor;
    }
}
