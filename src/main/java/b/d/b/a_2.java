package b.d.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class a_2 extends b_2 {
    private final ImageView imageView;

    public a_2(Context context) {
        this(context, new ImageView(context));
    }

    private a_2(Context context, ImageView imageView) {
        super(context, imageView);
        this.imageView = imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
