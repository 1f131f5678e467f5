package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A sensor as the rest of the app sees it: its devices by key, and a subject through which it
 * publishes what its devices parse. Typed observers bind to the subject; raw device observers
 * (streams and states) bind to every device of the server. The node starts the devices when it
 * registers the server and stops them when it removes it.
 */
public class SensorServer<O extends Observer, S extends Subject<O>> {

    protected S subject;

    private final String sensorKey;

    private final Map<String, SensorDevice> devices = new LinkedHashMap<>();

    private final Map<String, SensorDeviceObserver> deviceObservers = new ConcurrentHashMap<>();

    public SensorServer(String sensorKey, SubjectFactory<S> factory) {
        this.sensorKey = sensorKey;
        this.subject = factory.create();
    }

    /**
     * A server that publishes nothing parsed: only raw device observers.
     */
    public SensorServer(String sensorKey) {
        this.sensorKey = sensorKey;
    }

    public String getSensorKey() {
        return sensorKey;
    }

    public synchronized void registerDevice(SensorDevice device) {
        devices.put(device.getKey(), device);
        for (Map.Entry<String, SensorDeviceObserver> entry : deviceObservers.entrySet()) {
            device.bindObserver(entry.getKey(), entry.getValue());
        }
    }

    public synchronized SensorDevice getDevice(String key) {
        return devices.get(key);
    }

    public synchronized Collection<SensorDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /**
     * Whether this server, registered under the key of old, should replace it: true when their
     * devices are not reached the same way (SensorDevice.sameAs).
     */
    public boolean checkDevice(SensorServer old) {
        Collection<SensorDevice> mine = getDevices();
        Collection<SensorDevice> theirs = old.getDevices();
        if (mine.size() != theirs.size()) {
            return true;
        }
        for (SensorDevice device : mine) {
            SensorDevice other = old.getDevice(device.getKey());
            if (other == null || !device.sameAs(other)) {
                return true;
            }
        }
        return false;
    }

    public void bindSubject(String key, O observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    public void bindDeviceObserver(String key, SensorDeviceObserver observer) {
        deviceObservers.put(key, observer);
        for (SensorDevice device : getDevices()) {
            device.bindObserver(key, observer);
        }
    }

    public void unBindDeviceObserver(String key) {
        deviceObservers.remove(key);
        for (SensorDevice device : getDevices()) {
            device.unBindObserver(key);
        }
    }

    public void reqDeviceState(IRespSensorState resp) {
        for (SensorDevice device : getDevices()) {
            resp.respState(device.getKey(), new SensorDeviceState(device.getState().getType()));
        }
    }

    /**
     * Opens every device.
     */
    public void start() {
        for (SensorDevice device : getDevices()) {
            device.open();
        }
    }

    /**
     * Closes every device.
     */
    public void stop() {
        for (SensorDevice device : getDevices()) {
            device.close();
        }
    }
}
