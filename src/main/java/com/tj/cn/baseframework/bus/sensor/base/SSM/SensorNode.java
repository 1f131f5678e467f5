package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node that holds the sensor servers by key and the bridges between them. A registered
 * server runs (its devices are open) until it is removed or replaced; the other nodes hear of
 * both through the bus.
 */
public abstract class SensorNode extends BusNode {

    private final Map<String, SensorServer> servers = new ConcurrentHashMap<>();

    private final Map<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();

    public abstract void openSensors();

    public abstract void closeSenrsors();

    @Override
    public void open() {
        openSensors();
    }

    @Override
    public void close() {
        closeSenrsors();
    }

    /**
     * Starts the server under its key. A server already there stays, and the new one is dropped,
     * unless the new one's checkDevice says its devices changed; then the old one is stopped and
     * replaced, and the bridges of that key are bound to the new one.
     */
    public synchronized void register(SensorServer server) {
        String key = server.getSensorKey();
        SensorServer old = servers.get(key);
        if (old != null) {
            if (!server.checkDevice(old)) {
                return;
            }
            remove(key);
        }
        servers.put(key, server);
        server.start();
        for (SensorSeverBridge bridge : bridges.values()) {
            bind(bridge, key);
        }
        CanBus.Instance().notifyRegister(this, key);
    }

    /**
     * Stops and removes the server under key, if any.
     */
    public synchronized void unRegister(String key) {
        if (remove(key)) {
            CanBus.Instance().notifyUnRegister(this, key);
        }
    }

    private boolean remove(String key) {
        SensorServer server = servers.remove(key);
        if (server == null) {
            return false;
        }
        for (SensorSeverBridge bridge : bridges.values()) {
            if (key.equals(Generator.decodeSrcServer(bridge.getKey()))) {
                bridge.unBindSrcObserver(server);
            }
            if (key.equals(Generator.decodeDstServer(bridge.getKey()))) {
                bridge.unBindDstObserver(server);
            }
        }
        server.stop();
        return true;
    }

    public SensorServer get(String key) {
        return key == null ? null : servers.get(key);
    }

    /**
     * True when a device under another key than deviceKey already uses address.
     */
    public boolean isOccuption(String address, String deviceKey) {
        for (SensorServer server : new ArrayList<>(servers.values())) {
            for (Object item : server.getDevices()) {
                SensorDevice device = (SensorDevice) item;
                if (address.equals(device.getCommunication().getParam().getAddress())
                        && !device.getKey().equals(deviceKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the bridge (replacing one with the same key) and binds it to whichever of its source
     * and destination servers are registered.
     */
    public synchronized void registerBridge(SensorSeverBridge bridge) {
        unRegisterBridge(bridge.getKey());
        bridges.put(bridge.getKey(), bridge);
        bind(bridge, null);
    }

    public synchronized void unRegisterBridge(String key) {
        SensorSeverBridge bridge = bridges.remove(key);
        if (bridge == null) {
            return;
        }
        SensorServer src = get(Generator.decodeSrcServer(key));
        SensorServer dst = get(Generator.decodeDstServer(key));
        if (src != null) {
            bridge.unBindSrcObserver(src);
        }
        if (dst != null) {
            bridge.unBindDstObserver(dst);
        }
    }

    /**
     * Binds the bridge to its registered servers; only to the server under onlyKey when given.
     */
    private void bind(SensorSeverBridge bridge, String onlyKey) {
        String srcKey = Generator.decodeSrcServer(bridge.getKey());
        String dstKey = Generator.decodeDstServer(bridge.getKey());
        SensorServer src = get(srcKey);
        SensorServer dst = get(dstKey);
        if (dst != null && (onlyKey == null || onlyKey.equals(dstKey))) {
            bridge.bindDstObserver(dst);
        }
        if (src != null && (onlyKey == null || onlyKey.equals(srcKey))) {
            bridge.bindSrcObserver(src);
        }
    }

    /**
     * Unbinds the observer under key from every server's subject.
     */
    public void unBindSubject(String key) {
        for (SensorServer server : servers.values()) {
            server.unBindSubject(key);
        }
    }
}
