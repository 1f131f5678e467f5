/*
 * Runs the auto strategy end to end. Two piles are stored in a fresh zone, and the strategy node
 * is switched to auto and polled until its data source finds a nearest pile. GGA sentences then go
 * to the board and afterwards to the encoder, while an observer records which callbacks fire. The
 * observer binds a WorkShop for the pile on open and unbinds it on close, as the guidance screen
 * does. The finally block undoes every binding and returns the node to manual mode, so the shared
 * CanBus singleton is left quiet for later tests.
 */
package com.tj.cn.baseframework.bus.strategy;

import static com.tj.cn.baseframework.bus.Rig.await;
import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StrategyNodeTest {

    @Test
    public void autoStrategyOpensAndClosesWorkOnTheNearestPile() throws Exception {
        ConfigUtil.getInstance().setGnssMoudle("false");
        ConfigUtil.getInstance().setDistance("0");
        // The nanoTime suffix gives a zone name no earlier run or test used, so only the two piles
        // below can be found as nearest.
        String zone = "auto-" + System.nanoTime();
        double[] at = Rig.xyh(31.2, 121.4, 20);
        // Both piles are placed relative to the projected fix at[0], at[1]. The near one is 0.2
        // off on each axis and the far one is 8 along x, so the nearest search has one clear
        // answer.
        Rig.pile(zone + "-far", zone, at[0] + 8, at[1], 0);
        Rig.pile(zone + "-near", zone, at[0] + 0.2, at[1] - 0.2, 0);
        SysOperator.setSiteIntervalId(zone);
        StrategyNode node = CanBus.Instance().getStrategy();
        node.registerAuto();
        // Waits up to 5000 ms for the stored piles to become searchable before any fix is sent.
        await("piles loaded", 5000, () -> node.getDataSource().searchNearest(at[0], at[1]) != null);

        final List<String> events = new CopyOnWriteArrayList<>();
        node.getStrategy().bindObserver("test", new StrategyObserve() {
            @Override
            public boolean openWork(PilePointModel pile) {
                events.add("open " + pile.getUUID());
                // as the guidance screen does: a work shop for the pile
                CanBus.Instance().getProcess().bindDataSource(new WorkShop(pile, 0, 0, 0, 0, 0, 0), null);
                return true;
            }

            @Override
            public boolean closeWork(PilePointModel pile) {
                events.add("close " + pile.getUUID());
                CanBus.Instance().getProcess().unBindDataSource(null);
                return true;
            }

            @Override
            public void isHaveWorking(MouldTrack track) {
            }

            @Override
            public void working(PilingProcessModel piling) {
            }

            @Override
            public void selected(PilePointModel pile) {
                events.add("selected " + (pile == null ? null : pile.getUUID()));
            }

            @Override
            public void rotaryCar(double angle) {
            }
        });
        node.getStrategy().bindBoard();
        try {
            // held on the pile, then 5 m away (a replayed file starts again a second after its end)
            Rig.board(null, Rig.gga(31.2, 121.4, 20, 4).repeat(30), 10);
            await("open", 10000, () -> events.contains("open " + zone + "-near"));
            // Latitude 31.20005 is 0.00005 degrees north of the pile, about 5.5 m (0.00005 ×
            // roughly 111 km per degree), which must take the machine off the pile and close the
            // work.
            Rig.encoder(Rig.gga(31.20005, 121.4, 20, 4).repeat(10), 10);
            await("close", 10000, () -> events.contains("close " + zone + "-near"));
            // Only the first three events are compared because the repeating fixes can add more
            // later. The order pins selection before open and open before close.
            assertEquals("[selected " + zone + "-near, open " + zone + "-near, close " + zone + "-near]",
                    events.subList(0, 3).toString());
        } finally {
            node.getStrategy().unBindObserver("test");
            node.getStrategy().unBindBoard();
            CanBus.Instance().getProcess().unBindDataSource(null);
            node.registeManual();
            Rig.close();
        }
    }
}
