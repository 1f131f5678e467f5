/*
 * Data access for PilingProcessModel rows through the shared BaseDao statements.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;

public interface PilingProcessDao extends BaseDao<PilingProcessModel> {
}
