package com.tj.cn.baseframework.bus.sensor.expand.pull;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The pull (tension) sensor of the winch: device "PULL" sends one reading per line
 * (ValueLineParser), in kN; each reading is published to PullObserver.notifyPull as it arrives.
 */
public class PullServer extends ValueSensorServer<PullObserver, PullSubject> {

    public PullServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<PullSubject>() {
            @Override
            public PullSubject create() {
                return new PullSubject();
            }
        }, "PULL", param, trans);
    }

    @Override
    public void valueNotify(float value) {
        if (subject != null) {
            subject.notifyPull(value);
        }
    }
}
