/*
 * Checks that EncoderSubject passes each value to the observers bound under their keys, in the
 * order they were added, and stops calling one once its key is removed.
 */
package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SubjectTest {

    /**
     * Each recorder appends its name followed by the value, so one shared list shows both which
     * observer was called and in what order.
     */
    private static EncoderObserver recorder(final String name, final List<String> seen) {
        return new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                seen.add(name + encoder);
            }
        };
    }

    @Test
    public void notifiesEachBoundObserverUntilUnbound() {
        List<String> seen = new ArrayList<>();
        EncoderSubject subject = new EncoderSubject();
        subject.addObserver("a", recorder("a", seen));
        subject.addObserver("b", recorder("b", seen));

        subject.notifyEncoder(1);
        assertEquals(List.of("a1", "b1"), seen);

        // With "a" removed, value 2 reaches only "b", so the list grows by just "b2".
        subject.removeObserver("a");
        subject.notifyEncoder(2);
        assertEquals(List.of("a1", "b1", "b2"), seen);
    }
}
