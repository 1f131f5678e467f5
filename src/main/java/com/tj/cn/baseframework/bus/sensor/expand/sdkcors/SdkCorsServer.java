/*
 * Builds a sensor server for the SDKCORS source. The constructor gives the superclass a factory
 * that makes a new SixentsSubject on each create() call. It then combines an ImpApi client over
 * the given connection parameters and a DefaultSensorParser into one SixentsDevice keyed
 * "SDKCORS", and registers that device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SdkCorsServer extends SensorServer<SixentsObserver, SixentsSubject> {

    private SixentsDevice device;

    public SdkCorsServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });

        // 构建connection，并传入连接参数
        ImpApi client = new ImpApi("SDKCORS",connection);

        // 设置SensorParser
        MultiSensorStrategy parser = new DefaultSensorParser();

        // 构建设备并注册，只有注册过的设备才能使用
        device = new SixentsDevice("SDKCORS",client,parser);

        // Registration happens after the device is fully built, so the server only ever sees a
        // device whose client and parser are already set.
        registerDevice(device);

    }
}
