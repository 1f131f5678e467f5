package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;

/**
 * Brings up the CAN network the CAN sensors share: its device "CAN" opens the port, and every node
 * that reports boot-up or pre-operational is sent NMT "start", so it starts sending its data.
 * Each heartbeat is published to CanInitObserver.
 */
public class CanInitServer extends SensorServer<CanInitObserver, CanInitSubject>
        implements CanInitParser.CanInitParserCallback {

    private static final int NMT_START = 0x01;
    private static final int BOOT_UP = 0x00;
    private static final int PRE_OPERATIONAL = 0x7F;

    private final SensorDevice device;

    public CanInitServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey, new SubjectFactory<CanInitSubject>() {
            @Override
            public CanInitSubject create() {
                return new CanInitSubject();
            }
        });
        device = new SensorDevice("CAN", new ImpCan("CAN", param), new CanInitParser(this));
        registerDevice(device);
    }

    @Override
    public void nodeState(int nodeId, int state) {
        if (state == BOOT_UP || state == PRE_OPERATIONAL) {
            device.blockWrite(new CanWrapper(0x07, 0, new byte[]{NMT_START, (byte) nodeId}));
        }
        if (subject != null) {
            subject.notifyNodeState(nodeId, state);
        }
    }
}
