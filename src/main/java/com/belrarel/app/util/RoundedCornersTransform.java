/*
 * A Glide BitmapTransformation that draws the source into a pooled bitmap of the same size with
 * rounded corners, then squares off the corners left out of the mask. equals, hashCode and
 * updateDiskCacheKey all depend on both radiusDp and corners, so Glide's memory and disk caches
 * keep one entry per setting.
 */
package com.belrarel.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of an image. radiusDp is the corner radius in dp; corners is a bit
 * mask: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right (3 = top corners, 15 = all).
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.belrarel.app.util.RoundedCornersTransform";
    private final int radiusDp;
    private final int corners;

    public RoundedCornersTransform(int radiusDp, int corners) {
        this.radiusDp = radiusDp;
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Converts dp to pixels with the system density; for example, radiusDp 8 at density 3
        // gives 24 px. The result keeps the source's size, not outWidth by outHeight.
        float radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The cut corners must stay transparent, which needs an alpha channel even on a reused
        // pool bitmap.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Square off the corners that are not in the mask.
        if ((corners & 1) == 0) canvas.drawRect(0, 0, radius, radius, paint);
        if ((corners & 2) == 0) canvas.drawRect(width - radius, 0, width, radius, paint);
        // Each square is radius on a side and uses the same shader, so it refills a corner with
        // source pixels. With corners 3, bits 4 and 8 are clear and both bottom corners end up
        // square.
        if ((corners & 4) == 0) canvas.drawRect(0, height - radius, radius, height, paint);
        if ((corners & 8) == 0) canvas.drawRect(width - radius, height - radius, width, height, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) return false;
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radiusDp == other.radiusDp && corners == other.corners;
    }

    @Override
    public int hashCode() {
        // For example, radiusDp 8 with corners 3 adds 803 to the ID's hash.
        return ID.hashCode() + radiusDp * 100 + corners;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusDp + "," + corners).getBytes(Charset.forName("UTF-8")));
    }
}
