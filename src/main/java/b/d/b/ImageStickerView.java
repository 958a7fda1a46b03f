/*
 * Makes an ImageView the draggable, framed content of a StickerView and forwards bitmaps to it.
 */
package b.d.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class ImageStickerView extends StickerView {
    private final ImageView imageView;

    public ImageStickerView(Context context) {
        this(context, new ImageView(context));
    }

    /**
     * Chaining lets one ImageView be passed to super and also kept in the field.
     */
    private ImageStickerView(Context context, ImageView imageView) {
        super(context, imageView);
        this.imageView = imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
