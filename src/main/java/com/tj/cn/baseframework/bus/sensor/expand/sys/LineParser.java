package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.StandardCharsets;

/**
 * Frame of the plain text sensors (system, current, pressure, pull, hall, drag pump, flow meter):
 * one ASCII line per frame, ended by "\n" ("\r\n" too). The line is trimmed; empty lines and lines
 * that do not parse are dropped.
 */
public abstract class LineParser extends MultiSensorStrategy {

    protected LineParser(String tag, int addr, ParserCallback callback) {
        super(tag, addr, callback);
    }

    /**
     * Parses one trimmed, non-empty line; true when it was a frame of this device.
     */
    protected abstract boolean parserLine(String line);

    @Override
    public int searchEnd(byte[] buffer, int headerPosition) {
        for (int i = headerPosition; i < buffer.length; i++) {
            if (buffer[i] == '\n') {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        String line = new String(wrapper.getContent(), StandardCharsets.UTF_8).trim();
        if (line.isEmpty()) {
            return false;
        }
        try {
            return parserLine(line);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
