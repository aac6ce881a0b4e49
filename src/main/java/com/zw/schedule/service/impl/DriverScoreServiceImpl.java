/*
 * Implements driver scoring over MySQL and HBase. Event and risk batches go straight to
 * DriverScoreDao. Travel rows are read from HBase, summed per driver and group, and stored. Scores
 * are built from last month's stored per-driver base rows. A group score sums every driver of the
 * group and its children field by field before scoring, while a per-driver score is computed and
 * written one row at a time under the parent group id.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.hbase.DriverStatisticsDao;
import com.zw.schedule.dao.mysql.DriverScoreDao;
import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.DriverScoreBase;
import com.zw.schedule.entity.DriverStatistics;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.Reflections;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DriverScoreServiceImpl implements DriverScoreService {

    @Autowired
    private DriverScoreDao driverScoreDao;
    @Autowired
    private DriverStatisticsDao driverStatisticsDao;

    @Override
    public void addBatchDriverEvent(List<DriverEvent> driverEvents) {
        driverScoreDao.addBatchDriverEvent(driverEvents);
    }

    @Override
    public void addBatchDriverRisk(List<DriverRisk> driverRisks) {
        driverScoreDao.addBatchDriverRisk(driverRisks);
    }

    @Override
    public void addBatchDriverTravel(DriverQuery driverQuery) {
        // 按 证件号_姓名_企业id 汇总
        Map<String, DriverScoreBase> travels = new HashMap<>();
        for (DriverStatistics statistics : driverStatisticsDao.getDriverStatistics(driverQuery)) {
            // assembleData runs on each row before its key and travel getters are read.
            statistics.assembleData();
            // The lambda runs only for the first row seen with a key, so group, card and name come
            // from that row; later rows only add to the totals.
            DriverScoreBase travel = travels.computeIfAbsent(statistics.getCardNumberNameGroupId(), key -> {
                DriverScoreBase base = new DriverScoreBase();
                base.setGroupId(statistics.getGroupId());
                base.setTime(driverQuery.getTime());
                base.setCardNumber(statistics.getCardNumber());
                base.setDriverName(statistics.getDriverName());
                base.setCardNumberName(statistics.getCardNumber() + "_" + statistics.getDriverName());
                return base;
            });
            travel.setTravelTime(travel.getTravelTime() + statistics.getLastDayOfMonthTravelTime());
            travel.setTravelTimes(travel.getTravelTimes() + statistics.getTravelTimes());
            travel.setTravelMile(travel.getTravelMile() + statistics.getLastDayOfMonthTravelMile());
        }
        // An empty month sends no insert to the mapper.
        if (!travels.isEmpty()) {
            driverScoreDao.addBatchDriverTravel(new ArrayList<>(travels.values()));
        }
    }

    @Override
    public void addBatchDriverScore(Map<String, List<String>> groupChildIds) {
        // Last month comes from the current clock, not from a parameter. minusMonths clamps the
        // day, for example day 31 becomes the last day of a shorter month, but the month is always
        // the previous one.
        LocalDateTime lastMonth = LocalDateTime.now().minusMonths(1);
        for (Map.Entry<String, List<String>> entry : groupChildIds.entrySet()) {
            // Holds every driver row of the group and its child groups.
            List<DriverScoreBase> bases = getDriverScoreBases(entry, lastMonth);
            DriverScoreBase groupBase = new DriverScoreBase();
            groupBase.setGroupId(entry.getKey());
            // With no drivers, the group is still scored and written with DriverScoreBase's
            // starting values.
            groupBase.setTime(Date8Utils.getValToMonth(lastMonth));
            for (DriverScoreBase base : bases) {
                addTo(groupBase, base);
            }
            score(groupBase);
            // The group's driver count passed to getDayOfDriverTimeVal is the number of base rows
            // returned.
            driverScoreDao.addGroupDriverScore(groupBase, groupBase.getDayOfDriverTimeVal(lastMonth, bases.size()));
        }
    }

    @Override
    public void addBatchDriverScoreList(Map<String, List<String>> groupChildIds) {
        LocalDateTime lastMonth = LocalDateTime.now().minusMonths(1);
        for (Map.Entry<String, List<String>> entry : groupChildIds.entrySet()) {
            // Each row is relabelled with the entry's key, replacing the child group id that the
            // query returned.
            for (DriverScoreBase base : getDriverScoreBases(entry, lastMonth)) {
                base.setGroupId(entry.getKey());
                score(base);
                // One insert per driver rather than a batch.
                driverScoreDao.addDriverScore(base, base.getDayOfDriverTimeVal(lastMonth));
            }
        }
    }

    /**
     * 企业及其下级企业驾驶员上个月的数据
     */
    private List<DriverScoreBase> getDriverScoreBases(Map.Entry<String, List<String>> entry, LocalDateTime lastMonth) {
        List<String> groupIds = new ArrayList<>();
        groupIds.add(entry.getKey());
        // A null or empty child list leaves only the group itself.
        if (CosUtil.isNotEmpty(entry.getValue())) {
            groupIds.addAll(entry.getValue());
        }
        return driverScoreDao.getDriverScoreBase(groupIds, Date8Utils.getValToMonth(lastMonth));
    }

    /**
     * 以百公里不良驾驶行为计算各项得分
     */
    private void score(DriverScoreBase base) {
        Double hundredMile = base.getHundredMileBadBehaviorVal();
        // A null rate counts as 0, and all five sub-scores are derived from the same value.
        double score = hundredMile == null ? 0 : hundredMile;
        base.setLucidity(base.getLucidityVal(score));
        base.setVigilance(base.getVigilanceVal(score));
        base.setFocus(base.getFocusVal(score));
        base.setConsciousness(base.getConsciousnessVal(score));
        base.setStationarity(base.getStationarityVal(score));
    }

    /**
     * 逐字段累加驾驶员数据：各事件与风险数量、行驶次数、时长、里程
     */
    private void addTo(DriverScoreBase total, DriverScoreBase base) {
        try {
            // Sums every declared int field through reflection, so new int counters are included
            // automatically; fields of any other type are skipped.
            for (Field field : DriverScoreBase.class.getDeclaredFields()) {
                if (field.getType() == int.class) {
                    // Required because the fields may be private.
                    field.setAccessible(true);
                    Reflections.addValIfPresent(field.getName(), field.getInt(base), total);
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, which stops the caller's loop over groups.
            throw new IllegalStateException(e);
        }
        // travelTime and travelMile are summed here because they are not int fields, so the loop
        // above skips them.
        total.setTravelTime(total.getTravelTime() + base.getTravelTime());
        total.setTravelMile(total.getTravelMile() + base.getTravelMile());
    }
}
