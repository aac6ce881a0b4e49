/*
 * Runs the monthly score jobs against fixed rows in driver_event, driver_risk and driver_travel,
 * and checks what they write to driver_score and group_driver_score. The parent-to-children map
 * the service takes comes from a Redis hash that the test writes and reads back with
 * RedisHelper.hmget.
 */
package com.zw.schedule.service;

import static com.zw.schedule.StoreSupport.bean;
import static com.zw.schedule.StoreSupport.jdbc;
import static com.zw.schedule.StoreSupport.redis;
import static org.junit.Assert.assertEquals;

import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.RedisHelper;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Last month's driver scores of a group and its child group, from driver_event, driver_risk and driver_travel.
 */
public class DriverScoreTest {
    private static final LocalDateTime LAST_MONTH = LocalDateTime.now().minusMonths(1);
    /**
     * The time value of last month that every counted row carries; rows at MONTH - 1 must be
     * ignored.
     */
    private static final long MONTH = Date8Utils.getValToMonth(LAST_MONTH);
    private static final long TEN_HOURS = 36_000_000L;
    private final DriverScoreService service = bean("driverScoreServiceImpl", DriverScoreService.class);
    private Map<String, List<String>> groups;

    /**
     * d1 in group p: 2 crashes, a call and a yawn, 2 risks worth 5, 200 km in 10 h. d2 in child group c: 2 smoking
     * events and no travel. d3 in another group and d1's row of another month are not read.
     */
    @Before
    public void seed() {
        // Clears every table the jobs read or write, so each test starts from the same rows.
        for (String table : new String[]{"driver_event", "driver_risk", "driver_travel", "driver_score", "group_driver_score"}) {
            jdbc().update("DELETE FROM " + table);
        }
        String event = "INSERT INTO driver_event (group_id, time, card_number, driver_name, card_number_name, vehicle_crash,"
                + " phone, yawning, smoke, event_total) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        jdbc().update(event, "p", MONTH, "d1", "张三", "d1_张三", 2, 1, 1, 0, 4);
        jdbc().update(event, "c", MONTH, "d2", "李四", "d2_李四", 0, 0, 0, 2, 2);
        jdbc().update(event, "x", MONTH, "d3", "王五", "d3_王五", 9, 0, 0, 0, 9);
        jdbc().update(event, "p", MONTH - 1, "d1", "张三", "d1_张三", 9, 0, 0, 0, 9);
        // Values go in by column position: group, time, card_number_name, risk_total 2 and
        // risk_level_value 5.
        jdbc().update("INSERT INTO driver_risk VALUES ('p', ?, 'd1_张三', 2, 5)", MONTH);
        jdbc().update("INSERT INTO driver_travel VALUES ('p', ?, 'd1', '张三', 'd1_张三', ?, 3, 200)", MONTH, TEN_HOURS);
        // Field p holds the JSON array ["c"], which makes c a child of p; hmget parses it back
        // into {p=[c]}.
        redis(4, "group_child_ids_" + MONTH, Collections.singletonMap("p", Collections.singletonList("c")));
        groups = RedisHelper.hmget("group_child_ids_" + MONTH, Collections.singletonList("p"), 4);
    }

    @Test
    public void scoreListHasOneRowPerDriverOfTheGroupAndItsChildren() {
        service.addBatchDriverScoreList(groups);
        // d2 has no travel, so its score, speed and bad-behaviour figures are 0 and its daily time
        // is the placeholder, while its sub-scores stay at 100.
        List<String> rows = jdbc().queryForList("SELECT CONCAT_WS(' ', group_id, time, card_number, driver_name, lucidity,"
                + " vigilance, focus, consciousness, stationarity, score, average_speed, hundred_mile_bad_behavior,"
                + " day_of_driver_time, event_infos) FROM driver_score ORDER BY card_number", String.class);
        // d1: 4 events over 200 km give 2 per 100 km; 200 km in 10 h is 20 km/h.
        assertEquals(Arrays.asList("p " + MONTH + " d1 张三 98 96 97 100 100 98.75 20 2 " + perDay(1)
                        + " [{\"name\":\"车辆碰撞\",\"value\":\"2\"},{\"name\":\"接打电话\",\"value\":\"1\"},"
                        + "{\"name\":\"疲劳驾驶—打哈欠\",\"value\":\"1\"}]",
                "p " + MONTH + " d2 李四 100 100 100 100 100 0 0 0 -小时-分-秒 [{\"name\":\"抽烟\",\"value\":\"2\"}]"), rows);
    }

    @Test
    public void groupScoreSumsItsDrivers() {
        // Only one row is written, for p and not for child c. Speed 20 and score 98.75 equal d1's
        // own figures, since d2 adds no travel or risk.
        service.addBatchDriverScore(groups);
        // 6 events over 200 km give 3 per 100 km; the daily time is shared by the two drivers.
        assertEquals(Collections.singletonList("p " + MONTH + " 98 96 91 100 100 98.75 20 3 " + perDay(2)),
                jdbc().queryForList("SELECT CONCAT_WS(' ', group_id, time, lucidity, vigilance, focus, consciousness,"
                        + " stationarity, score, average_speed, hundred_mile_bad_behavior, day_of_driver_time)"
                        + " FROM group_driver_score", String.class));
    }

    /**
     * Splits the 10 h over the days of last month and the driver count; for a 30-day month and one
     * driver that is 1 200 000 ms, or 20 min.
     */
    private static String perDay(int drivers) {
        return Date8Utils.formatDuring(TEN_HOURS / (LAST_MONTH.toLocalDate().lengthOfMonth() * drivers));
    }
}
