/*
 * Stand-in for the board maker's cpcomm SDK (com.cpdevice.cpcomm), which no registry serves:
 * the proxy to the board's CAN service, as CpCanChannel uses it. Here the service is an
 * in-process CAN bus: a frame sent by one connected proxy reaches the receive listeners of all
 * other connected proxies, in order, on one delivery thread.
 */
package com.cpdevice.cpcomm.proto;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CPVxProtocolProxy {

    private static final List<CPVxProtocolProxy> BUS = new CopyOnWriteArrayList<>();

    private static final ExecutorService DELIVERY = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "can-bus");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile CPCanFrameRxListener rxListener;

    public void setCANBaudrate(int can0, int can1) {
    }

    public void setCanFrameRxListener(CPCanFrameRxListener listener) {
        rxListener = listener;
    }

    /**
     * The in-process bus is never lost, so the listener is never called.
     */
    public void setOnServiceLostListener(ServiceLostListener listener) {
    }

    public void connect(Object context, Object listener) {
        if (!BUS.contains(this)) {
            BUS.add(this);
        }
    }

    public void disconnect() {
        BUS.remove(this);
    }

    /**
     * Puts the frame on the bus; returns the number of data bytes sent, or -1 when not connected.
     */
    public int sendCanFrame(final int type, final int canId, final boolean isExFrm, final boolean isRmtFrm,
                            final int dlc, byte[] data) {
        if (!BUS.contains(this)) {
            return -1;
        }
        final byte[] frame = data.clone();
        for (final CPVxProtocolProxy proxy : BUS) {
            if (proxy != this) {
                DELIVERY.execute(new Runnable() {
                    @Override
                    public void run() {
                        CPCanFrameRxListener listener = proxy.rxListener;
                        if (listener != null && BUS.contains(proxy)) {
                            listener.onReceive(type, canId, isExFrm, isRmtFrm, dlc, frame);
                        }
                    }
                });
            }
        }
        return dlc;
    }
}
