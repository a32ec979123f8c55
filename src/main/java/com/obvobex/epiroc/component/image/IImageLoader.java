package com.obvobex.epiroc.component.image;

import android.widget.ImageView;

/**
 * Image loading into an ImageView. err and error are drawable resource ids, and an Integer err may
 * be null for no placeholder.
 */
public interface IImageLoader {
    void loadImage(ImageView i, Object model);

    void loadImage(ImageView i, Object model, int error);

    /**
     * 加载图片
     *
     * @param i     将要显示的ImageView
     * @param url   图片地址
     * @param err   错误占位图
     */
    void loadImage(ImageView i, String url, int err);

    /**
     * width and height are the target size for the crop.
     */
    void loadImage(final ImageView i, String url, int width, int height);

    /**
     * 加载图片宽沾满ImageView，高压缩或拉伸
     *
     * @param i      将要显示的ImageView
     * @param url    图片地址
     * @param err    占位图
     */
    void loadImageCenterCrop(ImageView i, String url, Integer err);

    /**
     * 加载圆型图片
     *
     * @param i      将要显示的ImageView
     * @param url    图片地址
     * @param err    占位图
     */
    void loadCircleImage(ImageView i, String url, Integer err);

    /**
     * 加载圆型图片
     *
     * @param i     将要显示的ImageView
     * @param model 可以是文件，或者文件地址，或URL
     * @param err   错误占位图
     */
    void loadCircleImage(ImageView i, Object model, Integer err);

    /**
     * 加载圆角图片
     *
     * @param i      将要显示的ImageView
     * @param url    图片地址
     * @param radius 圆角半径
     * @param err    占位图
     */
    void loadRoundImage(ImageView i, String url, int radius, Integer err);

    /**
     * 加载圆角图片
     *
     * @param i      将要显示的ImageView
     * @param model  可以是文件，或者文件地址，或URL
     * @param radius 圆角半径
     * @param err    占位图
     */
    void loadRoundImage(ImageView i, Object model, int radius, Integer err);

    /**
     * 加载带边框的圆形图片
     * @param borderWidth 边框宽度
     */
    void loadCircleBorderImage(ImageView i, String url, Integer err, float borderWidth);

    /**
     * Cancels any pending load for the view and releases what it holds.
     */
    void clear(ImageView i);
}
