/*
 * Gathers what is reported about one finished pile. This covers its uuid, name, area, machine, row
 * and sequence, design values, the measured depth and process count, two groups of time fields,
 * the final offsets, and both current and design coordinates with verticality. The class has no
 * getters, so the values are only read when the object is serialized.
 */
package com.tj.cn.baseframework.bean;

/**
 * The result of one finished pile, sent over MQTT as the params of a TJKJPayloadBean. Times are
 * date strings, durations whole seconds; Gson writes the field names as the JSON keys.
 */
public class ReqResultDataBean {

    /**
     * A renamed field, or a change to its capital letter, changes the key the platform receives;
     * UUID goes out as "UUID", not "uuid".
     */
    private String UUID;
    private String PileName;
    private String PileAreaId;
    private int MachineId;
    private int Row;
    private int Sequence;
    /**
     * PileDiameter is an int while DesignLength and PileDepth are doubles, so a diameter must
     * already be a whole number before it is set.
     */
    private int PileDiameter;
    private double DesignLength;
    private double PileDepth;
    /**
     * ProcessCount is stored as given; nothing here checks it against the number of process
     * samples actually sent for the pile.
     */
    private int ProcessCount;
    /**
     * SinksTime and SinkeTime are strings, but SinkaTime is a long, so the two kinds of value are
     * set separately and cannot be copied into one another.
     */
    private String SinksTime;
    private String SinkeTime;
    private long SinkaTime;
    private String LiftsTime;
    private String LifteTime;
    private long LiftaTime;
    /**
     * The offsets are doubles here but floats in ReqPilingDataBean and ReqDeviationDataBean; a
     * float offset widens to double without loss when passed in.
     */
    private double OffsetX;
    private double OffsetY;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    /**
     * Design coordinates sit beside the current ones, so the platform receives both; no difference
     * between them is worked out in this class.
     */
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private double Vertical;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public void setPileAreaId(String pileAreaId) {
        PileAreaId = pileAreaId;
    }

    public void setMachineId(int machineId) {
        MachineId = machineId;
    }

    public void setRow(int row) {
        Row = row;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public void setDesignLength(double designLength) {
        DesignLength = designLength;
    }

    public void setPileDepth(double pileDepth) {
        PileDepth = pileDepth;
    }

    public void setProcessCount(int processCount) {
        ProcessCount = processCount;
    }

    public void setSinksTime(String sinksTime) {
        SinksTime = sinksTime;
    }

    public void setSinkeTime(String sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public void setLiftsTime(String liftsTime) {
        LiftsTime = liftsTime;
    }

    public void setLifteTime(String lifteTime) {
        LifteTime = lifteTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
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

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public void setVertical(double vertical) {
        Vertical = vertical;
    }
}
