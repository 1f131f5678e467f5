/*
 * Replays a file as device input. beforeConnect reads the path and interval from the connection;
 * process opens the file, reports connected and starts a daemon reader that emits each line and
 * sleeps interval ms after it; afterDisConnect clears the stream field and closes the stream,
 * which stops the reader. Sends always fail.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file line by line (each line with its line end), one line every interval ms.
 * Nothing can be sent to a file.
 */
public class FileChannel extends TransChannel {

    private String path;
    private int interval;
    private volatile InputStream in;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        path = connection.getDevice();
        // A baud of 0 or less becomes 1 ms, since Thread.sleep rejects negative times.
        interval = Math.max(1, connection.getBaudrate());
    }

    @Override
    public void process() {
        try {
            final InputStream stream = new BufferedInputStream(new FileInputStream(path));
            in = stream;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    replay(stream);
                }
            }, "file-" + path);
            reader.setDaemon(true);
            onConnect();
            reader.start();
        } catch (IOException e) {
            onError(e.getMessage());
        }
    }

    private void replay(InputStream stream) {
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            // The check against in ends the loop once afterDisConnect has cleared the stream or a
            // later process has replaced it.
            while (in == stream && (b = stream.read()) != -1) {
                line.write(b);
                // Lines are also cut at 1024 bytes, so a file without line ends still arrives in
                // pieces.
                if (b == '\n' || line.size() >= 1024) {
                    onReceive(new ByteWrapper(line.toByteArray()));
                    line.reset();
                    Thread.sleep(interval);
                }
            }
            if (line.size() > 0 && in == stream) {
                onReceive(new ByteWrapper(line.toByteArray()));
            }
        } catch (IOException | InterruptedException e) {
            // closed by afterDisConnect
        }
        // Reaching the end of the file reports the drop; a reader stopped by afterDisConnect stays
        // silent.
        if (in == stream) {
            onDisconnect();
        }
    }

    @Override
    public void afterDisConnect() {
        InputStream stream = in;
        in = null;
        setConnected(false);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        sendFail();
    }
}
