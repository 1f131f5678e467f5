/*
 * Joins one communication to one optional strategy. onReceive first hands every received wrapper
 * to the bound observers. It then cuts byte and string data into frames in a pending buffer that
 * carries partial frames across calls, and passes other wrappers straight to parserFrame. Link
 * state is reported only while the device is open. close and onState share stateLock, so a state
 * callback cannot slip in after close's DISCONNECTED.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A device: its communication joined to its strategy. Raw data and state changes go to the
 * device observers; byte data is buffered and cut into frames with the strategy's searchHeader
 * and searchEnd, and each frame is handed to parserFrame. Other wrappers (CAN frames) are whole
 * frames already.
 */
public class SensorDevice implements AbsCommunication.CommunicationListener {

    private static final String TAG = "SensorDevice";

    /**
     * Bytes kept while waiting for the end of a frame; past this the buffer is dropped.
     */
    private static final int MAX_PENDING = 64 * 1024;

    private final String key;
    private final AbsCommunication communication;
    private final MultiSensorStrategy strategy;
    private final Map<String, SensorDeviceObserver> observers = new ConcurrentHashMap<>();
    /**
     * volatile so getState on another thread sees the last reported state.
     */
    private volatile DeviceStateEnum state = DeviceStateEnum.UNKNOW;
    /**
     * Set before communication.open so data arriving at once is not dropped; cleared under
     * stateLock in close.
     */
    private volatile boolean opened;
    private final Object stateLock = new Object();
    /**
     * Unconsumed tail of earlier byte data, starting at an incomplete frame; read and replaced
     * only inside the synchronized cut.
     */
    private byte[] pending = new byte[0];

    public SensorDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        this.key = key;
        this.communication = communication;
        this.strategy = strategy;
    }

    public String getKey() {
        return key;
    }

    public AbsCommunication getCommunication() {
        return communication;
    }

    public DeviceStateEnum getState() {
        return state;
    }

    public void open() {
        opened = true;
        communication.open(this);
    }

    /**
     * Closes the communication; the device reports DISCONNECTED and nothing after it.
     */
    public void close() {
        // onState checks opened under the same lock, so a racing state callback either lands
        // before DISCONNECTED or is dropped.
        communication.close();
        synchronized (stateLock) {
            opened = false;
            report(DeviceStateEnum.DISCONNECTED);
        }
    }

    /**
     * Sends on the calling thread; false when the link is down.
     */
    public boolean blockWrite(Wrapper wrapper) {
        return communication.write(wrapper);
    }

    public void bindObserver(String key, SensorDeviceObserver observer) {
        observers.put(key, observer);
    }

    public void unBindObserver(String key) {
        observers.remove(key);
    }

    @Override
    public void onReceive(Wrapper wrapper) {
        if (!opened) {
            return;
        }
        SensorDeviceStream stream = new SensorDeviceStream(key, wrapper);
        // Observers get the raw wrapper even when there is no strategy or the parse fails.
        for (SensorDeviceObserver observer : observers.values()) {
            observer.deviceStreamNotify(stream);
        }
        if (strategy == null) {
            return;
        }
        try {
            // Byte and string wrappers are treated as byte streams and cut; other wrappers are
            // passed whole.
            if (wrapper instanceof ByteWrapper || wrapper instanceof StringWrapper) {
                cut(wrapper.getContent());
            } else {
                strategy.parserFrame(wrapper);
            }
        } catch (Exception e) {
            Log.e(TAG, key + " " + strategy.getTag() + ": " + e);
        }
    }

    /**
     * Example with an RTU reply whose byte count n is 4: its frame is 3+4+2=9 bytes. If 7 bytes
     * arrive, searchEnd returns -1 and they stay pending. When 2 more arrive, the 9-byte frame is
     * parsed and pending empties.
     */
    private synchronized void cut(byte[] content) {
        byte[] buffer = Arrays.copyOf(pending, pending.length + content.length);
        System.arraycopy(content, 0, buffer, pending.length, content.length);
        int start = 0;
        while (start < buffer.length) {
            int header = strategy.searchHeader(buffer, start);
            // No frame start in the rest of the buffer, so all remaining bytes are discarded.
            if (header < 0) {
                start = buffer.length;
                break;
            }
            int end = strategy.searchEnd(buffer, header);
            // Frame incomplete: keep from its header onward and wait for more data.
            if (end < 0) {
                start = header;
                break;
            }
            strategy.parserFrame(new ByteWrapper(Arrays.copyOfRange(buffer, header, end)));
            start = end;
        }
        // A tail longer than MAX_PENDING is thrown away completely rather than kept growing.
        pending = buffer.length - start > MAX_PENDING ? new byte[0] : Arrays.copyOfRange(buffer, start, buffer.length);
    }

    @Override
    public void onState(DeviceStateEnum newState) {
        synchronized (stateLock) {
            if (opened) {
                report(newState);
            }
        }
    }

    /**
     * Callers hold stateLock; the state is stored before observers are notified, so getState
     * already shows the new value inside a notification.
     */
    private void report(DeviceStateEnum newState) {
        state = newState;
        SensorDeviceState deviceState = new SensorDeviceState(newState.getType());
        for (SensorDeviceObserver observer : observers.values()) {
            observer.deviceStateNotify(deviceState);
        }
    }

    @Override
    public Wrapper onActive() {
        // Without a strategy there is no poll request.
        return strategy == null ? null : strategy.activeRequest();
    }

    /**
     * True when the other device is reached the same way: same key, communication and channel
     * type, connection settings and strategy (type and address).
     */
    public boolean sameAs(SensorDevice other) {
        ConnectionParam a = communication.getParam();
        ConnectionParam b = other.communication.getParam();
        return key.equals(other.key)
                && communication.getClass() == other.communication.getClass()
                && communication.getChannelClass() == other.communication.getChannelClass()
                && a.getAddress().equals(b.getAddress())
                && a.getActive() == b.getActive() && a.getPeriod() == b.getPeriod()
                && a.isShared() == b.isShared() && a.isSentinel() == b.isSentinel()
                && a.getSentinelTime() == b.getSentinelTime()
                && a.getSerialType() == b.getSerialType() && a.getPadType() == b.getPadType()
                && a.isRecord() == b.isRecord() && a.isHex() == b.isHex()
                && (strategy == null ? other.strategy == null : other.strategy != null
                && strategy.getClass() == other.strategy.getClass() && strategy.getAddr() == other.strategy.getAddr());
    }
}
