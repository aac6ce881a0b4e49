/*
 * MyBatis mapper for area lookups: it lists all risk event ids and the province, city and county
 * rows under one province code.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.AreaBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AreaDao {

    /**
     * @return 风险事件id
     */
    List<String> getAllRiskEvent();

    /**
     * @return 省份下的省、市、区县
     */
    List<AreaBean> getAreaByProvinceCode(@Param("provinceCode") int provinceCode);
}
