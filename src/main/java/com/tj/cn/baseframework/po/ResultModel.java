/*
 * Holds one pile's finished record as a plain bean stored as one database row. getContentValues
 * and fromDdCursor pass the whole object to TableMapper for writing and reading, so this class has
 * no per-column code of its own. Callers fill it through the setters before saving, or get it
 * filled from a cursor when loading. Every setter only assigns its field. Nothing here checks a
 * value or derives one field from another, so related fields stay consistent only if callers set
 * them together.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DbModel;
import com.tj.cn.commonutils.utils.dbhelper.TableMapper;

/**
 * The result of one pile (table ResultModel): pile data, actual and design location ("xλyλh"),
 * deviation, the drilling times in ms (down: start, end, total; lift: start, end, total), depth,
 * speeds, currents, people and conclusion, the zone type and whether it was uploaded.
 */
public class ResultModel implements DbModel {
    /**
     * Null until setUUID or a cursor read fills it; the class never generates an identifier
     * itself.
     */
    private String UUID;
    /**
     * A second string identifier, set independently of UUID; changing one never touches the other.
     */
    private String OldUUID;
    private String MachineId;
    private String TerminalId;
    private String SiteIntervalId;
    private String PileNo;
    private double MileValue;
    private double DesignL;
    private double DesignH;
    private double DpLength;
    private double CpLength;
    /**
     * Diameters are ints while the lengths are doubles, so only whole values fit. As with every
     * numeric field, 0 is the default of a new object.
     */
    private int PileDiameter;
    private int DrillDiameter;
    /**
     * Row and Sequence are plain ints with no uniqueness or range check, so nothing here stops two
     * records from holding the same pair.
     */
    private int Row;
    private int Sequence;
    private String Material;
    /**
     * Both locations are single strings, so comparing actual with design means splitting each on λ
     * into x, y and h first.
     */
    private String Actualloc;
    private String Designloc;
    /**
     * Not recomputed when Actualloc or Designloc change; whoever sets the locations must set these
     * two to match.
     */
    private double HoleDeviationX;
    private double HoleDeviationY;
    /**
     * A drilling time that is never set stays 0, so a row saved before the lift ends carries 0 in
     * LiftsTime and LifteTime.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    /**
     * Totals are stored, not derived from start and end. With SinksTime 1000 and SinkeTime 61000,
     * the down total reads 60000 only once a caller sets SinkaTime to it, and LiftaTime works the
     * same way.
     */
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    private double PileDepth;
    /**
     * Held as given; nothing here computes it from PileDepth and the lift times.
     */
    private double Avliftspd;
    private double PerfusionV;
    private double CooileTop;
    private double TopHeight;
    private double Verticality;
    private double SinkAvgCurrent;
    private double HoldingI;
    /**
     * Counts kept beside the averages; SinkAvgCurrent is not recalculated from CurrentCount or
     * from any other field here.
     */
    private int CurrentCount;
    private int PileDepthCount;
    private double Pressure;
    private double SprayAmount;
    private double Reamingelevation;
    private String Remarks;
    private String Status;
    private String Conclusion;
    /**
     * Free text with no length or format check in this class. CharUtils.checkLength is not called
     * here, so any limit must be applied before the setter.
     */
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private String GeoCondition;
    private String Vendors;
    private String DllVer;
    private int Type;
    private int IsUpload;

    /**
     * One half of the DbModel contract. DBHelper builds its tables from model classes, and the
     * conversion itself sits wholly in TableMapper, which receives this object as is.
     */
    @Override
    public ContentValues getContentValues() {
        return TableMapper.toValues(this);
    }

    /**
     * Fills this instance in place and returns nothing, so a loader first creates a ResultModel,
     * e.g. new ResultModel(), and then calls this for the row the cursor gives.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        TableMapper.fromCursor(this, cursor);
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        this.UUID = uuid;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        this.OldUUID = oldUUID;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        this.MachineId = machineId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.TerminalId = terminalId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        this.PileNo = pileNo;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
    }

    public double getDesignL() {
        return DesignL;
    }

    public void setDesignL(double designL) {
        this.DesignL = designL;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        this.DesignH = designH;
    }

    public double getDpLength() {
        return DpLength;
    }

    public void setDpLength(double dpLength) {
        this.DpLength = dpLength;
    }

    public double getCpLength() {
        return CpLength;
    }

    public void setCpLength(double cpLength) {
        this.CpLength = cpLength;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        this.DrillDiameter = drillDiameter;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        this.Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        this.Sequence = sequence;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    /**
     * Returns the stored string as is, or null if it was never set.
     */
    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        this.Actualloc = actualloc;
    }

    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        this.Designloc = designloc;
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

    /**
     * Any long is accepted, including one later than SinkeTime; no order between start and end is
     * enforced.
     */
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

    /**
     * Independent of the six drilling times; setting it changes no other field.
     */
    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public double getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(double pileDepth) {
        this.PileDepth = pileDepth;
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

    public double getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    public void setSinkAvgCurrent(double sinkAvgCurrent) {
        this.SinkAvgCurrent = sinkAvgCurrent;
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

    /**
     * Status and Conclusion are separate strings; setting one leaves the other, and IsUpload,
     * unchanged.
     */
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

    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }

    /**
     * Vendors and DllVer have no setters, so callers outside the class can read them but never
     * change them.
     */
    public String getVendors() {
        return Vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public int getType() {
        return Type;
    }

    /**
     * Any int is stored unchecked; this class defines no named zone-type codes.
     */
    public void setType(int type) {
        this.Type = type;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    /**
     * Any int is accepted, not only 0 and 1; a new object starts at 0.
     */
    public void setIsUpload(int isUpload) {
        this.IsUpload = isUpload;
    }
}
