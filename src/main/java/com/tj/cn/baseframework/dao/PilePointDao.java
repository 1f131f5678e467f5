/*
 * Data access for PilePointModel rows through the shared BaseDao statements.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;

public interface PilePointDao extends BaseDao<PilePointModel> {
}
