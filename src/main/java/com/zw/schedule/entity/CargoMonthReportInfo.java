/*
 * Lombok data holder for one group's monthly cargo report: vehicle totals, added and deleted
 * vehicles, never-online, speeding and fatigue counts, and float rates.
 */
package com.zw.schedule.entity;

import lombok.Data;

/**
 * 货运月报表
 */
@Data
public class CargoMonthReportInfo {
    private String groupId;
    private String groupName;
    /**
     * 月份 yyyyMM
     */
    private Integer time;
    private Integer vehicleTotal;
    private Integer addNumber;
    private Integer deleteNumber;
    private Integer nerverOnlineNumber;
    private Integer speedNumber;
    private Integer tiredNumber;
    private Float onlineRate;
    private Float speedRate;
    private Float tiredRate;
}
