package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * What an inclinometer parser reports, by node id: the CANopen node states (pre-operational,
 * heartbeat asking to be started, started, stopped) and each reading in degrees.
 */
public interface InclinationParserCallback extends ParserCallback {

    void nodePre(int nodeId);

    void nodeHeart(int nodeId);

    void nodeStart(int nodeId);

    void nodeStop(int nodeId);

    void nodeWork(int nodeId, float angleX, float angleY, float angleZ);
}
