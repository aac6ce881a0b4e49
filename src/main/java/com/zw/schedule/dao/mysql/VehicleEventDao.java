/*
 * MyBatis mapper that writes the per-vehicle daily event counts built by
 * ElasticSearchUtil.queryVehicleEventNum.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.VehicleEvent;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface VehicleEventDao {

    /**
     * 存储车辆当天事件，同一车辆、企业、日期的数据被替换
     */
    void addBatch(@Param("vehicleEvents") List<VehicleEvent> vehicleEvents);
}
