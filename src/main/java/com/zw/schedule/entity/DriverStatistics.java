/*
 * Turns raw driver-card values, filled in through the Lombok setters, into one statistics row.
 * assembleData cuts the card number at its first underscore, formats the insert time, and totals
 * the time and mileage of trips that started in the previous calendar month. Those totals come
 * from four parallel comma-separated lists that are matched by index. getCardNumberNameGroupId
 * joins the card number, driver name and group id with underscores.
 */
package com.zw.schedule.entity;

import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.DateUtil;
import com.zw.schedule.utils.StrUtil;
import lombok.Data;

import java.time.LocalDateTime;
import java.time.LocalTime;

@Data
public class DriverStatistics {
    private String driverName;
    private String cardNumber;
    private String insertCardTime;
    /**
     * Fields marked transient are skipped by Java serialization, so only driverName, cardNumber
     * and insertCardTime are serialized.
     */
    private transient long insertCardTimeVal;
    private transient String groupId;
    private transient String travelStartTime;
    private transient String travelEndTime;
    private transient String travelStartMile;
    private transient String travelEndMile;
    /**
     * Odometer reading used as the start mileage when a trip ends in a different month from the
     * one it started in.
     */
    private transient double zeroTimeMile;

    private transient long lastDayOfMonthTravelTime;
    private transient int travelTimes;
    private transient double lastDayOfMonthTravelMile;

    /**
     * cardNumber and the raw fields must be set first. For example, "A123_7" becomes "A123".
     */
    public void assembleData() {
        cardNumber = cardNumber.split("_")[0];
        insertCardTime = DateUtil.getLongToDateStr(insertCardTimeVal, null);
        calTravelTimeAndMile();
    }

    private void calTravelTimeAndMile() {
        lastDayOfMonthTravelMile = 0d;
        // If any list is blank, no trips are counted and mileage stays 0.
        if (!StrUtil.areNotBlank(travelStartTime, travelEndTime, travelStartMile, travelEndMile)) {
            return;
        }
        String[] travelStartTimeArr = travelStartTime.split(",");
        String[] travelEndTimeArr = travelEndTime.split(",");
        String[] startMileArr = travelStartMile.split(",");
        String[] endMileArr = travelEndMile.split(",");
        LocalDateTime today = LocalDateTime.now();
        // The end-time list sets the trip count, so the other three lists need at least as many
        // entries.
        for (int i = 0, len = travelEndTimeArr.length; i < len; i++) {
            LocalDateTime startTime = Date8Utils.fromLongTime(travelStartTimeArr[i]);
            LocalDateTime endTime = Date8Utils.fromLongTime(travelEndTimeArr[i]);
            LocalDateTime tripStartTime = startTime;
            // Compares month numbers only, not years. For example, run in March, a trip from Feb
            // 28 23:00 to Mar 1 01:00 crosses months, so its time is measured from Mar 1 00:00.
            if (today.minusMonths(1).getMonthValue() == startTime.getMonthValue()) {
                boolean sameMonth = startTime.getMonthValue() == endTime.getMonthValue();
                if (!sameMonth) {
                    startTime = LocalDateTime.of(endTime.toLocalDate(), LocalTime.MIN);
                }
                this.lastDayOfMonthTravelTime += Date8Utils.getSubLongTime(endTime, startTime);
                this.travelTimes++;
            }

            double endMile = Double.parseDouble(endMileArr[i]);
            double startMile = Double.parseDouble(startMileArr[i]);
            // Reads the trip's own start, not startTime as rewritten above.
            if (today.minusMonths(1).getMonthValue() == tripStartTime.getMonthValue()) {
                boolean sameMonth = tripStartTime.getMonthValue() == endTime.getMonthValue();
                if (!sameMonth) {
                    // For example, endMile 1050 and zeroTimeMile 1020 add 30.
                    lastDayOfMonthTravelMile += (endMile - zeroTimeMile);
                } else {
                    lastDayOfMonthTravelMile += (endMile - startMile);
                }
            }
        }
    }

    public String getCardNumberNameGroupId() {
        return cardNumber + "_" + driverName + "_" + groupId;
    }
}
