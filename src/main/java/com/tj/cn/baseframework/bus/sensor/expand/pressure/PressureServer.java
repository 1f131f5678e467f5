package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The pressure pump gauge: device "PRESSURE" sends one reading per line (ValueLineParser), in MPa;
 * each reading is published to PressureObserver.notifyPressure as it arrives.
 */
public class PressureServer extends ValueSensorServer<PressureObserver, PressureSubject> {

    public PressureServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<PressureSubject>() {
            @Override
            public PressureSubject create() {
                return new PressureSubject();
            }
        }, "PRESSURE", param, trans);
    }

    @Override
    public void valueNotify(float value) {
        if (subject != null) {
            subject.notifyPressure(value);
        }
    }
}
