/*
 * Data access for PilingZoneModel rows through the shared BaseDao statements.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingZoneModel;

public interface PilingZoneDao extends BaseDao<PilingZoneModel> {
}
