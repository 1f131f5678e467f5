package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * One physical link (serial line, socket, file, CAN port, MQTT client). AbsCommunication creates it
 * from its class with the no-arg constructor and drives it from its worker: beforeConnect(param),
 * process() (connects and returns; data then arrives through onReceive), and afterDisConnect()
 * when the link is dropped or reconnected.
 */
public abstract class TransChannel {

    private static final String TAG = "TransChannel";

    /**
     * What a channel reports to the communication that drives it.
     */
    interface TransListener {
        void onReceive(Wrapper wrapper);
    }

    private volatile boolean connected;

    private volatile boolean sendFailed;

    private TransListener listener;

    void setListener(TransListener listener) {
        this.listener = listener;
    }

    public abstract void beforeConnect(ConnectionParam param);

    public abstract void process();

    public abstract void afterDisConnect();

    public abstract void send(Wrapper wrapper);

    public boolean isConnected() {
        return connected;
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    protected void onReceive(Wrapper wrapper) {
        TransListener l = listener;
        if (l != null) {
            l.onReceive(wrapper);
        }
    }

    protected void onConnect() {
        setConnected(true);
    }

    protected void onConnectFail() {
        setConnected(false);
    }

    protected void onDisconnect() {
        setConnected(false);
    }

    protected void onError(String message) {
        Log.e(TAG, getClass().getSimpleName() + ": " + message);
        setConnected(false);
    }

    protected void sendOk() {
        sendFailed = false;
    }

    protected void sendFail() {
        sendFailed = true;
    }

    /**
     * Hands everything read from a blocking stream to onReceive, until the stream ends.
     */
    protected void readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (n > 0) {
                onReceive(new ByteWrapper(Arrays.copyOf(buffer, n)));
            }
        }
    }

    /**
     * Sends and tells whether the channel reported no failure while sending.
     */
    boolean sendChecked(Wrapper wrapper) {
        sendFailed = false;
        send(wrapper);
        return !sendFailed;
    }
}
