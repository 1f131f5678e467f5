/*
 * Maps one pile zone between an object and a database row through TableMapper, with no logic of
 * its own. The implicit public no-argument constructor lets queryAll create one zone per row
 * before filling it.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DbModel;
import com.tj.cn.commonutils.utils.dbhelper.TableMapper;
import com.tj.cn.commonutils.utils.dbhelper.Unique;

/**
 * A site interval (pile zone, table PilingZoneModel): its id, name, pile type and whether it came
 * from the platform (network) or was made by hand (manully).
 */
public class PilingZoneModel implements DbModel {
    @Unique
    private String SiteIntervalId;
    private String PilingZoneName;
    /**
     * PileType and Type are raw ints that nothing here range-checks, so any int is stored as
     * given.
     */
    private int PileType;
    private int Type;

    @Override
    public ContentValues getContentValues() {
        return TableMapper.toValues(this);
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        TableMapper.fromCursor(this, cursor);
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        this.PilingZoneName = pilingZoneName;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        this.PileType = pileType;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
