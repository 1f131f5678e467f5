/*
 * Holds one drilling sample as plain fields and converts it to and from a database row through
 * TableMapper. Nothing is checked or derived here: each field holds what the caller last set. The
 * implicit public no-argument constructor lets queryAll create a sample per row before filling it.
 * toString prints the same content values that would be written, so it shows the row as stored.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DbModel;
import com.tj.cn.commonutils.utils.dbhelper.TableMapper;

/**
 * One sample of a pile's drilling (table PilingProcessModel), made by the process assembly from
 * each encoder step: position, depth, speed, tilt, current and offsets, numbered by OrderNumber
 * within the pile (UUID). DataType 0 is SERVICE, the default for real work.
 */
public class PilingProcessModel implements DbModel {
    private String UUID;
    private String Code;
    private String PileCode;
    private double CurrentX;
    private double CurrentY;
    /**
     * Height, depth and most measures are floats while the plane position and Lon and Lat are
     * doubles, so values copied into double fields elsewhere widen without loss.
     */
    private float CurrentH;
    private float DrillingDepth;
    private int IsUp;
    private float DrillingSpeed;
    private float Electric;
    /**
     * A long, since millisecond times pass the int limit of 2,147,483,647, which is about 24.8
     * days.
     */
    private long Timetemp;
    private float DegreeX;
    private float DegreeY;
    private float Verticality;
    private float PerfusionV;
    private float OffsetX;
    private float OffsetY;
    private float OffsetZ;
    /**
     * Orders samples within one pile; nothing here assigns or checks it, so the caller must number
     * the samples.
     */
    private int OrderNumber;
    /**
     * Java's default of 0 leaves a sample SERVICE unless a caller sets another type.
     */
    private int DataType;
    /**
     * Geographic position kept beside the plane CurrentX and CurrentY; nothing here converts
     * between the two, so each is only as set.
     */
    private double Lon;
    private double Lat;

    @Override
    public ContentValues getContentValues() {
        return TableMapper.toValues(this);
    }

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

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getPileCode() {
        return PileCode;
    }

    public void setPileCode(String pileCode) {
        this.PileCode = pileCode;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        this.CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        this.CurrentY = currentY;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        this.CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        this.DrillingDepth = drillingDepth;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        this.IsUp = isUp;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        this.DrillingSpeed = drillingSpeed;
    }

    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        this.Electric = electric;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        this.Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        this.DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        this.DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        this.Verticality = verticality;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        this.PerfusionV = perfusionV;
    }

    public float getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(float offsetX) {
        this.OffsetX = offsetX;
    }

    public float getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(float offsetY) {
        this.OffsetY = offsetY;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        this.OffsetZ = offsetZ;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.OrderNumber = orderNumber;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        this.DataType = dataType;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        this.Lon = lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    @Override
    public String toString() {
        // Builds a new ContentValues on each call, so printing a sample costs a full field
        // mapping.
        return "PilingProcessModel{" + getContentValues() + "}";
    }
}
