/*
 * Runs the caster handshake as a small state machine on three flags. onState arms waiting and
 * sends the request when the link connects. onReceive then gathers reply bytes into header until
 * the status line can be judged. It either sets loggedIn and hands on the bytes after the header,
 * or calls refuse. close clears refused, so the next session's states are reported as they are.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NTRIP 1.0 client over the device's TCP link. Each time the link connects it requests the
 * mountpoint with Basic auth from the NtripParam; the link is reported CONNECTED only when the
 * caster answers 200 (ICY or HTTP), and then the RTCM that follows is this device's stream. A
 * refusal (wrong user or password, unknown mountpoint) lets no data through and reports
 * CONNECT_FAIL, which stays the state across reconnects until a login succeeds. Writes (the GGA
 * of the input bridge) go out only while logged in.
 */
public class NtripDevice extends SensorDevice {
    private static final String TAG = "NtripDevice";
    /**
     * Reply bytes kept while no header end is found; past this, the answer is refused as "no NTRIP
     * answer".
     */
    private static final int MAX_HEADER = 4096;

    private NtripParam ntripParam;
    private volatile boolean waiting;
    private volatile boolean loggedIn;
    private volatile boolean refused;
    /**
     * Reply bytes gathered since the request went out; emptied on each connect, on login and on
     * refusal, and touched under this object's lock in onState and onReceive.
     */
    private byte[] header = new byte[0];

    public NtripDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }

    public NtripParam getNtripParam() {
        return ntripParam;
    }

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    @Override
    public boolean blockWrite(Wrapper wrapper) {
        // Until login, bridge writes are dropped and return false; onState sends its request
        // through super.blockWrite to get past this gate.
        return loggedIn && super.blockWrite(wrapper);
    }

    @Override
    public void close() {
        refused = false;
        super.close();
    }

    @Override
    public void onState(DeviceStateEnum state) {
        // Any state change ends the session; data flows again only after a fresh 200 answer in
        // onReceive.
        loggedIn = false;
        if (state == DeviceStateEnum.CONNECTED) {
            // The buffer is emptied and waiting is set before the request is sent, so a reply that
            // comes back at once is not dropped by onReceive's waiting check.
            synchronized (this) {
                header = new byte[0];
                waiting = true;
            }
            if (!super.blockWrite(new ByteWrapper(request().getBytes(StandardCharsets.ISO_8859_1)))) {
                waiting = false;
                super.onState(DeviceStateEnum.CONNECT_FAIL);
            }
            return;
        }
        waiting = false;
        // While the last login was refused, a drop or reconnect keeps showing CONNECT_FAIL instead
        // of the link's own state.
        super.onState(refused ? DeviceStateEnum.CONNECT_FAIL : state);
    }

    @Override
    public void onReceive(Wrapper wrapper) {
        if (loggedIn) {
            super.onReceive(wrapper);
            return;
        }
        byte[] rest;
        synchronized (this) {
            if (!waiting) {
                return;
            }
            byte[] content = wrapper.getContent();
            // Appends the new chunk to the earlier ones, since a reply can arrive split across
            // reads.
            byte[] buffer = Arrays.copyOf(header, header.length + content.length);
            System.arraycopy(content, 0, buffer, header.length, content.length);
            header = buffer;
            String text = new String(buffer, StandardCharsets.ISO_8859_1);
            int lineEnd = text.indexOf("\r\n");
            int end = text.indexOf("\r\n\r\n");
            if (end >= 0) {
                end += 4;
            } else if (lineEnd >= 0 && text.startsWith("ICY 200") && buffer.length >= lineEnd + 4) {
                end = lineEnd + 2;
            } else {
                if (buffer.length > MAX_HEADER) {
                    refuse("no NTRIP answer");
                }
                return;
            }
            // lineEnd is at least 0 here, because a found "\r\n\r\n" also contains "\r\n".
            String status = text.substring(0, lineEnd);
            // Accepts e.g. "ICY 200 OK" or "HTTP/1.1 200 OK"; "HTTP/1.0 401 Unauthorized" or
            // "SOURCETABLE 200 OK" goes to refuse.
            if (!status.matches("(ICY|HTTP/1\\.[01]) 200( .*)?")) {
                refuse(status);
                return;
            }
            waiting = false;
            refused = false;
            loggedIn = true;
            // Bytes after the header are already stream data and are passed on after the CONNECTED
            // report.
            rest = Arrays.copyOfRange(buffer, end, buffer.length);
            header = new byte[0];
        }
        // Reported outside the lock, after the flags are set, so observers see loggedIn already
        // true.
        super.onState(DeviceStateEnum.CONNECTED);
        if (rest.length > 0) {
            super.onReceive(new ByteWrapper(rest));
        }
    }

    private void refuse(String status) {
        Log.e(TAG, getKey() + " caster refused: " + status);
        waiting = false;
        refused = true;
        header = new byte[0];
        super.onState(DeviceStateEnum.CONNECT_FAIL);
    }

    private String request() {
        NtripParam param = ntripParam == null ? new NtripParam() : ntripParam;
        // A missing user or password is sent as empty, e.g. "user:" before encoding.
        String user = param.getUserId() == null ? "" : param.getUserId();
        String pwd = param.getPwd() == null ? "" : param.getPwd();
        // NO_WRAP keeps the Base64 on one line, since a line break would end the Authorization
        // field.
        String auth = Base64.encodeToString((user + ":" + pwd).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "GET /" + param.getMountpoint() + " HTTP/1.0\r\n"
                + "User-Agent: NTRIP JimiClient/1.0\r\n"
                + "Accept: */*\r\n"
                + "Authorization: Basic " + auth + "\r\n"
                + "Connection: close\r\n\r\n";
    }
}
