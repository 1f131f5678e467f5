/*
 * Carries one finished pile's report as plain fields with getters and setters and no logic.
 * Nothing is checked, derived or converted, so each value is exactly what the caller last set.
 * Unset numbers read as 0 and unset texts as null. It implements neither DbModel nor Parcelable,
 * so it has no table row or Parcel form of its own and is stored only through another model.
 */
package com.tj.cn.baseframework.po;

/**
 * The report of a finished pile that the work shop builds from its process: depth, deviation,
 * drilling times in ms, speeds and currents; the finish screen adds people and pile data, and
 * uploadResult copies it into the pile's ResultModel.
 */
public class ReportModel {
    /**
     * An int like the PileDiameter of PilePointModel, so a diameter copied between them needs no
     * conversion.
     */
    private int PileDiameter;
    /**
     * A double, while each PilingProcessModel sample keeps DrillingDepth as a float; a float
     * copied here widens exactly.
     */
    private double PileDrillDepth;
    /**
     * Deviation is kept per plane axis; nothing here combines the two, so a total offset must be
     * computed by the reader.
     */
    private double HoleDeviationX;
    private double HoleDeviationY;
    /**
     * These six times and TimesTamp are longs: an int holds at most 2,147,483,647 ms, about 24.8
     * days, so millisecond values would soon overflow it.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    /**
     * Avliftspd, AvgElectirc and HoldingI are doubles, while the process samples hold
     * DrillingSpeed and Electric as floats; a float value copied in loses nothing.
     */
    private double Avliftspd;
    /**
     * PerfusionV and Verticality are floats in PilingProcessModel but doubles here, and CooileTop
     * and TopHeight match the doubles of PilePointModel.
     */
    private double PerfusionV;
    private double CooileTop;
    private double TopHeight;
    private double Verticality;
    private double AvgElectirc;
    private double HoldingI;
    /**
     * Counts, held as ints that stay 0 until a caller sets them.
     */
    private int CurrentCount;
    private int PileDepthCount;
    /**
     * Pressure, SprayAmount and Reamingelevation are doubles with no range enforced here, so
     * negative or zero values pass through unchanged.
     */
    private double Pressure;
    private double SprayAmount;
    private double Reamingelevation;
    private String Remarks;
    /**
     * Status and Conclusion are free strings, not the integer modes that PilePointModel uses for
     * pile state, so nothing here limits their values.
     */
    private String Status;
    private String Conclusion;
    /**
     * The contact fields start as null and nothing here fills them, so code that joins or prints
     * them must handle an unset value.
     */
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    /**
     * GeoCondition is free text like Remarks, stored exactly as set.
     */
    private String GeoCondition;

    /**
     * All getters return the stored field directly, so a value not yet set reads as 0 or null
     * rather than failing.
     */
    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public double getPileDrillDepth() {
        return PileDrillDepth;
    }

    public void setPileDrillDepth(double pileDrillDepth) {
        this.PileDrillDepth = pileDrillDepth;
    }

    public double getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(double holeDeviationX) {
        this.HoleDeviationX = holeDeviationX;
    }

    public double getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(double holeDeviationY) {
        this.HoleDeviationY = holeDeviationY;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        this.SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        this.SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        this.LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        this.LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public double getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(double avliftspd) {
        this.Avliftspd = avliftspd;
    }

    public double getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(double perfusionV) {
        this.PerfusionV = perfusionV;
    }

    public double getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(double cooileTop) {
        this.CooileTop = cooileTop;
    }

    public double getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(double topHeight) {
        this.TopHeight = topHeight;
    }

    public double getVerticality() {
        return Verticality;
    }

    public void setVerticality(double verticality) {
        this.Verticality = verticality;
    }

    public double getAvgElectirc() {
        return AvgElectirc;
    }

    public void setAvgElectirc(double avgElectirc) {
        this.AvgElectirc = avgElectirc;
    }

    public double getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(double holdingI) {
        this.HoldingI = holdingI;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.CurrentCount = currentCount;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        this.PileDepthCount = pileDepthCount;
    }

    public double getPressure() {
        return Pressure;
    }

    public void setPressure(double pressure) {
        this.Pressure = pressure;
    }

    public double getSprayAmount() {
        return SprayAmount;
    }

    public void setSprayAmount(double sprayAmount) {
        this.SprayAmount = sprayAmount;
    }

    public double getReamingelevation() {
        return Reamingelevation;
    }

    public void setReamingelevation(double reamingelevation) {
        this.Reamingelevation = reamingelevation;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        this.Conclusion = conclusion;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        this.HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        this.HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        this.PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        this.PilePhone = pilePhone;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    /**
     * The setters store whatever they are given, including null for the String fields.
     */
    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }
}
