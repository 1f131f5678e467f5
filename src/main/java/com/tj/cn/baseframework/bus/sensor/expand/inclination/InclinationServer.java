/*
 * Runs one inclinometer and publishes corrected angles with a combined vertical deviation. The
 * constructor builds the device from the transport: TCP and serial use PMTS485Inclination, and CAN
 * uses PMTSCANInclination for strategy 0 or HDA436TInclination for strategy 1. Each parser's
 * nodeWork stores the raw angles, adds the dx/dy offsets, recomputes vertical and notifies the
 * subject. inclinationThreshold loads the offsets and filter settings into fields the callbacks
 * read. clearZero rewrites the offsets so the current pose reads as zero.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {

    private static final String TAG = "InclinationServer";

    /**
     * x角度
     */
    private float angleX = 0;
    /**
     * y角度
     */
    private float angleY = 0;
    /**
     * z角度
     */
    private float angleZ = 0;
    /**
     * 垂直偏差
     */
    private float vertical = 0;

    /**
     * X轴偏差值
     **/
    private float dx = 0;
    /**
     * Y轴偏差值
     **/
    private float dy = 0;

    /**
     * 移动平均法
     **/
    private boolean isFilter = false;
    /**
     * Created only when inclinationThreshold finds filtering on, and used only by the PMTS CAN
     * callback.
     */
    private RecycleQueue filterX;
    private RecycleQueue filterY;
    /**
     * max and radius are passed unchanged to the RecycleQueue constructors.
     */
    private int max;
    private int radius;

    public InclinationServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum trans, int strategy) {
        super(sensorKey, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        // Stays null for CAN with a strategy other than 0 or 1. A transport outside TCP,
        // SerialPort and CAN registers no device.
        MultiSensorStrategy sensorStrategy = null;
        switch (trans) {
            case TCP:
                AbsCommunication tcpSource = new ImpTcpClient("INCLINATION", connectionParam);
                InclinationParserCallback callback = new InclinationParserCallback() {
                    @Override
                    public void nodePre(int nodeId) {

                    }

                    @Override
                    public void nodeHeart(int nodeId) {
                    }

                    @Override
                    public void nodeStart(int nodeId) {

                    }

                    @Override
                    public void nodeStop(int nodeId) {

                    }

                    // The TCP path ignores isFilter. Z is published without an offset.
                    public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                        InclinationServer.this.angleX = angleX;
                        InclinationServer.this.angleY = angleY;
                        InclinationServer.this.angleZ = angleZ;
                        float x = InclinationServer.this.angleX + dx;
                        float y = InclinationServer.this.angleY + dy;
                        float z = angleZ;
                        vertical = vertical(x, y);
                        if (subject != null)
                            subject.notifyAngle(x, y, z, vertical);
                    }
                };
                sensorStrategy = new PMTS485Inclination(callback);
                InclinationDevice tcpDevice = new InclinationDevice("INCLINATION", tcpSource, sensorStrategy);
                registerDevice(tcpDevice);
                break;
            case SerialPort:
                // Sets the active flag on the caller's connectionParam object before the serial
                // source is built from it.
                connectionParam.setActive(true);
                AbsCommunication usbSource = new ImpSerialPort("INCLINATION", connectionParam);
                InclinationParserCallback serialCallback = new InclinationParserCallback() {
                    @Override
                    public void nodePre(int nodeId) {

                    }

                    @Override
                    public void nodeHeart(int nodeId) {
                    }

                    @Override
                    public void nodeStart(int nodeId) {

                    }

                    @Override
                    public void nodeStop(int nodeId) {

                    }

                    public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                        InclinationServer.this.angleX = angleX;
                        InclinationServer.this.angleY = angleY;
                        InclinationServer.this.angleZ = angleZ;
                        float x = InclinationServer.this.angleX + dx;
                        float y = InclinationServer.this.angleY + dy;
                        float z = angleZ;
                        vertical = vertical(x, y);
                        if (subject != null)
                            subject.notifyAngle(x, y, z, vertical);
                    }
                };
                sensorStrategy = new PMTS485Inclination(serialCallback);
                InclinationDevice serialDevice = new InclinationDevice("INCLINATION", usbSource, sensorStrategy);
                registerDevice(serialDevice);
                break;
            case CAN:
                // Sets the shared flag on the caller's connectionParam before the CAN source is
                // built.
                connectionParam.setShared(true);
                AbsCommunication canSource = new ImpCan("INCLINATION", connectionParam);
                switch (strategy) {
                    case 0:
                        InclinationParserCallback pmtsCallback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int nodeId) {

                            }

                            @Override
                            public void nodeHeart(int nodeId) {
                                // Writes a two-byte frame {1, nodeId} with CAN id 7 on the same
                                // source that feeds the parser. nodeId is truncated to one byte.
                                byte[] data = {1, (byte) nodeId};
                                CanWrapper canWrapper = new CanWrapper(7, 0, data);
                                canSource.write(canWrapper);
                            }


                            @Override
                            public void nodeStart(int nodeId) {

                            }

                            @Override
                            public void nodeStop(int nodeId) {
                                // Sends the same frame as nodeHeart, with a null check on the
                                // source.
                                byte[] data = {1, (byte) nodeId};
                                CanWrapper canWrapper = new CanWrapper(7, 0, data);
                                if (canSource != null) canSource.write(canWrapper);
                            }

                            public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                                // The filters are non-null whenever isFilter is true, because
                                // inclinationThreshold sets both together.
                                if (isFilter) {
                                    // The stored angle is the filtered value, so clearZero in this
                                    // mode zeroes against the filtered reading.
                                    InclinationServer.this.angleX = (float) filterX.autoFilter(angleX);
                                    InclinationServer.this.angleY = (float) filterY.autoFilter(angleY);
                                } else {
                                    InclinationServer.this.angleX = angleX;
                                    InclinationServer.this.angleY = angleY;
                                }
                                InclinationServer.this.angleZ = angleZ;
                                float x = InclinationServer.this.angleX + dx;
                                float y = InclinationServer.this.angleY + dy;
                                float z = angleZ;
                                vertical = vertical(x, y);
                                if (subject != null)
                                    subject.notifyAngle(x, y, z, vertical);
                            }
                        };
                        sensorStrategy = new PMTSCANInclination(pmtsCallback);
                        break;
                    case 1:
                        InclinationParserCallback hdaCallback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int nodeId) {

                            }

                            @Override
                            public void nodeHeart(int nodeId) {
                            }

                            @Override
                            public void nodeStart(int nodeId) {

                            }

                            @Override
                            public void nodeStop(int nodeId) {
                            }

                            @Override
                            public void nodeWork(int nodeId, float x, float y, float z) {
                                InclinationServer.this.angleX = x;
                                InclinationServer.this.angleY = y;
                                InclinationServer.this.angleZ = z;
                                float ax = InclinationServer.this.angleX + dx;
                                float ay = InclinationServer.this.angleY + dy;
                                float az = z;
                                vertical = vertical(ax, ay);
                                // Logs the raw x and y, not the offset-corrected values that are
                                // published.
                                Log.e(getSensorKey(), "节点-" + nodeId + ":(" + x + "," + y + ")");
                                if (subject != null)
                                    subject.notifyAngle(ax, ay, az, vertical);
                            }
                        };
                        sensorStrategy = new HDA436TInclination(hdaCallback);
                        break;
                }
                InclinationDevice canDevice = new InclinationDevice("INCLINATION", canSource, sensorStrategy);
                registerDevice(canDevice);
                break;
            default:
                break;
        }
        // The callbacks read dx, dy, isFilter and the filters, which hold their defaults (0, 0,
        // false, null) until this call sets them.
        inclinationThreshold();
    }

    /**
     * Re-reads every setting on each call. When filtering is on, new queues replace the old ones
     * and the filter history is lost. When it is off, the old queues are kept but not used.
     */
    public void inclinationThreshold() {
        dx = ConfigUtil.getInstance().getAngleX();
        dy = ConfigUtil.getInstance().getAngleY();
        isFilter = ConfigUtil.getInstance().getFilterAngle();
        max = ConfigUtil.getInstance().getFilterMax();
        radius = ConfigUtil.getInstance().getFilterRadius();
        if (isFilter) {
            filterX = new RecycleQueue(max, radius);
            filterY = new RecycleQueue(max, radius);
        }
    }


    /**
     * Makes the current raw X and Y read as zero. Example: raw X 1.5 and Y -0.8 give offsets -1.5
     * and 0.8, which are saved as strings and reloaded. Z is published unchanged. The reload also
     * rebuilds the filters when filtering is on.
     */
    public void clearZero() {
        float dltaX = -1 * this.angleX;
        float dltaY = -1 * this.angleY;
        // a + (-a) is exactly zero for finite floats, so x and y are 0 here and vertical comes out
        // 0.
        float x = this.angleX + dltaX;
        float y = this.angleY + dltaY;
        float z = angleZ;
        vertical = vertical(x, y);
        ConfigUtil.getInstance().setAngleX(String.valueOf(dltaX));
        ConfigUtil.getInstance().setAngleY(String.valueOf(dltaY));
        inclinationThreshold();
        if (subject != null)
            subject.notifyAngle(x, y, z, vertical);
    }

    /**
     * Takes angles in degrees and returns 100 × sqrt(tan²x + tan²y). Example: x = 3° and y = 4°
     * give tangents 0.0524 and 0.0699, a root-sum-square of 0.0874, and a result of 8.74. The
     * value grows without bound as either angle nears 90°.
     */
    private float vertical(float x, float y) {
        double sumOfSquares = Math.pow(Math.tan(Math.toRadians(x)), 2) + Math.pow(Math.tan(Math.toRadians(y)), 2);
        float hypotenuse = (float) (100 * Math.sqrt(sumOfSquares));
        return hypotenuse;
    }
}
