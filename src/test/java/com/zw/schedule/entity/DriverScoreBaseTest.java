/*
 * Checks the arithmetic of DriverScoreBase using plain setter values and no stores: the overall
 * score, the weighted sub-scores, the event list, and the speed and time figures.
 */
package com.zw.schedule.entity;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;

import org.junit.Test;

public class DriverScoreBaseTest {

    @Test
    public void scoreFallsWithRiskPerMileAndStopsAtZero() {
        DriverScoreBase base = new DriverScoreBase();
        // With no travel the score is 0. A level value of 30 over 10 risks in 50 km gives 94, and
        // a level value of 3000 is held at 0.
        assertEquals(0d, base.getScoreVal(), 0);
        base.setTravelMile(50);
        base.setRiskLevelValue(30);
        base.setRiskTotal(10);
        assertEquals(94d, base.getScoreVal(), 0);
        base.setRiskLevelValue(3000);
        base.setRiskTotal(1);
        assertEquals(0d, base.getScoreVal(), 0);
    }

    @Test
    public void subScoresWeighTheirEventsAndStayBetweenZeroAndHundred() {
        DriverScoreBase base = new DriverScoreBase();
        base.setEventTotal(10);
        base.setYawning(1);
        base.setEyeClose(2);
        base.setQuickCrossing(1);
        base.setSmoke(1);
        // The same counts give a different value for each sub-score. A weight of 500 drives
        // lucidity down to 0, and with no events consciousness is 100.
        assertEquals(94d, base.getLucidityVal(5), 0);
        assertEquals(96.5d, base.getStationarityVal(5), 0);
        assertEquals(97d, base.getFocusVal(5), 0);
        assertEquals(100d, base.getVigilanceVal(5), 0);
        assertEquals(0d, base.getLucidityVal(500), 0);
        base.setEventTotal(0);
        assertEquals(100d, base.getConsciousnessVal(5), 0);
    }

    @Test
    public void eventInfosListNonZeroEventsByCountThenDeclaredOrder() {
        DriverScoreBase base = new DriverScoreBase();
        // With no non-zero events the result is an empty JSON array. Otherwise turns, with 3, come
        // first, then the two counts of 1 in declared order.
        assertEquals("[]", base.getEventInfos());
        base.setRightBlindAlert(1);
        base.setTurn(3);
        base.setVehicleCrash(1);
        assertEquals("[{\"name\":\"急转弯\",\"value\":\"3\"},{\"name\":\"车辆碰撞\",\"value\":\"1\"},"
                + "{\"name\":\"右侧盲区报警\",\"value\":\"1\"}]", base.getEventInfos());
    }

    @Test
    public void averageSpeedBadBehaviourAndDailyTime() {
        DriverScoreBase base = new DriverScoreBase();
        LocalDateTime november = LocalDateTime.of(2019, 11, 5, 10, 0);
        // Without travel time the daily time is the dash placeholder and the average speed is 0.
        assertEquals("-小时-分-秒", base.getDayOfDriverTimeVal(november));
        assertEquals(0d, base.getAverageSpeedVal(), 0);
        base.setTravelMile(300);
        base.setTravelTime(30 * 3600_000L);
        base.setEventTotal(12);
        // 300 km over 30 h gives 10 km/h, and 12 events over 300 km give 4 per 100 km. 30 h spread
        // over November's 30 days is 1 h a day, divided by 2 it is 30 min, and a divisor of 0
        // gives the placeholder.
        assertEquals(10d, base.getAverageSpeedVal(), 0);
        assertEquals(4d, base.getHundredMileBadBehaviorVal(), 0);
        assertEquals("1小时", base.getDayOfDriverTimeVal(november));
        assertEquals("30分", base.getDayOfDriverTimeVal(november, 2));
        assertEquals("-小时-分-秒", base.getDayOfDriverTimeVal(november, 0));
    }
}
