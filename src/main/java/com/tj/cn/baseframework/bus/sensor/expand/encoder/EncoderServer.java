/*
 * Runs one encoder device and turns its readings into observer events. The constructor picks a
 * data source from the transport (file, serial port, TCP server or TCP client) and a frame parser
 * from the strategy index. It registers the resulting device and then loads the step and base from
 * ConfigUtil. Each parser gets this server as its callback, so the four callback methods push raw
 * counts, lengths, heights and positions to the subject. The fields encoder, step and base are
 * shared between encoderNotify, clearZero and encodeThreshold.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {
    /**
     * Last raw count delivered by a parser; sub() and plus() also move it by one.
     */
    private int encoder;
    /**
     * Length per count, as read from ConfigUtil.
     */
    private float step;
    /**
     * Count treated as length zero; while it is 0f, encoderNotify reports a length of 0.
     */
    private float base;
    private EncoderDevice encoderDevice;

    /**
     * Re-reads step and base from ConfigUtil. The constructor calls it last, so it must be called
     * again for a later config change to take effect.
     */
    public void encodeThreshold() {
        step = ConfigUtil.getInstance().getEncoderUnit();
        base = ConfigUtil.getInstance().getEncoderBase();
    }

    /**
     * Makes the latest count the new zero and persists it. Example: after a count of 1500, base is
     * 1500, and a later count of 1520 with step 0.01 gives a length of 0.2. If the latest count is
     * 0, base becomes 0 and lengths stay 0 until base is set again.
     */
    public void clearZero() {
        base = encoder;
        ConfigUtil.getInstance().setEncoderBase(base);
    }

    public EncoderServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum trans, int strategy, int nodeId) {
        super(sensorKey, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        // The file source always uses BDX500Encoder, whatever the strategy value.
        if (trans == DeviceTransEnum.File) {
            MultiSensorStrategy sensorStrategy = new BDX500Encoder(nodeId, this);
            AbsCommunication fileSource = new ImpFile("ENCODER", connectionParam);
            encoderDevice = new EncoderDevice("ENCODER", fileSource, sensorStrategy);
            registerDevice(encoderDevice);
        } else if (trans == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy sensorStrategy = null;
            // Strategies 0 to 3 pick a parser. Any other value leaves sensorStrategy null when the
            // device is built.
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(nodeId, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(nodeId, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(nodeId, this);
                    break;
                case 3:
                    sensorStrategy = new BDX500Encoder(nodeId, this);
                    break;
            }
            AbsCommunication usbSource = new ImpSerialPort("ENCODER", connectionParam);
            encoderDevice = new EncoderDevice("ENCODER", usbSource, sensorStrategy);
            registerDevice(encoderDevice);
        } else if (trans == DeviceTransEnum.TCPSERVER) {
            MultiSensorStrategy sensorStrategy = null;
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(nodeId, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(nodeId, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(nodeId, this);
                    break;
                case 3:
                    sensorStrategy = new BDX500Encoder(nodeId, this);
                    break;
            }
            AbsCommunication tcpSource = new ImpTcpServer("ENCODER", connectionParam);
            encoderDevice = new EncoderDevice("ENCODER", tcpSource, sensorStrategy);
            registerDevice(encoderDevice);
        } else if (trans == DeviceTransEnum.TCP) {
            MultiSensorStrategy sensorStrategy = null;
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(nodeId, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(nodeId, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(nodeId, this);
                    break;
                case 3:
                    sensorStrategy = new BDX500Encoder(nodeId, this);
                    break;
            }
            AbsCommunication tcpSource = new ImpTcpClient("ENCODER", connectionParam);
            encoderDevice = new EncoderDevice("ENCODER", tcpSource, sensorStrategy);
            registerDevice(encoderDevice);
        }
        // Runs for every transport. If trans matches none of the four branches, no device is
        // registered and encoderDevice stays null.
        encodeThreshold();
    }

    @Override
    public void encoderNotify(int encoder) {
        this.encoder = encoder;
        if (subject != null)
            subject.notifyEncoder(this.encoder);
        int diff;
        float length = 0;
        if (base != 0f) {
            // The float difference is truncated toward zero by the int cast, so a fractional base
            // loses its fraction here.
            diff = (int) (encoder - base);
            length = length + (step * diff);
        }
        if (subject != null)
            subject.notifyLength(length);
    }

    @Override
    public void encoderNotifyHight(double height, int type) {
        if (subject != null) {
            try {
                subject.NotifyHight(height, type);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }

        }
    }

    /**
     * Forwards a position fix from the parser, using the same logging-and-swallowing rule as the
     * height callback.
     */
    @Override
    public void encoderNotifyPosition(double latitude, double longitude, double height,
                                      int quality, double heightAnomaly, int diffTime, int numSatellites) {
        if (subject != null) {
            try {
                subject.NotifyPosition(latitude, longitude, height, quality, heightAnomaly, diffTime, numSatellites);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }
        }
    }

    /**
     * Lowers the stored count by one and publishes it as a height of type 4, not through
     * notifyEncoder or notifyLength. The decrement sits inside the subject check, so without a
     * subject the count does not change.
     */
    public void sub() {
        if (subject != null) {
            try {
                encoder--;
                subject.NotifyHight(encoder, 4);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }

        }
    }

    /**
     * Mirror of sub(): it raises the count by one and publishes it as a height of type 4, again
     * only when a subject exists.
     */
    public void plus() {
        if (subject != null) {
            try {
                encoder++;
                subject.NotifyHight(encoder, 4);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }

        }
    }
}
