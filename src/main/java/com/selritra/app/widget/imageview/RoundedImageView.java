/*
 * Clips the drawn image to a rectangle the size of the view with 6 dp corners. The path is rebuilt
 * whenever the size changes and is applied around the platform drawing in onDraw.
 */
package com.selritra.app.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose corners are clipped to a fixed radius.
 */
public class RoundedImageView extends AppCompatImageView {
    private static final float RADIUS_DP = 6;
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converted to pixels by screen density, so 6 dp becomes 18 px at density 3.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count keeps the clip from affecting whatever is drawn after this
        // view's image. Only onDraw is clipped, so the view's own background is not rounded.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
