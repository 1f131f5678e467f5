package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.mdm.MdmNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bus the nodes sit on. The first Instance() call creates every class in NODES whose @Node
 * has use = true, in list order, then opens them in the same order. Nodes are found by their
 * @Node value with get(String).
 */
public class CanBus {

    private static final String TAG = "CanBus";

    /**
     * The node classes on the bus, in creation and opening order. Each is a BusNode annotated
     * with @Node and has a public no-arg constructor.
     */
    private static final Class<?>[] NODES = {
            SsmNode.class,
            MdmNode.class,
            MouldNode.class,
            ProcessNode.class,
            StrategyNode.class,
            IotNode.class,
            TrackNode.class,
    };

    private static CanBus instance;

    private final Map<String, BusNode> nodes = new LinkedHashMap<>();

    private CanBus() {
    }

    /**
     * The instance is stored before the nodes are built and opened, so a node that calls
     * Instance() while opening gets this bus (with the nodes made so far) rather than a second one.
     */
    public static synchronized CanBus Instance() {
        if (instance == null) {
            instance = new CanBus();
            instance.createNodes();
            instance.openNodes();
        }
        return instance;
    }

    private void createNodes() {
        for (Class<?> clazz : NODES) {
            Node node = clazz.getAnnotation(Node.class);
            if (node == null || !node.use() || !BusNode.class.isAssignableFrom(clazz)) {
                continue;
            }
            try {
                BusNode busNode = (BusNode) clazz.getDeclaredConstructor().newInstance();
                synchronized (nodes) {
                    nodes.put(node.value(), busNode);
                }
            } catch (Exception e) {
                Log.e(TAG, "create " + node.value() + ":" + e);
            }
        }
    }

    private void openNodes() {
        for (Map.Entry<String, BusNode> entry : snapshot().entrySet()) {
            try {
                entry.getValue().open();
            } catch (Exception e) {
                Log.e(TAG, "open " + entry.getKey() + ":" + e);
            }
        }
    }

    public BusNode get(String name) {
        synchronized (nodes) {
            return nodes.get(name);
        }
    }

    public SsmNode getSsm() {
        return (SsmNode) get("SSM");
    }

    public MouldNode getMould() {
        return (MouldNode) get("MOULD");
    }

    public ProcessNode getProcess() {
        return (ProcessNode) get("PROCESS");
    }

    public StrategyNode getStrategy() {
        return (StrategyNode) get("STRATEGY");
    }

    public IotNode getIot() {
        return (IotNode) get("IOT");
    }

    public TrackNode getTrack() {
        return (TrackNode) get("TRACK");
    }

    /**
     * Tells every other node that node registered component.
     */
    public void notifyRegister(BusNode node, String component) {
        String name = nameOf(node);
        for (BusNode other : others(node)) {
            other.notifyOtherNodeRegister(name, component);
        }
    }

    /**
     * Tells every other node that node removed component.
     */
    public void notifyUnRegister(BusNode node, String component) {
        String name = nameOf(node);
        for (BusNode other : others(node)) {
            other.notifyOtherNodeUnRegister(name, component);
        }
    }

    private static String nameOf(BusNode node) {
        Node annotation = node.getClass().getAnnotation(Node.class);
        return annotation == null ? node.getClass().getSimpleName() : annotation.value();
    }

    private List<BusNode> others(BusNode node) {
        List<BusNode> list = new ArrayList<>(snapshot().values());
        list.remove(node);
        return list;
    }

    private Map<String, BusNode> snapshot() {
        synchronized (nodes) {
            return new LinkedHashMap<>(nodes);
        }
    }
}
