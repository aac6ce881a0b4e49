/*
 * MyBatis mapper for driver scoring: it reads IC-card driver ids and monthly per-driver base rows,
 * and writes batches of driver events, risks and travel plus per-driver and per-group scores.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.DriverScoreBase;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DriverScoreDao {

    /**
     * @return IC卡司机证件号
     */
    List<String> getAllIcCardDriver();

    void addBatchDriverEvent(@Param("driverEvents") List<DriverEvent> driverEvents);

    void addBatchDriverRisk(@Param("driverRisks") List<DriverRisk> driverRisks);

    void addBatchDriverTravel(@Param("driverTravels") List<DriverScoreBase> driverTravels);

    /**
     * @return 企业下驾驶员的事件、风险和行驶数据
     */
    List<DriverScoreBase> getDriverScoreBase(@Param("groupIds") List<String> groupIds, @Param("time") long time);

    /**
     * dayOfDriverTime is a string computed by DriverScoreBase from the month and, for groups, the
     * driver count.
     */
    void addDriverScore(@Param("base") DriverScoreBase base, @Param("dayOfDriverTime") String dayOfDriverTime);

    void addGroupDriverScore(@Param("base") DriverScoreBase base, @Param("dayOfDriverTime") String dayOfDriverTime);
}
