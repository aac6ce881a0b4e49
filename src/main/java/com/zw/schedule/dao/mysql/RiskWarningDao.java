/*
 * MyBatis mapper that inserts a batch of hourly vehicle risk warnings in one call.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.RiskWarning;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RiskWarningDao {

    void addBatch(@Param("riskWarnings") List<RiskWarning> riskWarnings);
}
