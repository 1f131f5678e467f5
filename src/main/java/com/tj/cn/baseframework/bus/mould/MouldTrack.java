/*
 * Adds the guidance point, two tilt angles and verticality to the board positioning track, and
 * makes the whole record Parcelable so Android can pass it between components. clone copies board
 * values from an existing BoardTrack onto this object and leaves the guidance values alone. The
 * Parcel constructor and writeToParcel use one fixed layout: the board values first, then the six
 * guidance values.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * 导向数据: 板卡定位数据加上导向点坐标、倾角和垂直度
 */
public class MouldTrack extends BoardTrack implements Parcelable {

    private double mouldX;      //导向点X(北)
    private double mouldY;      //导向点Y(东)
    private double mouldH;      //导向点高程
    private float degreeX;      //倾角X
    private float degreeY;      //倾角Y
    private float verticality;  //垂直度

    public MouldTrack() {
    }

    /**
     * 复制板卡定位数据, src 为空时保持默认值
     */
    public void clone(BoardTrack src) {
        // A null source changes nothing, so an object that already holds data keeps it rather than
        // being reset.
        if (src == null) {
            return;
        }
        // Only these fifteen values are copied; mouldX, mouldY, mouldH, degreeX, degreeY and
        // verticality keep whatever this object held, so a reused MouldTrack needs them set again.
        setX1(src.getX1());
        setY1(src.getY1());
        setH1(src.getH1());
        setX2(src.getX2());
        setY2(src.getY2());
        setH2(src.getH2());
        setLat1(src.getLat1());
        setLng1(src.getLng1());
        setAltGps(src.getAltGps());
        setAngle(src.getAngle());
        setTimestamp(src.getTimestamp());
        setGpsQualityInd1(src.getGpsQualityInd1());
        setGpsQualityInd2(src.getGpsQualityInd2());
        setSatelliteNumb(src.getSatelliteNumb());
        setSpeed(src.getSpeed());
    }

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVerticality() {
        return verticality;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }

    /**
     * Reads in exactly the order writeToParcel writes: nine doubles, a float, a long, three ints,
     * a float, then three doubles and three floats. A Parcel carries no field names, so a new
     * field must be added at the same position in both methods, or every later value lands in the
     * wrong field.
     */
    protected MouldTrack(Parcel in) {
        setX1(in.readDouble());
        setY1(in.readDouble());
        setH1(in.readDouble());
        setX2(in.readDouble());
        setY2(in.readDouble());
        setH2(in.readDouble());
        setLat1(in.readDouble());
        setLng1(in.readDouble());
        setAltGps(in.readDouble());
        // Angle and Speed are floats and Timestamp is a long; a read whose type differs from the
        // matching write misaligns every value after it.
        setAngle(in.readFloat());
        setTimestamp(in.readLong());
        setGpsQualityInd1(in.readInt());
        setGpsQualityInd2(in.readInt());
        setSatelliteNumb(in.readInt());
        setSpeed(in.readFloat());
        mouldX = in.readDouble();
        mouldY = in.readDouble();
        mouldH = in.readDouble();
        degreeX = in.readFloat();
        degreeY = in.readFloat();
        verticality = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(getX1());
        dest.writeDouble(getY1());
        dest.writeDouble(getH1());
        dest.writeDouble(getX2());
        dest.writeDouble(getY2());
        dest.writeDouble(getH2());
        dest.writeDouble(getLat1());
        dest.writeDouble(getLng1());
        dest.writeDouble(getAltGps());
        dest.writeFloat(getAngle());
        dest.writeLong(getTimestamp());
        dest.writeInt(getGpsQualityInd1());
        dest.writeInt(getGpsQualityInd2());
        dest.writeInt(getSatelliteNumb());
        dest.writeFloat(getSpeed());
        // The guidance values come after all fifteen board values; the Parcel constructor reads
        // them back from this same position.
        dest.writeDouble(mouldX);
        dest.writeDouble(mouldY);
        dest.writeDouble(mouldH);
        dest.writeFloat(degreeX);
        dest.writeFloat(degreeY);
        dest.writeFloat(verticality);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up CREATOR by this exact name to rebuild a MouldTrack from a Parcel; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };
}
