package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device's connection. open() starts a worker that connects the TransChannel, watches it and
 * reconnects it:
 * - sentinel: when nothing arrives for sentinelTime ms (on a polled link, counted from the first
 * poll left unanswered) the link is reported TIMEOUT and reconnected
 * (with sentinelRead off only a dropped link is reconnected, for links that mostly send);
 * - active: every period ms each device is asked for its poll request, which is sent;
 * - shared: communications with the same address share one channel and one worker, and each of
 * them gets everything that arrives;
 * - record: what arrives is written to the log file, as hex when isHex.
 */
public class AbsCommunication {

    private static final String TAG = "AbsCommunication";

    /**
     * Pause between a dropped or failed link and the next attempt.
     */
    static final int RECONNECT_DELAY = 1000;

    private static final Map<String, Link> SHARED = new HashMap<>();

    /**
     * What the communication reports to its device.
     */
    public interface CommunicationListener {
        void onReceive(Wrapper wrapper);

        void onState(DeviceStateEnum state);

        /**
         * The request to send on each active poll, or null when the device sends none.
         */
        Wrapper onActive();
    }

    private final String key;
    private final ConnectionParam param;
    private final Class<? extends TransChannel> channelClass;
    private volatile CommunicationListener listener;
    private Link link;

    public AbsCommunication(String key, ConnectionParam param, Class<? extends TransChannel> channelClass) {
        this.key = key;
        this.param = param;
        this.channelClass = channelClass;
    }

    public String getKey() {
        return key;
    }

    public ConnectionParam getParam() {
        return param;
    }

    public Class<? extends TransChannel> getChannelClass() {
        return channelClass;
    }

    public synchronized void open(CommunicationListener listener) {
        if (link != null) {
            return;
        }
        this.listener = listener;
        if (param.isShared()) {
            synchronized (SHARED) {
                link = SHARED.get(param.getAddress());
                if (link == null || link.channelClass != channelClass) {
                    link = new Link(param, channelClass);
                    SHARED.put(param.getAddress(), link);
                }
                link.join(this);
            }
        } else {
            link = new Link(param, channelClass);
            link.join(this);
        }
    }

    public synchronized void close() {
        if (link == null) {
            return;
        }
        synchronized (SHARED) {
            if (link.leave(this) && SHARED.get(param.getAddress()) == link) {
                SHARED.remove(param.getAddress());
            }
        }
        link = null;
    }

    /**
     * Sends at once on the calling thread; false when the link is down or the channel reported a
     * failure.
     */
    public boolean write(Wrapper wrapper) {
        Link l = link;
        return l != null && l.send(wrapper);
    }

    /**
     * One channel and the worker that keeps it connected, for one or (shared) several communications.
     */
    private static class Link implements Runnable, TransChannel.TransListener {
        final ConnectionParam param;
        final Class<? extends TransChannel> channelClass;
        final List<AbsCommunication> members = new CopyOnWriteArrayList<>();
        final Object sendLock = new Object();
        TransChannel channel;
        volatile boolean running = true;
        volatile long lastRead;
        volatile DeviceStateEnum state = DeviceStateEnum.UNKNOW;
        final Thread worker;

        Link(ConnectionParam param, Class<? extends TransChannel> channelClass) {
            this.param = param;
            this.channelClass = channelClass;
            try {
                channel = channelClass.newInstance();
                channel.setListener(this);
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + channelClass + ": " + e);
                running = false;
            }
            worker = new Thread(this, "comm-" + param.getAddress());
            worker.setDaemon(true);
        }

        void join(AbsCommunication member) {
            members.add(member);
            if (worker.getState() == Thread.State.NEW && running) {
                worker.start();
            } else if (state != DeviceStateEnum.UNKNOW) {
                member.listener.onState(state);
            }
        }

        /**
         * Returns true when the last member left and the link was stopped.
         */
        boolean leave(AbsCommunication member) {
            members.remove(member);
            if (!members.isEmpty()) {
                return false;
            }
            running = false;
            worker.interrupt();
            return true;
        }

        boolean send(Wrapper wrapper) {
            synchronized (sendLock) {
                if (!channel.isConnected()) {
                    return false;
                }
                try {
                    return channel.sendChecked(wrapper);
                } catch (Exception e) {
                    Log.e(TAG, "send " + param.getAddress() + ": " + e);
                    return false;
                }
            }
        }

        @Override
        public void onReceive(Wrapper wrapper) {
            lastRead = System.currentTimeMillis();
            if (param.isRecord()) {
                byte[] content = wrapper.getContent();
                LogToFile.e(param.getAddress(), param.isHex() ? hex(content) : new String(content));
            }
            for (AbsCommunication member : members) {
                CommunicationListener l = member.listener;
                if (l != null) {
                    l.onReceive(wrapper);
                }
            }
        }

        private void state(DeviceStateEnum newState) {
            state = newState;
            for (AbsCommunication member : members) {
                CommunicationListener l = member.listener;
                if (l != null) {
                    l.onState(newState);
                }
            }
        }

        private void poll() {
            for (AbsCommunication member : members) {
                CommunicationListener l = member.listener;
                Wrapper request = l == null ? null : l.onActive();
                if (request != null) {
                    send(request);
                }
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    channel.beforeConnect(param);
                    lastRead = System.currentTimeMillis();
                    channel.process();
                } catch (Exception e) {
                    Log.e(TAG, "connect " + param.getAddress() + ": " + e);
                }
                if (!channel.isConnected()) {
                    if (running) {
                        state(DeviceStateEnum.CONNECT_FAIL);
                    }
                } else {
                    state(DeviceStateEnum.CONNECTED);
                    watch();
                }
                synchronized (sendLock) {
                    try {
                        channel.afterDisConnect();
                    } catch (Exception e) {
                        Log.e(TAG, "disconnect " + param.getAddress() + ": " + e);
                    }
                }
                if (!running) {
                    break;
                }
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    break;
                }
            }
            state(DeviceStateEnum.DISCONNECTED);
        }

        /**
         * Returns when the link drops, falls silent past the sentinel time or is stopped.
         */
        private void watch() {
            long lastPoll = 0;
            // the first poll sent since the last read: a polled device is silent from then on
            long firstUnanswered = 0;
            while (running) {
                long now = System.currentTimeMillis();
                if (!channel.isConnected()) {
                    state(DeviceStateEnum.DISCONNECTED);
                    return;
                }
                if (param.getActive() && now - lastPoll >= param.getPeriod()) {
                    if (lastRead >= lastPoll) {
                        firstUnanswered = now;
                    }
                    lastPoll = now;
                    poll();
                }
                if (param.isSentinel() && param.isSentinelRead() && now - Math.max(lastRead, firstUnanswered) > param.getSentinelTime()) {
                    Log.w(TAG, param.getAddress() + " silent for " + param.getSentinelTime() + " ms, reconnecting");
                    state(DeviceStateEnum.TIMEOUT);
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static String hex(byte[] content) {
            StringBuilder builder = new StringBuilder();
            for (byte b : content) {
                builder.append(ByteUtils.byteToHex(b)).append(' ');
            }
            return builder.toString().trim();
        }
    }
}
