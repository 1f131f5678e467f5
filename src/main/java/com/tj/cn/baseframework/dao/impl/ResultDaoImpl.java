package com.tj.cn.baseframework.dao.impl;

import android.content.ContentValues;

import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

public class ResultDaoImpl extends BaseDaoImpl<ResultModel> implements ResultDao {

    public ResultDaoImpl() {
        super(ResultModel.class);
    }

    /**
     * A pile's result row is first written when its result is saved (uploadResult, which only
     * updates): when no row matches the selection, the values are inserted as the new row.
     */
    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        ContentValues values = callback.updateReal(0);
        if (db().update(sqlParam.getTable(), values, sqlParam.getSelection(), sqlParam.getSelectionArgs()) == 0) {
            db().insert(sqlParam.getTable(), null, values);
        }
    }
}
