/*
 * Builds last month's query window for driver statistics from a comma-separated card list and a
 * reference time.
 */
package com.zw.schedule.entity;

import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.DateUtil;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/**
 * 驾驶员统计查询：驾驶员证件号及上个月的时间范围
 */
@Data
public class DriverQuery {
    private List<String> cardNumbers;
    /**
     * 上个月 yyyyMM
     */
    private long time;
    /**
     * 上个月开始与本月开始的毫秒数，前闭后开
     */
    private long startTime;
    private long endTime;

    public static DriverQuery getInstance(String drivers, LocalDateTime time) {
        DriverQuery driverQuery = new DriverQuery();
        LocalDateTime lastMonth = time.minusMonths(1);
        // The result is a fixed-size list. Duplicates are kept, and an empty string gives a single
        // empty card number.
        driverQuery.cardNumbers = Arrays.asList(drivers.split(","));
        driverQuery.time = Date8Utils.getValToMonth(lastMonth);
        // Both bounds are parsed with the default yyyy-MM-dd HH:mm:ss pattern, so
        // getStartTimeOfMonth must return that format. For example, any time in a month gives the
        // previous month's start as startTime and this month's start as endTime.
        driverQuery.startTime = DateUtil.getStringToLong(Date8Utils.getStartTimeOfMonth(lastMonth), null);
        driverQuery.endTime = DateUtil.getStringToLong(Date8Utils.getStartTimeOfMonth(time), null);
        return driverQuery;
    }
}
