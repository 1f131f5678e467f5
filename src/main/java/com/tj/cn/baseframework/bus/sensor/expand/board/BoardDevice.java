package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * The GNSS board: its link joined to the NMEA parser. Height system and antenna side come from
 * its BoardConnection.
 */
public class BoardDevice extends SensorDevice {

    public BoardDevice(String key, AbsCommunication communication, BoardParser parser) {
        super(key, communication, parser);
    }

    public AntennaEnum getAntSystem() {
        return ((BoardConnection) getCommunication().getParam()).getAntSystem();
    }

    public AltSystemEnum getAltSystem() {
        return ((BoardConnection) getCommunication().getParam()).getAltSystem();
    }
}
