/*
 * Crops a Glide-loaded bitmap to a circle and strokes a ring of the configured colour and width
 * around its edge. The constructor builds one Paint and reuses it for every transform. Width and
 * colour also feed the disk cache key, equals and hashCode, so two instances with equal values
 * share cached results.
 */
package com.obvobex.epiroc.component.image.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.obvobex.epiroc.utils.ViewUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * 带边框的圆形图片
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {

    private Paint mBorderPaint;
    private float mBorderWidth;
    private int mBorderColor;

    public GlideCircleTransformWithBorder(float borderWidth, int borderColor) {
        // The given width goes through ViewUtils.toDpFloat before it is stored, so the stroke and
        // the cache key both use the converted value.
        mBorderWidth = ViewUtils.toDpFloat(borderWidth);
        mBorderColor = borderColor;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);/* 设置图像抖动*/
        mBorderPaint.setAntiAlias(true);/* 设置图像抗锯齿*/
        mBorderPaint.setColor(mBorderColor);
        // STROKE draws only the outline, which leaves the cropped image visible inside the ring.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The border is drawn onto this cropped bitmap, not onto toTransform.
        Bitmap bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // 设置dpi保持一致
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        float r = Math.min(outWidth, outHeight);
        // circleCrop returns a square of the smaller side, so the circle's centre is half of it.
        float viewR = r / 2.0F;
        float cx = viewR;
        float cy = viewR;
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the border inside the bitmap; e.g. side 100, width 4 gives 50 - 2 = 48.
        float radius = viewR - mBorderWidth / 2;
        if (mBorderPaint != null) {/* 设置了描边 */
            canvas.drawCircle(cx, cy, radius, mBorderPaint);
        }
        return bitmap;
    }

    private static final String ID = "com.obvobex.epiroc.component.image.transformation." + 1;
    private static final int VERSION = 1;


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Width and colour are appended to ID so that differently configured borders get separate
        // disk cache entries.
        messageDigest.update((ID + mBorderWidth + mBorderColor).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransformWithBorder) {
            GlideCircleTransformWithBorder other = (GlideCircleTransformWithBorder) o;
            // The widths are compared with ==, so they must match exactly.
            return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The float sum is truncated to int. For example, with mBorderWidth 2.0 and colour 0, the
        // cast applies to ID's hash plus 200 plus 10.
        return (int) (ID.hashCode() + mBorderWidth * 100 + mBorderColor + 10.0F);
    }

}
