/*
 * Puts a pile map on screen and turns short taps into a chosen pile. The constructor makes the map
 * object once and passes it this view. The zoom and location calls change that map, then ask for a
 * redraw, and onDraw hands the canvas to it. onTouchEvent keeps the down point so that an up near
 * it asks the map for the nearest pile and passes that pile to the callback.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;

/**
 * The view of the pile map. The drawing and its state live in CFGMap (getMap()); this view
 * draws it and turns a tap into the nearest pile for the callback.
 */
public class MapView extends View {
    /**
     * Largest move in pixels on each axis for which a down and up pair still counts as a tap.
     */
    private static final float TAP_SLOP = 20f;

    private final CFGMap map;
    private MapViewCallBack callBack;
    /**
     * Position of the last ACTION_DOWN, read on ACTION_UP to tell a tap from a drag.
     */
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new CFGMap(this);
    }

    public CFGMap getMap() {
        return map;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void zoomIn(boolean refresh) {
        map.zoomIn();
        if (refresh) {
            // With false the map changes but nothing is redrawn until something else invalidates
            // this view.
            postInvalidate();
        }
    }

    public void zoomOut(boolean refresh) {
        map.zoomOut();
        if (refresh) {
            postInvalidate();
        }
    }

    /**
     * Centres the map on the rig.
     */
    public void location() {
        map.location();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down claims the gesture, so the matching ACTION_UP is
                // delivered here.
                return true;
            case MotionEvent.ACTION_UP:
                // Down at (100, 100) and up at (115, 90) moves 15 and 10, both under 20, so it is
                // a tap; up at (125, 100) moves 25 and reports nothing.
                if (Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP) {
                    performClick();
                    if (callBack != null) {
                        // With no callback set, a tap still performs the click but selects
                        // nothing.
                        callBack.selected(map.nearest(event.getX(), event.getY()));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
