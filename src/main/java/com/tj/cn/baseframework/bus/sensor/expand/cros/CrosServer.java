/*
 * Sensor server whose only device is an NTRIP device fed by a TCP client connection.
 * setNtripDevice must be called to create and register that device. checkDevice also treats
 * changed NTRIP parameters as a difference from an older server.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;

public class CrosServer extends SensorServer {
    private static final String TAG = "CrosServer";
    private NtripDevice ntripDevice;

    /**
     * Builds a TCP client from param with the default parser, attaches ntripParam and registers
     * the device under the name NTRIP; until this runs, ntripDevice is null.
     */
    public void setNtripDevice(ConnectionParam param, NtripParam ntripParam) {
        AbsCommunication communication = new ImpTcpClient("SSM_CROS", param);
        MultiSensorStrategy parser = new DefaultSensorParser();
        ntripDevice = new NtripDevice("NTRIP", communication, parser);
        ntripDevice.setNtripParam(ntripParam);
        registerDevice(ntripDevice);
    }

    public CrosServer(@NonNull String addr) {
        super(addr);
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        // When the base check returns false, the old server's NTRIP parameters are compared by
        // equals and any difference yields true. This requires the old server to hold an NTRIP
        // device.
        boolean ischeck = super.checkDevice(oldServer);
        if (!ischeck) {
            NtripDevice device = (NtripDevice) oldServer.getDevice("NTRIP");
            NtripParam oldParams = device.getNtripParam();
            if (!oldParams.equals(ntripDevice.getNtripParam()))
                ischeck = true;
        }
        return ischeck;
    }

}
