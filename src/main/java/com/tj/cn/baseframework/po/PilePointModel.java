/*
 * Holds one design pile and moves it between three forms. A Parcel carries it between Android
 * components, ContentValues carry it into the database, and a cursor row reads it back.
 * TableMapper maps columns both ways from the fields, so renaming a field changes its column. The
 * Parcel form instead depends on a read and write order kept by hand in two methods. clone gives
 * an independent copy of every field.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.DbModel;
import com.tj.cn.commonutils.utils.dbhelper.TableMapper;
import com.tj.cn.commonutils.utils.dbhelper.Unique;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

/**
 * A design pile point of a site interval (zone), as the platform sends it (field names are the
 * JSON keys) and as it is stored in table PilePointModel (field names are the columns). Design
 * and actual ("Infact") positions are plane X (north), Y (east) and H; Rid is the grid cell of
 * the design position. A pile not yet started is ISFIRST and UNFINISH.
 */
public class PilePointModel implements Parcelable, Cloneable, DbModel {
    @Unique
    private String UUID;
    private String OldUUID;
    private String PileName;
    private String PilingZoneName;
    private String SiteIntervalId;
    private String SiteId;
    private String AreaId;
    /**
     * Grid cell id; when null or empty, getContentValues computes the stored column from DesignX
     * and DesignY.
     */
    private String Rid;
    private double DesignX;
    private double DesignY;
    private double DesignH;
    private double InfactX;
    private double InfactY;
    /**
     * InfactH is a float while the other positions are doubles; the Parcel code uses readFloat and
     * writeFloat to match, so changing its type means changing both methods.
     */
    private float InfactH;
    private double DesignLength;
    private double MileValue;
    private double DpLength;
    private double CpLength;
    private double CooileTop;
    private double TopHeight;
    private String Material;
    private int PileDiameter;
    private int Row;
    private int Sequence;
    /**
     * These defaults hold for every model made by the no-argument constructor, which queryAll uses
     * before filling each row; the Parcel constructor overwrites both.
     */
    private int IsFirst = PileOpenStateEnum.ISFIRST.getMode();
    private int IsFinish = PileFinishStateEnum.UNFINISH.getMode();

    /**
     * BaseDaoImpl.queryAll reaches this constructor by reflection for every row it reads, so
     * removing it or making it inaccessible breaks every query of this model.
     */
    public PilePointModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel stores no field
     * names, so a field added in one method but not at the same place in the other shifts every
     * later value.
     */
    protected PilePointModel(Parcel in) {
        UUID = in.readString();
        OldUUID = in.readString();
        PileName = in.readString();
        PilingZoneName = in.readString();
        SiteIntervalId = in.readString();
        SiteId = in.readString();
        AreaId = in.readString();
        Rid = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readDouble();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        DesignLength = in.readDouble();
        MileValue = in.readDouble();
        DpLength = in.readDouble();
        CpLength = in.readDouble();
        CooileTop = in.readDouble();
        TopHeight = in.readDouble();
        Material = in.readString();
        PileDiameter = in.readInt();
        Row = in.readInt();
        Sequence = in.readInt();
        IsFirst = in.readInt();
        IsFinish = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(OldUUID);
        dest.writeString(PileName);
        dest.writeString(PilingZoneName);
        dest.writeString(SiteIntervalId);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(Rid);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeDouble(DesignH);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeDouble(DesignLength);
        dest.writeDouble(MileValue);
        dest.writeDouble(DpLength);
        dest.writeDouble(CpLength);
        dest.writeDouble(CooileTop);
        dest.writeDouble(TopHeight);
        dest.writeString(Material);
        dest.writeInt(PileDiameter);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeInt(IsFirst);
        dest.writeInt(IsFinish);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds a model, or an array of them, from a Parcel through this public static
     * field; without it the parcelled pile cannot be read back.
     */
    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    @Override
    public PilePointModel clone() {
        try {
            // Object.clone copies each field, and all fields are primitives or immutable Strings,
            // so changing the copy's fields never changes this object.
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * A pile without a Rid is stored in the grid cell of its design position.
     */
    @Override
    public ContentValues getContentValues() {
        // Starts from the values TableMapper takes from the fields, then touches only Rid.
        ContentValues values = TableMapper.toValues(this);
        if (CharUtils.isEmpty(Rid)) {
            // Only the row gets the computed cell; the Rid field of this object stays empty, so
            // each call computes it again.
            values.put("Rid", CutToRid.combine2Rid(DesignX, DesignY));
        }
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // Fills this object in place from the cursor's current row, so the caller must position
        // the cursor first, as queryAll does with moveToNext.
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

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        this.PileName = pileName;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        this.PilingZoneName = pilingZoneName;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        this.SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        this.AreaId = areaId;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        this.DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        this.DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        this.DesignH = designH;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        this.InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        this.InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        this.InfactH = infactH;
    }

    public double getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(double designLength) {
        this.DesignLength = designLength;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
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

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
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

    /**
     * Holds the mode number of a PileOpenStateEnum value rather than the enum itself, so compare
     * it with getMode().
     */
    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        this.IsFirst = isFirst;
    }

    /**
     * Holds the mode number of a PileFinishStateEnum value rather than the enum itself, so compare
     * it with getMode().
     */
    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        this.IsFinish = isFinish;
    }
}
