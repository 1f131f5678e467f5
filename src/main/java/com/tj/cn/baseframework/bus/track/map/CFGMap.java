/*
 * Draws the pile map on a MapView canvas and converts between world and screen coordinates.
 * Setters store the data source, the selection, the rig track or the size, then call refresh,
 * which asks the view to redraw. The view centre is a world point (centerX north, centerY east)
 * set by location. It is first set at the first draw and reset whenever a rig position lands off
 * screen. nearest resolves taps in screen pixels, so a finger's reach stays the same at every
 * zoom.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The pile map: the CAD lines and the piles of the data source's working regions, coloured by
 * state (grey not started, yellow started, orange marked abnormal, green finished), the selected
 * pile ringed in red and the rig as a blue arrow along its heading. World X is north (up) and Y
 * east (right), as the piles' design coordinates are; the scale is in pixels per metre.
 */
public class CFGMap {
    /**
     * Zoom bounds: zoomIn doubles and zoomOut halves inside them, so from 20 the steps up are 40,
     * 80, 160, 320, then 400.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 400f;
    /**
     * Tap reach in screen pixels, not metres.
     */
    private static final float TOUCH_RADIUS = 40f;

    private final MapView view;
    private Size size = new Size(0, 0);
    private IDataSource dataSource;
    private PilePointModel selectedPile;
    private MouldTrack rig;

    /**
     * The world point drawn at the middle of the view; it means something only once centered is
     * true.
     */
    private double centerX, centerY;
    private boolean centered = false;
    /**
     * Pixels per metre.
     */
    private float scale = 20f;

