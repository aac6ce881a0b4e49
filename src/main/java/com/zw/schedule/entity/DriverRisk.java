/*
 * Lombok data holder for one driver's monthly risk count and summed risk level within a group,
 * keyed by card number and name.
 */
package com.zw.schedule.entity;

import lombok.Data;

/**
 * 驾驶员风险
 */
@Data
public class DriverRisk {
    private String groupId;
    /**
     * 月份 yyyyMM
     */
    private long time;
    private String cardNumberName;
    private int riskTotal;
    private int riskLevelValue;
}
