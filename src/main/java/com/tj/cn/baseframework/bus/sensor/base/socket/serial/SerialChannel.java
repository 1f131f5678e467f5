/*
 * Reads and writes a serial line through its device file. beforeConnect takes the path, and
 * process opens the file once for reading and once for writing, marks the channel connected and
 * starts a daemon reader thread. The reader polls for available bytes every 10 ms and hands them
 * to onReceive. It runs only while the in field still holds the stream it started with, so
 * afterDisConnect or a reconnect ends it without an interrupt. send writes through the out field
 * and reports sendOk or sendFail.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

/**
 * RS232 line opened as its device file ("/dev/ttyS1:9600"); the line settings are the ones the
 * device file already has. Reads poll what is available, so closing never waits on a blocked read.
 */
public class SerialChannel extends TransChannel {

    private String path;
    private volatile FileInputStream in;
    private volatile FileOutputStream out;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        path = connection.getDevice();
    }

    @Override
    public void process() {
        final FileInputStream input;
        try {
            input = new FileInputStream(path);
            out = new FileOutputStream(path);
        } catch (IOException e) {
            close();
            onError(e.getMessage());
            return;
        }
        in = input;
        onConnect();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (in == input) {
                        // available is checked first so the read never blocks. With nothing
                        // waiting, n is 0 and the thread sleeps 10 ms before checking again.
                        int n = input.available() > 0 ? input.read(buffer) : 0;
                        if (n > 0) {
                            onReceive(new ByteWrapper(Arrays.copyOf(buffer, n)));
                        } else {
                            Thread.sleep(10);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // An error on a stream that close already replaced is expected and ignored.
                    // Only a failure on the current stream marks the channel disconnected.
                    if (in == input) {
                        onDisconnect();
                    }
                }
            }
        }, "serial-" + path);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void afterDisConnect() {
        setConnected(false);
        close();
    }

    private void close() {
        FileInputStream input = in;
        FileOutputStream output = out;
        in = null;
        out = null;
        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        FileOutputStream output = out;
        // A null out means the line is closed or never opened.
        if (output == null) {
            sendFail();
            return;
        }
        try {
            output.write(wrapper.getContent());
            output.flush();
            sendOk();
        } catch (IOException e) {
            sendFail();
        }
    }
}
