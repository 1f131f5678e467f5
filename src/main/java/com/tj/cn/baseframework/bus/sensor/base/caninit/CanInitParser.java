package com.tj.cn.baseframework.bus.sensor.base.caninit;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * CANopen network management on the shared CAN port. Read: heartbeat and boot-up frames, CAN id
 * 0x700 + node id, one data byte with the node's state (0x00 boot-up, 0x04 stopped, 0x05
 * operational, 0x7F pre-operational). Sent (by CanInitServer): the NMT command frame, CAN id 0,
 * data {0x01 "start remote node", node id}.
 */
public class CanInitParser extends MultiSensorStrategy {

    public static final int HEARTBEAT = 0x700;

    public interface CanInitParserCallback extends ParserCallback {
        void nodeState(int nodeId, int state);
    }

    public CanInitParser(CanInitParserCallback callback) {
        super("CanInitParser", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof CanWrapper)) {
            return false;
        }
        CanWrapper frame = (CanWrapper) wrapper;
        COBID cobid = new COBID(frame.getCanId());
        if (cobid.getFunction_ID() != HEARTBEAT || frame.getDlc() < 1) {
            return false;
        }
        ((CanInitParserCallback) getCallback()).nodeState(cobid.getNode_ID(), frame.getData()[0] & 0xff);
        return true;
    }
}
