/*
 * Wraps one child view, centred with a margin on every side, and draws a dashed border as the
 * layout's foreground so it sits above the child. Dragging works on raw screen coordinates kept
 * between touch events, and setControlsVisibility swaps that same drawable in and out.
 */
package b.d.b;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A sticker over the photo: the given content and its padding, with a frame drawn round them. A
 * finger drags it about its parent; the frame can be hidden before the photo is captured.
 */
public class StickerView extends FrameLayout {
    private final GradientDrawable frame;
    private float lastX, lastY;

    public StickerView(Context context, View content) {
        super(context);
        int padding = dp(12);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentParams.setMargins(padding, padding, padding, padding);
        addView(content, contentParams);

        frame = new GradientDrawable();
        // Stroke 2 dp wide, dashes 4 dp long with 4 dp gaps; no fill is set, so only the outline
        // shows.
        frame.setStroke(dp(2), Color.WHITE, dp(4), dp(4));
        setForeground(frame);
    }

    public void setControlsVisibility(boolean visible) {
        setForeground(visible ? frame : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Claiming the down event is what brings the later MOVE events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view itself moves; a 15 px move right adds
                // 15 to x, then lastX becomes the new start.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int dp(int value) {
        // At density 2.0, dp(12) gives 24 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
