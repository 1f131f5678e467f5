/*
 * Forwards device streams from a CrosServer to an EncoderServer. bindSrcObserver registers an
 * observer on the CROS server under the fixed key "NetANTOutputBridge", and each matching stream
 * it reports is written to the encoder server's "ENCODER" device. bindDstObserver must have stored
 * the EncoderServer first; until then, every stream is dropped. The unbind methods remove the
 * observer and the subject using the same fixed key.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;

public class NetANTOutputBridge extends SensorSeverBridge {

    private static final String TAG = "NetANTOutputBridge";

    private CrosServer corsServer;
    private EncoderServer encoderServer;

    public NetANTOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        // 观察者模式下，被观察者负责保存观察者引用
        corsServer = (CrosServer) server;
        SensorDeviceObserver connectionObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // The bridge's own key is decoded to the source bridge name, and that name is
                // decoded to the source keeper's key. Only streams whose device key equals that
                // keeper are forwarded; a stream from any other device on the same server is
                // ignored.
                String serverBridge = Generator.decodeSrcBridge(NetANTOutputBridge.this.getKey());
                String srcKeeper = Generator.decodeSrcKeeper(serverBridge);
                // TODO: 采用硬编码的方式，将"ENCODER"和"NetANTOutputBridge"
                if (stream.getDeviceKey().equals(srcKeeper)&&encoderServer!=null) {
                    SensorDevice encoder = NetANTOutputBridge.this.encoderServer.getDevice("ENCODER");
                    // TODO：EncoderDevice为null问题
                    if(null!=encoder){
                        // blockWrite receives the stream's wrapper unchanged, so the encoder
                        // device gets exactly what the CROS device reported.
                        encoder.blockWrite(stream.getWrapper());
                    }
                }
            }
        };
        corsServer.bindDeviceObserver("NetANTOutputBridge",connectionObserver);
    }

    @Override
    public void bindDstObserver(SensorServer server) {
        encoderServer = (EncoderServer) server;
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        server.unBindDeviceObserver("NetANTOutputBridge");
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        server.unBindSubject("NetANTOutputBridge");
    }

}
