/*
 * Connects to host:port, taken from the device and baud slots of the connection, waiting at most 3
 * seconds. On success the socket is stored, connected is reported and a daemon thread hands the
 * input stream to readAll; send writes the whole content and flushes, reporting ok or fail.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client: connects to device:port (the baud slot), reads on its own thread, writes raw bytes.
 */
public class TcpClientChannel extends TransChannel {

    private static final int CONNECT_TIMEOUT = 3000;

    private String host;
    private int port;
    private volatile Socket socket;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        host = connection.getDevice();
        port = connection.getBaudrate();
    }

    @Override
    public void process() {
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            // The unconnected socket is closed and the failure reported, and socket keeps its
            // previous value.
            close(s);
            onConnectFail();
            return;
        }
        socket = s;
        onConnect();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readAll(s.getInputStream());
                } catch (IOException ignored) {
                    // closed
                }
                // Only the reader of the current socket reports the drop; afterDisConnect clears
                // the field before closing, so the read it ends is not reported twice.
                if (socket == s) {
                    onDisconnect();
                }
            }
        }, "tcp-" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void afterDisConnect() {
        Socket s = socket;
        socket = null;
        setConnected(false);
        close(s);
    }

    @Override
    public void send(Wrapper wrapper) {
        // Read once into a local, so a concurrent afterDisConnect cannot null it mid-send; a
        // socket closed meanwhile throws IOException and ends in sendFail.
        Socket s = socket;
        if (s == null) {
            sendFail();
            return;
        }
        try {
            s.getOutputStream().write(wrapper.getContent());
            s.getOutputStream().flush();
            sendOk();
        } catch (IOException e) {
            sendFail();
        }
    }

    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
