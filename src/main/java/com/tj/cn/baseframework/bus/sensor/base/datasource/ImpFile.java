package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Replays a recorded file as if a device sent it: the address is "path:interval", and one line is
 * read every interval ms. At the end of the file the link drops and the replay starts again.
 */
public class ImpFile extends AbsCommunication {

    public ImpFile(String key, ConnectionParam param) {
        super(key, param, FileChannel.class);
    }
}