    private final Paint pilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CFGMap(MapView view) {
        this.view = view;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4);
        selectPaint.setColor(Color.RED);
        rigPaint.setColor(Color.BLUE);
    }

    public void reSize(Size size) {
        this.size = size;
        refresh();
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        refresh();
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public void setSelectedPile(PilePointModel pile) {
        this.selectedPile = pile;
        refresh();
    }

    public PilePointModel getSelectedPile() {
        return selectedPile;
    }

    /**
     * The rig's latest position. The map centres on it the first time and whenever it leaves the
     * drawing.
     */
    public void setMould(MouldTrack track) {
        this.rig = track;
        if (track != null) {
            // The screen x comes from east and the screen y from north, which keeps north up. At
            // scale 20, a view 1080 px wide shows 27 m either side of the centre before the rig
            // counts as off screen.
            float sx = toScreenX(track.getMouldY());
            float sy = toScreenY(track.getMouldX());
            if (!centered || sx < 0 || sy < 0 || sx > size.width || sy > size.height) {
                location();
            }
        }
        refresh();
    }

    public MouldTrack getMould() {
        return rig;
    }

    public void zoomIn() {
        // Neither zoom method calls refresh; the new scale shows at the next draw.
        scale = Math.min(MAX_SCALE, scale * 2);
    }

    public void zoomOut() {
        scale = Math.max(MIN_SCALE, scale / 2);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Centres on the rig; without one on the selected pile, else on the first pile loaded.
     */
    public void location() {
        if (rig != null) {
            centerOn(rig.getMouldX(), rig.getMouldY());
        } else if (selectedPile != null) {
            centerOn(selectedPile.getDesignX(), selectedPile.getDesignY());
        } else {
            List<PilePointModel> piles = piles();
            // With no rig, no selection and no piles, the centre is left alone and centered stays
            // false, so each draw tries again.
            if (!piles.isEmpty()) {
                centerOn(piles.get(0).getDesignX(), piles.get(0).getDesignY());
            }
        }
    }

    private void centerOn(double x, double y) {
        centerX = x;
        centerY = y;
        centered = true;
    }

    public float toScreenX(double east) {
        // Example: width 1080, centerY 500, scale 20 and east 510 give 540 + 10 × 20 = 740.
        return (float) (size.width / 2f + (east - centerY) * scale);
    }

    public float toScreenY(double north) {
        // Screen y grows downward, so north is subtracted: height 1920, centerX 300, scale 20 and
        // north 305 give 960 − 100 = 860.
        return (float) (size.height / 2f - (north - centerX) * scale);
    }

    /**
     * The pile drawn nearest to the screen point, or null when none is within reach of a finger.
     */
    public PilePointModel nearest(float sx, float sy) {
        PilePointModel best = null;
        // Starting at TOUCH_RADIUS rejects piles farther than 40 px; with <=, a later pile at an
        // equal distance wins.
        double bestDistance = TOUCH_RADIUS;
        for (PilePointModel pile : piles()) {
            double d = Math.hypot(toScreenX(pile.getDesignY()) - sx, toScreenY(pile.getDesignX()) - sy);
            if (d <= bestDistance) {
                bestDistance = d;
                best = pile;
            }
        }
        return best;
    }

    /**
     * The piles of the data source's loaded regions.
     */
    public List<PilePointModel> piles() {
        // A new list is built on each call; null regions and null pile lists are skipped.
        List<PilePointModel> list = new ArrayList<>();
        IDataSource source = dataSource;
        if (source != null) {
            List<RegonData> regions = source.getWorkPilingZone();
            if (regions != null) {
                for (RegonData region : regions) {
                    if (region != null && region.getLregon() != null) {
                        list.addAll(region.getLregon());
                    }
                }
            }
        }
        return list;
    }

    public static int colorOf(PilePointModel pile) {
        // Checks run in priority order: finished wins over any open state, then SIGN, then
        // UNFIRST.
        if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
            return Color.rgb(0, 160, 0);
        } else if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
            return Color.rgb(255, 110, 0);
        } else if (pile.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
            return Color.rgb(210, 170, 0);
        }
        return Color.GRAY;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        List<PilePointModel> piles = piles();
        if (!centered) {
            location();
        }
        IDataSource source = dataSource;
        if (source != null && source.getCadData() != null) {
            for (CADLineData line : source.getCadData()) {
                linePaint.setColor(line.color);
                Path path = new Path();
                // Each CAD line is a polyline: moveTo the first point, then lineTo each later one;
                // an empty point list draws an empty path.
                for (int i = 0; i < line.points.size(); i++) {
                    PointF p = line.points.get(i);
                    if (i == 0) {
                        path.moveTo(toScreenX(p.y), toScreenY(p.x));
                    } else {
                        path.lineTo(toScreenX(p.y), toScreenY(p.x));
                    }
                }
                canvas.drawPath(path, linePaint);
            }
        }
        // The dot radius follows zoom within 3 to 12 px: scale 20 gives 8 px, and scale 50 would
        // give 20 px but draws 12 px.
        float radius = Math.max(3f, Math.min(12f, scale * 0.4f));
        for (PilePointModel pile : piles) {
            pilePaint.setColor(colorOf(pile));
            canvas.drawCircle(toScreenX(pile.getDesignY()), toScreenY(pile.getDesignX()), radius, pilePaint);
        }
        PilePointModel selected = selectedPile;
        if (selected != null) {
            // The ring is 6 px larger than the dot so it shows around it.
            canvas.drawCircle(toScreenX(selected.getDesignY()), toScreenY(selected.getDesignX()), radius + 6, selectPaint);
        }
        MouldTrack track = rig;
        if (track != null) {
            float x = toScreenX(track.getMouldY());
            float y = toScreenY(track.getMouldX());
            canvas.save();
            // Canvas.rotate turns the upward-pointing arrow clockwise about the rig point by
            // getAngle, taken as degrees.
            canvas.rotate((float) track.getAngle(), x, y);
            Path arrow = new Path();
            // The tip sits 18 px above the rig point and the base 10 px below, 20 px wide.
            arrow.moveTo(x, y - 18);
            arrow.lineTo(x - 10, y + 10);
            arrow.lineTo(x + 10, y + 10);
            arrow.close();
            canvas.drawPath(arrow, rigPaint);
            canvas.restore();
        }
    }

    void refresh() {
        // postInvalidate can be called from any thread, which lets TrackComponent's loader thread
        // refresh the map through setDataSource.
        view.postInvalidate();
    }
}
