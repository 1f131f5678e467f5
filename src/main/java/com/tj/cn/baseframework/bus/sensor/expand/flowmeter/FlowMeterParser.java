package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.sys.LineParser;

/**
 * Frame of the flow meter: one ASCII line per reading, sent unasked, with the meter's bus address,
 * the instant flow (m³/h) and the total volume (m³), comma separated:
 * <pre>1,3.25,120.5\r\n</pre>
 * Readings of other addresses on the same line are dropped.
 */
public class FlowMeterParser extends LineParser {

    public interface FlowMeterParserCallback extends ParserCallback {
        void flowNotify(float flow, float total);
    }

    public FlowMeterParser(int address, FlowMeterParserCallback callback) {
        super("FlowMeterParser", address, callback);
    }

    @Override
    protected boolean parserLine(String line) {
        String[] parts = line.split(",");
        if (parts.length != 3 || Integer.parseInt(parts[0].trim()) != getAddr()) {
            return false;
        }
        float flow = Float.parseFloat(parts[1].trim());
        float total = Float.parseFloat(parts[2].trim());
        ((FlowMeterParserCallback) getCallback()).flowNotify(flow, total);
        return true;
    }
}
