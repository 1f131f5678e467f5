/*
 * Stand-in for the board maker's cpcomm SDK (com.cpdevice.cpcomm), which no registry serves:
 * the listener for received CAN frames, as CpCanChannel implements it.
 */
package com.cpdevice.cpcomm.common;

public interface CPCanFrameRxListener {

    void onReceive(int type, int canId, boolean isExFrm, boolean isRmtFrm, int dlc, byte[] canpack);
}
