package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Frame of the single-reading sensors (current, pressure, pull, hall, drag pump): each line
 * holds one reading as an ASCII decimal number in the sensor's unit, sent unasked, e.g.
 * <pre>12.5\r\n</pre>
 */
public class ValueLineParser extends LineParser {

    public interface ValueCallback extends ParserCallback {
        void valueNotify(float value);
    }

    public ValueLineParser(String tag, ValueCallback callback) {
        super(tag, DEFAULT_ADDRESS, callback);
    }

    @Override
    protected boolean parserLine(String line) {
        float value = Float.parseFloat(line);
        ((ValueCallback) getCallback()).valueNotify(value);
        return true;
    }
}
