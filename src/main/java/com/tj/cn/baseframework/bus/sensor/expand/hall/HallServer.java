package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The hall sensor: device "HALL" sends one reading per line (ValueLineParser), in the sensor's
 * own unit; each reading is published to HallObserver.notifyHall as it arrives.
 */
public class HallServer extends ValueSensorServer<HallObserver, HallSubject> {

    public HallServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<HallSubject>() {
            @Override
            public HallSubject create() {
                return new HallSubject();
            }
        }, "HALL", param, trans);
    }

    @Override
    public void valueNotify(float value) {
        if (subject != null) {
            subject.notifyHall(value);
        }
    }
}
