package com.fenrania.jimi.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Shows where the pile lies from the rig: the cross is the rig, the dot is the pile, front up and
 * right to the right. The scale (getZoom, metres from the centre to the edge) steps up when the
 * pile lies outside it and back down as the rig closes in.
 */
public class PointGuideView extends DialView {
    private static final float[] ZOOMS = {0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f, 50f, 100f};

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float front;
    private float right;
    private float zoom = ZOOMS[2];
    private boolean hasData = false;

    public PointGuideView(Context context) {
        this(context, null);
    }

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0.5f);
        pointPaint.setColor(Color.RED);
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
        float far = (float) Math.hypot(front, right);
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
    protected void drawReading(Canvas canvas) {
        canvas.drawText(zoom + "m", cx + 4, cy - radius + textPaint.getTextSize(), textPaint);
        if (hasData) {
            float px = cx + right / zoom * radius;
            float py = cy - front / zoom * radius;
            canvas.drawCircle(px, py, Math.max(6, radius / 12), pointPaint);
        }
    }
}
