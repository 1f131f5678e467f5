package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The drag pump's current meter: device "DRAGPUMP" sends one reading per line (ValueLineParser),
 * in amperes; each reading is published to DragPumpObserver.notifyDragPump as it arrives.
 */
public class DragPumpServer extends ValueSensorServer<DragPumpObserver, DragPumpSubject> {

    public DragPumpServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<DragPumpSubject>() {
            @Override
            public DragPumpSubject create() {
                return new DragPumpSubject();
            }
        }, "DRAGPUMP", param, trans);
    }

    @Override
    public void valueNotify(float value) {
        if (subject != null) {
            subject.notifyDragPump(value);
        }
    }
}
