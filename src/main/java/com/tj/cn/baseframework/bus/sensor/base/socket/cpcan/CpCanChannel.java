/*
 * Bridges the framework's channel callbacks to a CAN bus through CPVxProtocolProxy. beforeConnect
 * parses the address into a CANInterface holding bus number and baud rate, process builds and
 * connects a fresh proxy whose listener feeds every received frame into onReceive, and send turns
 * a CanWrapper into an outgoing frame on the stored bus number. After afterDisConnect drops the
 * proxy, send reports failure.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cpcan;

import android.util.Log;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANInterface;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CpCanChannel extends TransChannel {

    private static final String TAG = "CpCanChannel";

    private CPVxProtocolProxy mProxy;

    private CANInterface canInterface;

    @Override
    public void process() {
        try {
            // A proxy left from an earlier process call is disconnected before it is replaced, so
            // repeated calls do not leave it connected.
            if (mProxy != null) {
                mProxy.disconnect();
                mProxy = null;
            }
            mProxy = new CPVxProtocolProxy();
            mProxy.setCANBaudrate(125000, 125000);
            mProxy.setCanFrameRxListener(new CPCanFrameRxListener() {
                @Override
                public void onReceive(int type, int canId, boolean isExFrm,
                                      boolean isRmtFrm, int dlc, byte[] canpack) {
                    // Each frame is wrapped with its CAN id and payload and handed to the
                    // channel's onReceive; the extended and remote flags and dlc are not kept.
                    CanWrapper wrapper = new CanWrapper(0x07, canId, canpack);
                    CpCanChannel.this.onReceive(wrapper);
                }
            });
            mProxy.setOnServiceLostListener(new ServiceLostListener() {
                @Override
                public void onServiceLost(int reason) {
                    onDisconnect();
                    Log.w(TAG, "ServiceLost: reason=" + reason);
                }
            });
            mProxy.connect(null, null);
            onConnect();
        } catch (Exception ex) {
            // Any exception while building or connecting the proxy is reported through
            // onConnectFail instead of onConnect.
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        // parser returns null unless the address has exactly one colon, and the device name must
        // parse as an integer, so other addresses make this method throw.
        DeviceConnection deviceConn = param.parser();
        String canName = deviceConn.getDevice();
        int baudrate = deviceConn.getBaudrate();
        canInterface = new CANInterface();
        canInterface.setCanName(Integer.parseInt(canName));
        canInterface.setBaudrate(baudrate);
    }

    @Override
    public void afterDisConnect() {
        if (mProxy != null) {
            mProxy.disconnect();
            mProxy = null;
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (mProxy != null && wrapper instanceof CanWrapper) {
            CanWrapper sendCanWrapper = (CanWrapper) wrapper;
            int type = canInterface.getCanName();
            int canId = sendCanWrapper.getCanId();
            boolean isExFrm = false;
            int dlc = sendCanWrapper.getDlc();
            boolean isRmtFrm = false;
            byte[] canpack = sendCanWrapper.getData();
            mProxy.sendCanFrame(type, canId, isExFrm, isRmtFrm, dlc, canpack);
            sendOk();
        } else {
            sendFail();
        }
    }
}
