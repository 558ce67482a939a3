/*
 * A Picasso Transformation: transform paints the centred square of the source as a filled circle
 * through a shifted BitmapShader, strokes a border just inside its edge, recycles the source and
 * returns the new bitmap. key identifies the result in Picasso's cache.
 */
package com.evravel.galleryapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to its centred circle and rings it with a border of the given width and colour.
 */
public class CircleTransformation implements Transformation {
    private final int borderWidth;
    private final int borderColor;

    public CircleTransformation(Context context, int borderWidth, int borderColorRes) {
        this.borderWidth = borderWidth;
        this.borderColor = ContextCompat.getColor(context, borderColorRes);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The diameter is the shorter side; for example, a 300x200 source gives size 200 and
        // radius 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        float radius = size / 2f;

        // The shader is shifted so the centred square of the source lands on the new bitmap
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // For a 300x200 source the shift is -50 in x and 0 in y, which drops 50 px from each side.
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so half the width is taken off the radius to keep
            // the border inside the bitmap; width 4 at radius 100 draws at 98.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }

        // Picasso requires the source to be recycled when transform returns a different bitmap.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Includes both border values, so only instances with equal width and colour share cached
        // results.
        return "circle(border=" + borderWidth + ",color=" + borderColor + ")";
    }
}
