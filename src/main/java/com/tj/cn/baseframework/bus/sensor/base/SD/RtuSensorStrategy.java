package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * An addressed request and reply on a 485 line, in the Modbus RTU layout:
 * <pre>
 * request: addr | function | register (2, high first) | count (2, high first) | crc (2, low first)
 * reply:   addr | function | n = 2 * count | n data bytes                    | crc (2, low first)
 * </pre>
 * crc is SerialDeviceUtil.crc16 over everything before it. The request is sent on each active
 * poll; a reply from this address with a good crc and n data bytes goes to parseData. Each
 * subclass names its function, register and count, and reads the data.
 */
public abstract class RtuSensorStrategy extends MultiSensorStrategy {

    private final int function;
    private final int register;
    private final int count;

    protected RtuSensorStrategy(String tag, int addr, ParserCallback callback, int function, int register, int count) {
        super(tag, addr, callback);
        this.function = function;
        this.register = register;
        this.count = count;
    }

    /**
     * Reads the data bytes of a good reply, which start at offset 3 of the frame.
     */
    protected abstract void parseData(byte[] frame);

    @Override
    public int searchHeader(byte[] buffer, int start) {
        for (int i = start; i < buffer.length; i++) {
            if ((buffer[i] & 0xff) == getAddr() && (i + 1 == buffer.length || (buffer[i + 1] & 0xff) == function)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerPosition) {
        if (headerPosition + 3 > buffer.length) {
            return -1;
        }
        int end = headerPosition + 3 + (buffer[headerPosition + 2] & 0xff) + 2;
        return end <= buffer.length ? end : -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        byte[] frame = wrapper.getContent();
        int length = frame.length;
        if (length != 3 + 2 * count + 2 || (frame[0] & 0xff) != getAddr() || (frame[1] & 0xff) != function
                || (frame[2] & 0xff) != 2 * count) {
            return false;
        }
        int crc = SerialDeviceUtil.crc16(frame, 0, length - 2);
        if ((frame[length - 2] & 0xff) != (crc & 0xff) || (frame[length - 1] & 0xff) != (crc >>> 8)) {
            return false;
        }
        parseData(frame);
        return true;
    }

    @Override
    public Wrapper activeRequest() {
        byte[] request = {(byte) getAddr(), (byte) function, (byte) (register >> 8), (byte) register,
                (byte) (count >> 8), (byte) count, 0, 0};
        int crc = SerialDeviceUtil.crc16(request, 0, 6);
        request[6] = (byte) crc;
        request[7] = (byte) (crc >>> 8);
        return new ByteWrapper(request);
    }

    /**
     * The signed 16-bit register at offset (high byte first).
     */
    protected static int int16(byte[] frame, int offset) {
        return (short) (((frame[offset] & 0xff) << 8) | (frame[offset + 1] & 0xff));
    }
}
