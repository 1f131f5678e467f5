/*
 * Collects one process sample as plain fields: the pile's uuid and name, order number, current
 * coordinates, depth, offsets, speed, vertical value and time. They can only be set, since the
 * class has no getters, so serialization is the only way they are read.
 */
package com.tj.cn.baseframework.bean;

/**
 * One process sample sent over MQTT as the params of a TJKJPayloadBean. Gson writes the field
 * names as the JSON keys.
 */
public class ReqPilingDataBean {

    /**
     * Renaming any field, or changing its capital letter, changes the JSON key the platform
     * receives; OrderNumber goes out as the key "OrderNumber".
     */
    private String UUID;
    private String PileName;
    private int OrderNumber;
    /**
     * The coordinates are doubles while depth, offsets, speed and vertical are floats, so the
     * position keeps double precision in the JSON.
     */
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private float Depth;
    private float OffsetX;
    private float OffsetY;
    private float Speed;
    private float Vertical;
    /**
     * TimeStamp is text, unlike the long timestamp of MouldTrack; the setter stores whatever
     * string the caller formatted, unchecked.
     */
    private String TimeStamp;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public void setDepth(float depth) {
        Depth = depth;
    }

    public void setOffsetX(float offsetX) {
        OffsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        OffsetY = offsetY;
    }

    public void setSpeed(float speed) {
        Speed = speed;
    }

    public void setVertical(float vertical) {
        Vertical = vertical;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
}
