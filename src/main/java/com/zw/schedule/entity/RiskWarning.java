/*
 * Lombok data holder for one vehicle's hourly risk warning: the risk count and the sum of its risk
 * levels.
 */
package com.zw.schedule.entity;

import lombok.Data;

/**
 * 车辆风险预警
 */
@Data
public class RiskWarning {
    private String vehicleId;
    /**
     * 小时 yyyyMMddHH
     */
    private long time;
    private int riskTotal;
    private int riskLevelValue;
}
