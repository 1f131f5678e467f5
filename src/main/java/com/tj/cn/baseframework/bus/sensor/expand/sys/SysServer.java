package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The system link: text messages from the host the rig reports to, one per line, published to
 * SysObserver. A transport without a channel here (UDP) registers no device.
 */
public class SysServer extends SensorServer<SysObserver, SysSubject> implements SysParser.SysParserCallback {

    public SysServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<SysSubject>() {
            @Override
            public SysSubject create() {
                return new SysSubject();
            }
        });
        AbsCommunication source = ValueSensorServer.communication("SYS", param, trans);
        if (source != null) {
            registerDevice(new SensorDevice("SYS", source, new SysParser(this)));
        }
    }

    @Override
    public void sysNotify(String message) {
        if (subject != null) {
            subject.notifySys(message);
        }
    }
}
