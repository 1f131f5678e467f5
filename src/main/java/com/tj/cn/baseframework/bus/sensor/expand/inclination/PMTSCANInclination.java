package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitParser;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * PMTS inclinometer on CAN, CANopen frames by node id (COBID):
 * <pre>
 * 0x700+id heartbeat, 1 byte state: 0x00 boot-up -> nodePre, 0x7F pre-operational -> nodeHeart
 *          (the server answers with NMT start), 0x05 operational -> nodeStart, 0x04 stopped -> nodeStop
 * 0x180+id TPDO1, 6 bytes: x, y, z as signed 16-bit hundredths of a degree, low byte first -> nodeWork
 * </pre>
 */
public class PMTSCANInclination extends MultiSensorStrategy {

    public PMTSCANInclination(InclinationParserCallback callback) {
        super("PMTSCANInclination", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof CanWrapper)) {
            return false;
        }
        InclinationParserCallback callback = (InclinationParserCallback) getCallback();
        CanWrapper frame = (CanWrapper) wrapper;
        COBID cobid = new COBID(frame.getCanId());
        int node = cobid.getNode_ID();
        byte[] data = frame.getData();
        if (cobid.getFunction_ID() == CanInitParser.HEARTBEAT && data.length >= 1) {
            switch (data[0]) {
                case 0x00:
                    callback.nodePre(node);
                    return true;
                case 0x7F:
                    callback.nodeHeart(node);
                    return true;
                case 0x05:
                    callback.nodeStart(node);
                    return true;
                case 0x04:
                    callback.nodeStop(node);
                    return true;
                default:
                    return false;
            }
        }
        if (cobid.getFunction_ID() == 0x180 && data.length >= 6) {
            callback.nodeWork(node, le16(data, 0) / 100f, le16(data, 2) / 100f, le16(data, 4) / 100f);
            return true;
        }
        return false;
    }

    private static short le16(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8));
    }
}
