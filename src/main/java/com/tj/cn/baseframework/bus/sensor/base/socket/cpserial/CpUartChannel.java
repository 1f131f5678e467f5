/*
 * Connects the framework's channel callbacks to a serial port through the library's Uart class.
 * beforeConnect copies device name and baud rate from the parsed address and sets RS485 mode for
 * serialType 1, process opens and starts the port and forwards each received chunk as a
 * ByteWrapper to onReceive, and send writes ByteWrapper bytes to the open port.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cpserial;

import android.util.Log;

import com.cpdevice.cpcomm.port.Port;
import com.cpdevice.cpcomm.port.Uart;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CpUartChannel extends TransChannel {

    private static final String TAG = "CpUartChannel";

    private Uart transceiver;

    private boolean is485 = true;

    private String serialName;

    private int baudrate;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        serialName = connection.getDevice();
        baudrate = connection.getBaudrate();
        // Any serialType other than 1, including 0, leaves the port in non-RS485 mode.
        is485 = param.getSerialType() == 1;
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            transceiver = new Uart(serialName, baudrate, is485);
            transceiver.setReceiveListener(new Port.DataReceiveListener() {
                @Override
                public void onReceive(byte[] bytes) {
                    // The chunk is logged as text decoded with the default charset before it is
                    // wrapped.
                    Log.d(TAG, new String(bytes));
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(bytes);
                    CpUartChannel.this.onReceive(wrapper);
                }
            });
            transceiver.start();
            onConnect();
        } catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage());
            onError("" + e.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            // Other wrapper types, a port that is not open, and null bytes are dropped with no
            // sendOk or sendFail callback.
            if (transceiver != null && wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] bytes = byteWrapper.getBytes();
                if (bytes != null) {
                    transceiver.send(bytes);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "send Exception:" + e.getMessage());
        }
    }

}
