package com.zw.schedule.service;

import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;

import java.util.List;
import java.util.Map;

/**
 * Driver scoring operations: store last month's driver events and risks, total travel data read
 * from HBase, and compute group and per-driver scores, where each group also covers its child
 * groups.
 */
public interface DriverScoreService {

    /**
     * Stores the given events as one batch.
     */
    void addBatchDriverEvent(List<DriverEvent> driverEvents);

    void addBatchDriverRisk(List<DriverRisk> driverRisks);

    /**
     * 驾驶员上个月的行驶时长、次数与里程
     */
    void addBatchDriverTravel(DriverQuery driverQuery);

    /**
     * 企业（含下级企业）驾驶员上个月的总评分
     *
     * @param groupChildIds 企业id -> 下级企业id
     */
    void addBatchDriverScore(Map<String, List<String>> groupChildIds);

    /**
     * 企业（含下级企业）上个月每个驾驶员的评分
     *
     * @param groupChildIds 企业id -> 下级企业id
     */
    void addBatchDriverScoreList(Map<String, List<String>> groupChildIds);
}
