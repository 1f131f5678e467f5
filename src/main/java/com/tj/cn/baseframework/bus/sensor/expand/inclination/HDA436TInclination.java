/*
 * Decodes CAN frames from an inclinometer into X, Y and Z angles. Only frames whose COB-ID
 * function is 1408 and whose byte 7 is zero yield values; these hold three signed 16-bit
 * little-endian words, and the results go to the callback's nodeWork.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Function: 倾角仪
 **/
public class HDA436TInclination extends MultiSensorStrategy {
    private static final String TAG = "HDA436TInclination";

    public HDA436TInclination(ParserCallback callback) {
        super("HDA436TInclination", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        if (wrapper instanceof CanWrapper) {
            // The callback must be an InclinationParserCallback, or the cast throws for every CAN
            // frame.
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            CanWrapper canWrapper = (CanWrapper) wrapper;
            COBID cobid = new COBID(canWrapper.getCanId());
            int function = cobid.getFunction_ID();
            int node_id = cobid.getNode_ID();
            switch (function) {
                case 1408:
                    Log.e(TAG, canWrapper.display());
                    byte[] buff = canWrapper.getData();
                    // Assumes at least eight data bytes; a shorter frame throws
                    // ArrayIndexOutOfBoundsException on this index.
                    if (buff[7] == (byte) 0x00) {
                        // raw values are in hundredths of a degree, little-endian
                        float x = (short) ((buff[0] & 0xff) | ((buff[1] & 0xff) << 8)) / 100f;
                        // X and Y are negated and Z is not. Example: bytes 0x2C, 0x01 give 300,
                        // which is 3.00, reported as -3.00. The short cast makes 0xFF, 0xFF read
                        // as -1, which is -0.01.
                        x *= -1;
                        float y = (short) ((buff[2] & 0xff) | ((buff[3] & 0xff) << 8)) / 100f;
                        y *= -1;
                        float z = (short) ((buff[4] & 0xff) | ((buff[5] & 0xff) << 8)) / 100f;
                        if (callback != null)
                            callback.nodeWork(node_id, x, y, z);
                    }
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
