package com.fenrania.jimi.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Shows the mast's tilt as a level: the dot leaves the centre towards the side the mast leans to
 * (positive x to the left, positive y to the front, as the guidance texts read them). The outer
 * ring is MAX_DEGREE, the inner one a fifth of it, past which the dot turns red; the verticality
 * is written below the centre.
 */
public class AngleSensorView extends DialView {
    private static final float MAX_DEGREE = 5f;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float degreeX;
    private float degreeY;
    private float verticality;

    public AngleSensorView(Context context) {
        this(context, null);
    }

    public AngleSensorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0.2f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Tilt in degrees along x and y, and the verticality in percent.
     */
    public void setData(float x, float y, float vertical) {
        this.degreeX = x;
        this.degreeY = y;
        this.verticality = vertical;
        postInvalidate();
    }

    @Override
    protected void drawReading(Canvas canvas) {
        float dx = -clamp(degreeX) / MAX_DEGREE * radius;
        float dy = -clamp(degreeY) / MAX_DEGREE * radius;
        dotPaint.setColor(Math.hypot(degreeX, degreeY) > MAX_DEGREE / 5 ? Color.RED : Color.BLUE);
        canvas.drawCircle(cx + dx, cy + dy, Math.max(5, radius / 10), dotPaint);
        canvas.drawText(String.format("%.2f%%", verticality), cx, cy + radius / 2, textPaint);
    }

    private static float clamp(float degree) {
        return Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE, degree));
    }
}
