// Stand-in for the ImagePreview library in this project: only the members the app calls, on Glide.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows one image of a list full screen: setContext, setIndex, setImageList, then start(). A tap
 * closes it.
 */
public final class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList;
    private boolean showDownButton;

    private ImagePreview() {
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    /** The activity to show the preview in. */
    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /** Position in the image list of the image to show. */
    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /** Image urls. */
    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    /** Only kept: the preview has no download button. */
    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    /** Shows the image at the index; nothing when the index is outside the list. */
    public void start() {
        Context ctx = context;
        // the activity is not kept once the preview is shown
        context = null;
        if (ctx == null || imageList == null || index < 0 || index >= imageList.size()) {
            return;
        }
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(ctx);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Glide.with(ctx).load(imageList.get(index)).into(imageView);
        dialog.show();
    }
}
