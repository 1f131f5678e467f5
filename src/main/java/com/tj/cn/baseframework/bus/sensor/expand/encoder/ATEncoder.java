package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.RtuSensorStrategy;

/**
 * AT encoder on a 485 line (RtuSensorStrategy layout), function 0x04 (input registers) from
 * register 0x0000, 1 register: the count as a signed 16-bit value.
 * <pre>
 * request: id 04 00 00 00 01 crcL crcH
 * reply:   id 04 02 c1 c0 crcL crcH            (count = c1 c0)
 * </pre>
 */
public class ATEncoder extends RtuSensorStrategy {

    public ATEncoder(int nodeId, EncoderParserCallback callback) {
        super("ATEncoder", nodeId, callback, 0x04, 0x0000, 1);
    }

    @Override
    protected void parseData(byte[] frame) {
        ((EncoderParserCallback) getCallback()).encoderNotify(int16(frame, 3));
    }
}
