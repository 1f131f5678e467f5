package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The current meter of the drill motor: device "ELECTRIC" sends one reading per line
 * (ValueLineParser), in amperes; each reading is published to ElectricObserver.notifyElectric as
 * it arrives.
 */
public class ElectricServer extends ValueSensorServer<ElectricObserver, ElectricSubject> {

    public ElectricServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        }, "ELECTRIC", param, trans);
    }

    @Override
    public void valueNotify(float value) {
        if (subject != null) {
            subject.notifyElectric(value);
        }
    }
}
