/*
 * Data access for ResultModel rows through the shared BaseDao statements.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ResultModel;

public interface ResultDao extends BaseDao<ResultModel> {
}
