package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripDevice;

/**
 * The SDK correction service's device: an NTRIP client logged in with the ImpApi's access keys.
 */
public class SixentsDevice extends NtripDevice {

    public SixentsDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
        if (communication instanceof ImpApi) {
            setNtripParam(((ImpApi) communication).getNtripParam());
        }
    }
}
