/*
 * Stand-in for the board maker's cpcomm SDK (com.cpdevice.cpcomm), which no registry serves:
 * the listener told when the CAN service goes away.
 */
package com.cpdevice.cpcomm.common;

public interface ServiceLostListener {

    void onServiceLost(int reason);
}
