package com.tj.cn.baseframework.bus.sensor.base.datasource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * The far end of a transport in tests: a TCP server the app connects to, a TCP client that
 * connects to the app, or the other side of a pseudo-terminal pair made with socat.
 */
public class Peer implements AutoCloseable {

    private final String address;
    private ServerSocket server;
    private Socket socket;
    private Process socat;
    private InputStream in;
    private OutputStream out;
    private int port;

    private Peer(String address) {
        this.address = address;
    }

    /** Listens on a free port; the app connects to address() (ImpTcpClient). */
    public static Peer tcpServer() throws IOException {
        ServerSocket s = new ServerSocket(0);
        Peer peer = new Peer("127.0.0.1:" + s.getLocalPort());
        peer.server = s;
        return peer;
    }

    /** Connects to the app listening on address() (ImpTcpServer). */
    public static Peer tcpClient() throws IOException {
        int free;
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        Peer peer = new Peer("127.0.0.1:" + free);
        peer.port = free;
        return peer;
    }

    /** A pseudo-terminal pair; the app opens address()'s device, the peer the other end. */
    public static Peer pty() throws Exception {
        File dir = Files.createTempDirectory("pty").toFile();
        File app = new File(dir, "app");
        File dev = new File(dir, "dev");
        Peer peer = new Peer(app.getAbsolutePath() + ":9600");
        peer.socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + dev)
                .redirectErrorStream(true).start();
        long end = System.currentTimeMillis() + 5000;
        while (!(app.exists() && dev.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        peer.in = new FileInputStream(dev);
        peer.out = new FileOutputStream(dev);
        return peer;
    }

    public String address() {
        return address;
    }

    /** Waits for the app's end of the link. */
    public Peer connect() throws Exception {
        if (server != null && socket == null) {
            server.setSoTimeout(5000);
            attach(server.accept());
        } else if (port != 0 && socket == null) {
            long end = System.currentTimeMillis() + 5000;
            while (socket == null) {
                try {
                    attach(new Socket("127.0.0.1", port));
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(20);
                }
            }
        }
        return this;
    }

    private void attach(Socket s) throws IOException {
        socket = s;
        in = s.getInputStream();
        out = s.getOutputStream();
    }

    /** Waits (bounded) for the app to connect again, after it dropped the link. */
    public void reconnected() throws Exception {
        Socket old = socket;
        socket = null;
        connect();
        old.close();
    }

    public void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** Reads n bytes, or fails after the timeout. */
    public byte[] read(int n, long timeoutMs) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + timeoutMs;
        while (got.size() < n) {
            if (in.available() > 0) {
                got.write(in.read());
            } else if (System.currentTimeMillis() > end) {
                throw new AssertionError("read " + got.size() + " of " + n + " bytes");
            } else {
                Thread.sleep(5);
            }
        }
        return got.toByteArray();
    }

    /** Waits until the condition holds, or fails after the timeout. */
    public static void await(String what, long timeoutMs, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** An RTU reply: addr, function, byte count, data, CRC-16/MODBUS low byte first. */
    public static byte[] rtu(int addr, int function, int... data) {
        byte[] frame = new byte[3 + data.length + 2];
        frame[0] = (byte) addr;
        frame[1] = (byte) function;
        frame[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        int crc = com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil.crc16(frame, 0, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >>> 8);
        return frame;
    }

    @Override
    public void close() throws Exception {
        if (socket != null) socket.close();
        if (server != null) server.close();
        if (socat != null) {
            in.close();
            out.close();
            socat.destroy();
            socat.waitFor(5, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
