package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Frame of the system link: one text message per line, passed on as it is (trimmed), e.g.
 * <pre>START\r\n</pre>
 */
public class SysParser extends LineParser {

    public interface SysParserCallback extends ParserCallback {
        void sysNotify(String message);
    }

    public SysParser(SysParserCallback callback) {
        super("SysParser", DEFAULT_ADDRESS, callback);
    }

    @Override
    protected boolean parserLine(String line) {
        ((SysParserCallback) getCallback()).sysNotify(line);
        return true;
    }
}
