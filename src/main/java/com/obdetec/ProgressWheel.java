/*
 * Draws a 270-degree stroked arc whose start angle follows the uptime clock, and schedules its own
 * redraw about every 16 ms so the arc keeps turning without any outside driver.
 */
package com.obdetec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc drawn in the bar colour, shown while something loads.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 density-independent pixels, for example 12 px at density 2.
        barPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        // Insets the arc by the stroke width so the thick stroke is not clipped at the view's
        // edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The start angle advances one degree every 3 ms, so a full turn takes 1080 ms.
        canvas.drawArc(bounds, (SystemClock.uptimeMillis() / 3) % 360, 270, false, barPaint);
        postInvalidateDelayed(16);
    }
}
