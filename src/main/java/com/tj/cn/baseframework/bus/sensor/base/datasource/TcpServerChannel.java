/*
 * Serves one TCP device at a time and feeds its bytes to onReceive. process binds the listening
 * socket, marks the channel connected and starts a daemon thread. That thread accepts a device,
 * reads it until its stream ends, closes it and waits for the next one. The server field decides
 * whether that loop goes on: afterDisConnect clears it and closes both sockets, which ends a
 * blocked accept. send writes to the client field, which is the device accepted last.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP server: listens on ip:port (the baud slot) and serves one device at a time; the channel is
 * connected while it listens, and writes go to the device connected last.
 */
public class TcpServerChannel extends TransChannel {

    private String ip;
    private int port;
    private volatile ServerSocket server;
    /**
     * Still holds the device's socket after readAll ends and it is closed, so a send before the
     * next accept throws IOException and reports sendFail.
     */
    private volatile Socket client;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        ip = connection.getDevice();
        port = connection.getBaudrate();
    }

    @Override
    public void process() {
        final ServerSocket s;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            // A null or empty ip binds every local address on the port. Reuse must be set before
            // bind so a reconnect can take the port again while the old socket lingers.
            s.bind(ip == null || ip.isEmpty() ? new InetSocketAddress(port) : new InetSocketAddress(ip, port));
        } catch (IOException e) {
            onError(e.getMessage());
            return;
        }
        server = s;
        onConnect();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(s);
            }
        }, "tcpserver-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(ServerSocket s) {
        // Identity check on the field: once afterDisConnect clears it or a later process replaces
        // it, this thread stops after its current accept or read fails.
        while (server == s) {
            try {
                Socket c = s.accept();
                client = c;
                try {
                    readAll(c.getInputStream());
                } finally {
                    TcpClientChannel.close(c);
                }
            } catch (IOException e) {
                // a dropped device is waited for again; a closed server ends the loop
            }
        }
    }

    @Override
    public void afterDisConnect() {
        ServerSocket s = server;
        server = null;
        setConnected(false);
        TcpClientChannel.close(client);
        TcpClientChannel.close(s);
    }

    @Override
    public void send(Wrapper wrapper) {
        Socket c = client;
        if (c == null) {
            sendFail();
            return;
        }
        try {
            c.getOutputStream().write(wrapper.getContent());
            c.getOutputStream().flush();
            sendOk();
        } catch (IOException e) {
            sendFail();
        }
    }
}
