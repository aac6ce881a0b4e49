/*
 * Checks that assembleData turns comma-separated trip lists into last month's figures. All times
 * are relative to the current month, so the test holds on any run date.
 */
package com.zw.schedule.entity;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.junit.Test;

public class DriverStatisticsTest {
    private static final long HOUR = 3600_000L;

    @Test
    public void assembleDataCountsOnlyTripsThatStartLastMonth() {
        LocalDateTime monthStart = LocalDateTime.now().withDayOfMonth(1).toLocalDate().atStartOfDay();
        // Midnight of the 4th of last month; thisMonth is midnight of the 1st of this month, the
        // boundary between the two months.
        long lastMonth = Timestamp.valueOf(monthStart.minusMonths(1).plusDays(3)).getTime();
        long thisMonth = Timestamp.valueOf(monthStart).getTime();
        DriverStatistics statistics = new DriverStatistics();
        statistics.setCardNumber("c1_x");
        statistics.setDriverName("张三");
        statistics.setGroupId("g1");
        statistics.setInsertCardTimeVal(lastMonth);
        // A 1 h trip last month, one from 23:00 on the month's last day to 01:30 (12 km after midnight),
        // and one that starts this month.
        statistics.setTravelStartTime(lastMonth + "," + (thisMonth - HOUR) + "," + (thisMonth + HOUR));
        statistics.setTravelEndTime((lastMonth + HOUR) + "," + (thisMonth + 3 * HOUR / 2) + "," + (thisMonth + 2 * HOUR));
        statistics.setTravelStartMile("10,40,80");
        statistics.setTravelEndMile("25,60,90");
        statistics.setZeroTimeMile(48);
        statistics.assembleData();

        // Only c1 of c1_x is kept before joining with the name and group, and the insert time
        // prints as yyyy-MM-dd HH:mm:ss.
        assertEquals("c1_张三_g1", statistics.getCardNumberNameGroupId());
        assertEquals(new Timestamp(lastMonth).toString().substring(0, 19), statistics.getInsertCardTime());
        assertEquals(2, statistics.getTravelTimes());
        // Two trips count. The expected 2.5 h and 27 km are the first trip's 1 h and 15 km plus
        // the 1.5 h and 12 km the second trip runs after midnight.
        assertEquals(HOUR + 3 * HOUR / 2, statistics.getLastDayOfMonthTravelTime());
        assertEquals(15 + 12, statistics.getLastDayOfMonthTravelMile(), 0);

        // Without all four lists nothing is counted.
        statistics.setTravelEndMile(" ");
        statistics.assembleData();
        // Rerunning assembleData resets the figure instead of adding to the previous result.
        assertEquals(0, statistics.getLastDayOfMonthTravelMile(), 0);
    }
}
