/*
 * Stand-in for the board maker's cpcomm SDK (com.cpdevice.cpcomm), which no registry serves:
 * a UART opened as its device file (a pseudo-terminal works), as CpUartChannel uses it. The line
 * keeps the settings the device file has; baud and RS485 mode are not applied here.
 */
package com.cpdevice.cpcomm.port;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Uart extends Port {

    private final FileInputStream in;
    private final FileOutputStream out;
    private volatile boolean running;

    public Uart(String name, int baud, boolean is485) throws IOException {
        in = new FileInputStream(name);
        out = new FileOutputStream(name);
    }

    /**
     * Starts the receive thread, which hands each chunk read to the listener.
     */
    public void start() {
        running = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (running) {
                        int n = in.available() > 0 ? in.read(buffer) : 0;
                        if (n > 0 && listener != null) {
                            listener.onReceive(Arrays.copyOf(buffer, n));
                        } else if (n <= 0) {
                            Thread.sleep(10);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    running = false;
                }
            }
        }, "uart");
        reader.setDaemon(true);
        reader.start();
    }

    public void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public void release() {
        running = false;
        try {
            in.close();
            out.close();
        } catch (IOException ignored) {
        }
    }
}
