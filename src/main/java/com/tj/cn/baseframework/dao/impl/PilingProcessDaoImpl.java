/*
 * Binds the shared BaseDaoImpl statements to PilingProcessModel, so queryAll returns
 * PilingProcessModel rows.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;

public class PilingProcessDaoImpl extends BaseDaoImpl<PilingProcessModel> implements PilingProcessDao {

    public PilingProcessDaoImpl() {
        super(PilingProcessModel.class);
    }
}
