/*
 * Stand-in for the board maker's cpcomm SDK (com.cpdevice.cpcomm), which no registry serves:
 * the base of its ports, holding the receive listener type CpUartChannel uses.
 */
package com.cpdevice.cpcomm.port;

public abstract class Port {

    public interface DataReceiveListener {
        void onReceive(byte[] bytes);
    }

    protected DataReceiveListener listener;

    public void setReceiveListener(DataReceiveListener listener) {
        this.listener = listener;
    }
}
