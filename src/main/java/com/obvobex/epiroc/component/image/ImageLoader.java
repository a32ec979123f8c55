/*
 * Singleton IImageLoader built on Glide: each method creates a request with create, adds
 * placeholder, error and transformation options, and loads into the given ImageView. When the
 * source is missing, the circle variants, and the round and border variants when a fallback is
 * given, set the fallback resource directly and start no load.
 */
package com.obvobex.epiroc.component.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvobex.epiroc.R;
import com.obvobex.epiroc.component.image.transformation.GlideCircleTransformWithBorder;
import com.obvobex.epiroc.utils.ResourcesUtil;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader implements IImageLoader {
    /**
     * Interface fields are implicitly static final, so the single instance is created when Holder
     * is first initialized, on the first get() call.
     */
    private interface Holder {
        ImageLoader HOLDER = new ImageLoader();
    }

    public static ImageLoader get() {
        return ImageLoader.Holder.HOLDER;
    }

    /**
     * Glide.with(view) ties the request to the lifecycle of the view's host, so loads stop when
     * that screen is destroyed.
     */
    private RequestBuilder<?> create(ImageView i, Object model) {
        return Glide.with(i).load(model);
    }

    private RequestOptions createOption(int defaultRsId, int errorRsId) {
        RequestOptions options = new RequestOptions();
        if (defaultRsId != -1) {
            options.placeholder(defaultRsId);
        }
        if (errorRsId != -1) {
            options.error(errorRsId);
        }
        return options;
    }

    @Override
    public void loadImage(ImageView i, Object model) {
        create(i, model).into(i);
    }

    @Override
    public void loadImage(ImageView i, Object model, int error) {
        // The same resource serves as the placeholder while loading and as the image shown when
        // loading fails.
        create(i, model).placeholder(error).error(error).into(i);
    }

    @Override
    public void loadImage(ImageView i, String url, int err) {
        create(i, url).placeholder(err).error(err).into(i);
    }

    @Override
    public void loadImage(final ImageView i, String url, int width, int height) {
        // Crops the decoded bitmap to exactly width by height; dontAnimate removes the fade, so
        // the cropped image appears at once.
        Transformation<Bitmap> transformation = new MultiTransformation<>(
                new CropTransformation(width, height));
        create(i, url)
                .apply(RequestOptions.bitmapTransform(transformation).dontAnimate())
                .into(i);
    }

    @Override
    public void loadImageCenterCrop(final ImageView i, String url, Integer err) {
        // dontTransform clears earlier transformations and centerCrop then adds one, so the order
        // matters: swapping the two would drop the crop. err is only a placeholder here, not an
        // error image.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .centerCrop();
        if (err != null) {
            requestOptions.placeholder(err);
        }
        create(i, url)
                .apply(requestOptions)
                .into(i);
    }

    @Override
    public void loadCircleImage(ImageView i, String url, Integer err) {
        // A null or empty URL never reaches Glide; when err is null the view keeps whatever it
        // showed before.
        if (url == null || TextUtils.isEmpty(url)) {
            if (err != null) {
                i.setImageResource(err);
            }
            return;
        }

        // Here err is only the placeholder; unlike the Object overload, a failed load gets no
        // error image.
        if (err == null) {
            create(i, url)
                    .apply(new RequestOptions().circleCrop())
                    .into(i);
        } else {
            create(i, url)
                    .apply(new RequestOptions().placeholder(err).circleCrop())
                    .into(i);
        }
    }

    @Override
    public void loadCircleImage(ImageView i, Object model, Integer err) {
        // Only null is intercepted; an empty string or any other model still goes to Glide.
        if (model == null) {
            if (err != null) {
                i.setImageResource(err);
            }
            return;
        }

        if (err == null) {
            create(i, model)
                    .apply(new RequestOptions().circleCrop())
                    .into(i);
        } else {
            create(i, model)
                    .apply(new RequestOptions().placeholder(err).error(err).circleCrop())
                    .into(i);
        }
    }

    @Override
    public void loadRoundImage(ImageView i, String url, int radius, Integer err) {
        // The early return needs both a missing URL and a fallback; an empty URL with a null err
        // still goes to Glide.
        if ((url == null || TextUtils.isEmpty(url))
                && err != null) {
            i.setImageResource(err);
            return;
        }
        // CenterCrop runs first, so the corners are rounded on the final cropped frame; the second
        // argument is a zero margin.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCornersTransformation(radius, 0));
        if (err == null) {
            create(i, url)
                  .apply(options)
                  .into(i);
        } else {
            create(i, url)
                    .apply(options.placeholder(err))
                    .into(i);
        }
    }

    @Override
    public void loadRoundImage(ImageView i, Object model, int radius, Integer err) {
        if (model == null && err != null) {
            i.setImageResource(err);
            return;
        }
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCornersTransformation(radius, 0));
        if (err == null) {
            create(i, model)
                    .apply(options)
                    .into(i);
        } else {
            create(i, model)
                    .apply(options.placeholder(err))
                    .into(i);
        }
    }

    @Override
    public void loadCircleBorderImage(ImageView i, String url, Integer err, float borderWidth) {
        if ((url == null || TextUtils.isEmpty(url))
                && err != null) {
            i.setImageResource(err);
            return;
        }
        GlideCircleTransformWithBorder cropCircleWithBorderTransformation =
                new GlideCircleTransformWithBorder(borderWidth, ResourcesUtil.getColor(R.color.yellow_ffc));
        if (err == null) {
            create(i, url)
                    .apply(RequestOptions.bitmapTransform(cropCircleWithBorderTransformation))
                    .into(i);
        } else {
            create(i, url)
                    .apply(RequestOptions.bitmapTransform(cropCircleWithBorderTransformation)
                            .placeholder(err))
                    .into(i);
        }
    }

    @Override
    public void clear(ImageView i) {
        // Cancels any pending load for the view and frees the resources Glide held for it.
        Glide.with(i.getContext()).clear(i);
    }
}
