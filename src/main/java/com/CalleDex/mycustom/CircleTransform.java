/*
 * Glide passes each loaded bitmap to transform, and circleCrop cuts out its centred square. The
 * result is drawn into a pooled or new ARGB_8888 bitmap: when a colour is set, a full circle in
 * that colour is painted first, then the photo is drawn as a slightly smaller circle on top
 * through a BitmapShader. getId gives Glide a separate cache entry per colour.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops an image to a centred circle. The colour string is either ""
 * (no ring) or a colour such as "#FFFFFF", drawn as a thin ring behind the photo, so that
 * overlapping avatars stay apart.
 */
public class CircleTransform extends BitmapTransformation {

    String color;

    public CircleTransform(Context context, String color) {
        super(context);
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // the largest centred square of the source
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source, size is 200, x is 50 and y is 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // The bitmap is taken from Glide's pool when one fits. ARGB_8888 keeps the corners outside
        // the circle transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        // Without a ring the border stays 0, so the photo fills the whole circle.
        float border = 0;

        if (color != null && !color.equals("")) {
            // the ring: a full circle in the given colour, the photo drawn inside it
            border = Math.max(2f, size / 20f);
            Paint ring = new Paint();
            ring.setAntiAlias(true);
            ring.setColor(Color.parseColor(color));
            canvas.drawCircle(r, r, r, ring);
        }

        Paint paint = new Paint();
        // The shader starts at the canvas origin, so the square's pixels line up one-to-one with
        // the result.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Radius r minus border leaves a ring of width border showing around the photo.
        canvas.drawCircle(r, r, r - border, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide caches by this id, so the colour is part of it.
        return "com.CalleDex.mycustom.CircleTransform" + color;
    }
}
