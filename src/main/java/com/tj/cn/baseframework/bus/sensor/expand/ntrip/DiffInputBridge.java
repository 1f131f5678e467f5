/*
 * Ties two servers together through this bridge's key. bindSrcObserver subscribes a board observer
 * whose ggaNotify forwards the raw GGA text. bindDstObserver only records the server to write to.
 * Until a destination is bound, or after it unbinds, sentences are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;

import java.nio.charset.StandardCharsets;

/**
 * Board to correction source: every GGA sentence the board parses is written, as received, to the
 * destination keeper (the NTRIP device) of the destination server, so the caster knows where the
 * rover is.
 */
public class DiffInputBridge extends SensorSeverBridge {

    /**
     * Read once per sentence into a local, so an unbind between the null check and the lookup
     * can't null it.
     */
    private volatile SensorServer dstServer;

    public DiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        ((BoardServer) server).bindSubject(getKey(), new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEvent, String data) {
                SensorServer dst = dstServer;
                // The target device key is decoded from this bridge's own key; with no server or
                // no such device the sentence is dropped.
                SensorDevice device = dst == null ? null : dst.getDevice(Generator.decodeDstKeeper(getKey()));
                if (device != null) {
                    // An NtripDevice drops this write until its caster login succeeds.
                    device.blockWrite(new ByteWrapper(data.getBytes(StandardCharsets.US_ASCII)));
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
        server.unBindSubject(getKey());
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        // Cleared only when the bound server itself unbinds, so an old server unbinding after a
        // new bind leaves the new one in place.
        if (dstServer == server) {
            dstServer = null;
        }
    }
}
