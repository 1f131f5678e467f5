package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Screens.await;
import static com.fenrania.jimi.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.CFGMap;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivity_HTest {
    private PlatformServer platform;

    @After
    public void tearDown() {
        Rig.close();
        if (platform != null) {
            platform.stop();
        }
    }

    /** Four piles P-r-c (r, c = 1, 2) r m north and c m east of the rig, stored as the working zone. */
    private static List<PilePointModel> piles() {
        List<PilePointModel> piles = new ArrayList<>();
        for (int r = 1; r <= 2; r++) {
            for (int c = 1; c <= 2; c++) {
                piles.add(Screens.pile(r, c));
            }
        }
        return piles;
    }

    /** The guidance screen after logging in at the launcher, with the rig standing by the piles. */
    private GuideActivity_H start(boolean auto, List<PilePointModel> stored, List<PilePointModel> served) throws Exception {
        SysOperator.checkOut();
        SysOperator.setSiteIntervalId(Screens.ZONE);
        ConfigUtil.getInstance().setAutoStrategy(auto);
        Screens.store(stored);
        platform = Screens.platform(served);
        Screens.rig();
        return Screens.logIn(Screens.launch(), "operator", "123456");
    }

    private static void tap(MapView view, PilePointModel pile) {
        CFGMap map = view.getMap();
        float x = map.toScreenX(pile.getDesignY());
        float y = map.toScreenY(pile.getDesignX());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void liveGuidanceToAPileTappedOnTheMap() throws Exception {
        GuideActivity_H guide = start(false, piles(), piles());
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        await("the piles and the rig on the map", 10000,
                () -> map.getMap().piles().size() == 4 && map.getMap().getMould() != null);

        tap(map, Screens.pile(2, 1));
        await("the pile tapped", 5000, () -> "P-2-1".equals(text(guide, R.id.tv_pilename_guide)));
        assertEquals("uuid-2-1", map.getMap().getSelectedPile().getUUID());
        await("the offsets", 5000, () -> !text(guide, R.id.tv_front_guide).isEmpty());
        assertEquals("向前⬆ 200cm", text(guide, R.id.tv_front_guide));
        assertEquals("向右➡ 100cm", text(guide, R.id.tv_left_guide));
        assertEquals("0.00%", text(guide, R.id.tv_vertical_guide));
        assertEquals("0.0", text(guide, R.id.tv_vertical_left));
    }

    @Test
    public void pileListSearchesByNameAndRowColumnAndAsksBeforeAFinishedPile() throws Exception {
        List<PilePointModel> piles = piles();
        piles.get(3).setIsFinish(PileFinishStateEnum.FINISH.getMode());
        GuideActivity_H guide = start(false, piles, piles);
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        await("the piles", 10000, () -> map.getMap().piles().size() == 4);

        guide.findViewById(R.id.btn_pilelist_guide).performClick();
        await("the pile list", 5000, () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.lv_pile_pilelist) != null);
        Dialog list = Screens.dialog();
        ListView rows = list.findViewById(R.id.lv_pile_pilelist);
        assertEquals(4, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.et_name_pilelist)).setText("P-2");
        list.findViewById(R.id.btn_query_name_pilelist).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.et_row_pilelist)).setText("1");
        ((EditText) list.findViewById(R.id.et_col_pilelist)).setText("2");
        list.findViewById(R.id.btn_query_rowcol_pilelist).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        await("P-1-2 chosen", 5000, () -> "P-1-2".equals(text(guide, R.id.tv_pilename_guide)));

        guide.findViewById(R.id.btn_pilelist_guide).performClick();
        await("the pile list again", 5000, () -> Screens.dialog() != list && Screens.dialog().findViewById(R.id.lv_pile_pilelist) != null);
        ListView all = Screens.dialog().findViewById(R.id.lv_pile_pilelist);
        all.performItemClick(null, 3, 3);
        await("the warning", 5000, () -> Screens.dialog().findViewById(R.id.tv_title_tip) != null);
        Dialog warning = Screens.dialog();
        assertEquals("警告", ((TextView) warning.findViewById(R.id.tv_title_tip)).getText().toString());
        assertEquals("P-1-2", text(guide, R.id.tv_pilename_guide));
        warning.findViewById(R.id.btn_confirm_tip).performClick();
        await("P-2-2 chosen", 5000, () -> "P-2-2".equals(text(guide, R.id.tv_pilename_guide)));
        assertNotNull(map.getMap().getSelectedPile());
    }
}
