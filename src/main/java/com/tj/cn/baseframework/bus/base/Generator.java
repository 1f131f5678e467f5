package com.tj.cn.baseframework.bus.base;

/**
 * Builds and splits the keys of the bus.
 * <ul>
 * <li>address: "device:baud" (ConnectionParam.parser splits it on ':');</li>
 * <li>bridge address: "serverKey#keeperKey", a sensor server and one device (keeper) in it;</li>
 * <li>bridge key: "header&gt;footer", the source bridge address, then the destination one.</li>
 * </ul>
 * The keeper and server decoders take a bridge key or a single bridge address.
 */
public class Generator {

    private static final String ADDRESS = ":";
    private static final String BRIDGE_ADDRESS = "#";
    private static final String BRIDGES = ">";

    public static String encodeAddress(String device, int baudrate) {
        return device + ADDRESS + baudrate;
    }

    public static String encodeBridgeAddress(String serverKey, String keeperKey) {
        return serverKey + BRIDGE_ADDRESS + keeperKey;
    }

    public static String encodeBridges(String header, String footer) {
        return header + BRIDGES + footer;
    }

    public static String decodeSrcBridge(String bridgeKey) {
        return part(bridgeKey, BRIDGES, 0);
    }

    public static String decodeDstBridge(String bridgeKey) {
        return part(bridgeKey, BRIDGES, 1);
    }

    public static String decodeSrcServer(String bridge) {
        return part(decodeSrcBridge(bridge), BRIDGE_ADDRESS, 0);
    }

    public static String decodeDstServer(String bridge) {
        return part(dstAddress(bridge), BRIDGE_ADDRESS, 0);
    }

    public static String decodeSrcKeeper(String bridge) {
        return part(decodeSrcBridge(bridge), BRIDGE_ADDRESS, 1);
    }

    public static String decodeDstKeeper(String bridge) {
        return part(dstAddress(bridge), BRIDGE_ADDRESS, 1);
    }

    /**
     * The footer of a bridge key, or the given text itself when it is a single bridge address.
     */
    private static String dstAddress(String bridge) {
        return bridge != null && bridge.contains(BRIDGES) ? decodeDstBridge(bridge) : bridge;
    }

    /**
     * Part 0 is the text before the first separator (all of it when there is none); part 1 the
     * text after it, or null when there is no separator.
     */
    private static String part(String key, String separator, int index) {
        if (key == null) {
            return null;
        }
        int at = key.indexOf(separator);
        if (at < 0) {
            return index == 0 ? key : null;
        }
        return index == 0 ? key.substring(0, at) : key.substring(at + separator.length());
    }
}
