package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.RtuSensorStrategy;

/**
 * JFS encoder on a 485 line (RtuSensorStrategy layout), function 0x03 from register 0x0000,
 * 2 registers: the count as a signed 32-bit value, low word first.
 * <pre>
 * request: id 03 00 00 00 02 crcL crcH
 * reply:   id 03 04 c1 c0 c3 c2 crcL crcH      (count = c3 c2 c1 c0)
 * </pre>
 */
public class JFSEncoder extends RtuSensorStrategy {

    public JFSEncoder(int nodeId, EncoderParserCallback callback) {
        super("JFSEncoder", nodeId, callback, 0x03, 0x0000, 2);
    }

    @Override
    protected void parseData(byte[] frame) {
        int count = (int16(frame, 5) << 16) | (int16(frame, 3) & 0xffff);
        ((EncoderParserCallback) getCallback()).encoderNotify(count);
    }
}
