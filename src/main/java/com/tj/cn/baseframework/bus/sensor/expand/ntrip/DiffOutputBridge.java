/*
 * Subscribes to every device stream of the source server and keeps only those from the source
 * keeper named in this bridge's key. Each kept wrapper goes to the destination keeper of whatever
 * server bindDstObserver last recorded. With no destination bound, streams are ignored.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * Correction source to a receiver of corrections: the stream of the source keeper (the NTRIP
 * device) is written unchanged to the destination keeper (radio, data link or encoder board).
 */
public class DiffOutputBridge extends SensorSeverBridge {

    private volatile SensorServer dstServer;

    public DiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        server.bindDeviceObserver(getKey(), new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                SensorServer dst = dstServer;
                // The observer sees every device of the source server, so streams from devices
                // other than the decoded source keeper are skipped.
                if (dst == null || !stream.getDeviceKey().equals(Generator.decodeSrcKeeper(getKey()))) {
                    return;
                }
                SensorDevice device = dst.getDevice(Generator.decodeDstKeeper(getKey()));
                if (device != null) {
                    // The wrapper is written as received, with no copying or reframing.
                    device.blockWrite(stream.getWrapper());
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer server) {
        dstServer = server;
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        server.unBindDeviceObserver(getKey());
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        // Cleared only when the bound server itself unbinds, so a late unbind of an old server
        // keeps the current one.
        if (dstServer == server) {
            dstServer = null;
        }
    }
}
