package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RtuSensorStrategy;

/**
 * PMTS inclinometer on a 485 line (RtuSensorStrategy layout) at the default address, function
 * 0x03 from register 0x0000, 3 registers: x, y, z as signed 16-bit hundredths of a degree.
 * <pre>
 * request: 01 03 00 00 00 03 crcL crcH
 * reply:   01 03 06 xH xL yH yL zH zL crcL crcH
 * </pre>
 */
public class PMTS485Inclination extends RtuSensorStrategy {

    public PMTS485Inclination(InclinationParserCallback callback) {
        super("PMTS485Inclination", MultiSensorStrategy.DEFAULT_ADDRESS, callback, 0x03, 0x0000, 3);
    }

    @Override
    protected void parseData(byte[] frame) {
        ((InclinationParserCallback) getCallback()).nodeWork(getAddr(),
                int16(frame, 3) / 100f, int16(frame, 5) / 100f, int16(frame, 7) / 100f);
    }
}
