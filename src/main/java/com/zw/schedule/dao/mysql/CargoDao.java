/*
 * MyBatis mapper that looks up the ids of vehicles with a cargo record for a group, time window
 * and type, and batch-inserts monthly cargo report rows. Each @Param name binds its argument to
 * that name in the mapped statement.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.CargoMonthReportInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface CargoDao {

    /**
     * @param startTime
     * @param endTime
     * @return 车辆ids
     * @description 获取存在有货标记的车辆ids
     **/
    public Set<String> getCargoRecordVids(@Param("groupId") String groupId,
                                          @Param("startTime") String startTime,
                                          @Param("endTime") String endTime,
                                          @Param("type") Integer type);


    /**
     * @param cargoMonthReportInfos
     * @return void
     * @description 插入月份数据
     **/
    public void insertCargoMonthData(@Param("cargoMonthReportInfos") List<CargoMonthReportInfo> cargoMonthReportInfos);

}
