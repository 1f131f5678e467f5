package com.fenrania.jimi.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows where the pile lies from the rig: a cross is the rig, the dot is the pile, front up and
 * right to the right. The scale (getZoom, metres from the centre to the edge) steps up when the
 * pile lies outside it and back down as the rig closes in.
 */
public class PointGuideView extends View {
    private static final float[] ZOOMS = {0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f, 50f, 100f};

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float front;
    private float right;
    private float zoom = ZOOMS[2];
    private boolean hasData = false;

    public PointGuideView(Context context) {
        this(context, null);
    }

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.GRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(20);
    }

    /**
     * Metres from the centre to the edge of the drawing.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Offset of the pile from the rig in metres: front (positive ahead) and right (positive to
     * the right).
     */
    public void setData(float front, float right) {
        this.front = front;
        this.right = right;
        this.hasData = true;
        float far = Math.max(Math.abs(front), Math.abs(right));
        zoom = ZOOMS[ZOOMS.length - 1];
        for (float z : ZOOMS) {
            if (far <= z) {
                zoom = z;
                break;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f - 4;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius / 2, ringPaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, axisPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, axisPaint);
        canvas.drawText(zoom + "m", cx + 4, cy - radius + textPaint.getTextSize(), textPaint);
        if (hasData) {
            float px = cx + right / zoom * radius;
            float py = cy - front / zoom * radius;
            canvas.drawCircle(px, py, Math.max(6, radius / 12), pointPaint);
        }
    }
}
