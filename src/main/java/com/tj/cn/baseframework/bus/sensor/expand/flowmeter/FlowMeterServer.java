package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.expand.sys.ValueSensorServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The grout flow meter at the given bus address: device "FLOWMETER" (FlowMeterParser) publishes
 * each reading's flow and total to FlowMeterObserver. Every meter type speaks the same line
 * format here, so type picks nothing.
 */
public class FlowMeterServer extends SensorServer<FlowMeterObserver, FlowMeterSubject>
        implements FlowMeterParser.FlowMeterParserCallback {

    public FlowMeterServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int type, int address) {
        super(sensorKey, new SubjectFactory<FlowMeterSubject>() {
            @Override
            public FlowMeterSubject create() {
                return new FlowMeterSubject();
            }
        });
        AbsCommunication source = ValueSensorServer.communication("FLOWMETER", param, trans);
        if (source != null) {
            registerDevice(new SensorDevice("FLOWMETER", source, new FlowMeterParser(address, this)));
        }
    }

    @Override
    public void flowNotify(float flow, float total) {
        if (subject != null) {
            subject.notifyFlow(flow, total);
        }
    }
}
