/*
 * Runs the three monthly driver jobs of DriverScoreService against seeded Elasticsearch and HBase
 * data and checks the rows they write to MySQL. Each test seeds its store, clears the target
 * table, calls the service with last month's query built from NOW, and compares rows flattened
 * with CONCAT_WS. Times are relative to the run date, so the same rows fall inside or outside last
 * month on any day.
 */
package com.zw.schedule.service;

import static com.zw.schedule.StoreSupport.bean;
import static com.zw.schedule.StoreSupport.doc;
import static com.zw.schedule.StoreSupport.esIndex;
import static com.zw.schedule.StoreSupport.hbaseTable;
import static com.zw.schedule.StoreSupport.jdbc;
import static com.zw.schedule.StoreSupport.put;
import static org.junit.Assert.assertEquals;

import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.client.Table;
import org.junit.Test;

/**
 * Last month's driver events, risks and travel, from the live stores into MySQL.
 */
public class DriverDataTest {
    private static final LocalDateTime NOW = LocalDateTime.now();
    /**
     * The 10th of last month at 08:00, well inside that month; minutes and seconds are kept from
     * NOW.
     */
    private static final LocalDateTime LAST_MONTH = NOW.minusMonths(1).withDayOfMonth(10).withHour(8);
    private static final String G1 = "g1", G2 = "g2";
    /**
     * Fetching the bean also triggers the one-time store setup in StoreSupport.
     */
    private final DriverScoreService service = bean("driverScoreServiceImpl", DriverScoreService.class);

    /**
     * Writes the same time as eventTime and riskTime, so one builder serves both the event and the
     * risk index.
     */
    private static Map<String, String> row(String groupId, String driver, String eventId, LocalDateTime time, int level) {
        return doc("vehicleId", "v1", "groupId", groupId, "cardNumberName", driver, "eventId", eventId,
                "riskLevel", level + "", "eventTime", Date8Utils.getDateTime(time), "riskTime", Date8Utils.getDateTime(time));
    }

    @Test
    public void driverEventsOfLastMonthPerGroupAndDriver() throws Exception {
        // In g1 the NOW row falls in this month and the 9999 row is not a seeded event id, so
        // three of c1's rows count. g3 is not in the queried groups.
        esIndex("event", "eventTime", row(G1, "c1_张三", "6401", LAST_MONTH, 0), row(G1, "c1_张三", "6401", LAST_MONTH, 0),
                row(G1, "c1_张三", "6502", LAST_MONTH, 0), row(G1, "c1_张三", "9999", LAST_MONTH, 0),
                row(G1, "c1_张三", "6401", NOW, 0), row(G2, "c2_李四", "176513", LAST_MONTH, 0),
                row("g3", "c3_王五", "6401", LAST_MONTH, 0));
        jdbc().update("DELETE FROM driver_event");
        service.addBatchDriverEvent(ElasticSearchUtil.queryDriverEventNum(Arrays.asList(G1, G2), NOW));
        // card_number and driver_name are the two halves of card_number_name.
        assertEquals(Arrays.asList("g1 " + month() + " c1 张三 c1_张三 2 1 0 3", "g2 " + month() + " c2 李四 c2_李四 0 0 1 1"),
                jdbc().queryForList("SELECT CONCAT_WS(' ', group_id, time, card_number, driver_name, card_number_name,"
                        + " vehicle_crash, phone, fatigue_driving, event_total) FROM driver_event ORDER BY group_id", String.class));
    }

    @Test
    public void driverRisksOfLastMonthPerGroupAndDriver() throws Exception {
        // Risks are grouped by group and driver, so c1 in g2 gets its own row. risk_level_value
        // sums the levels: 1 + 2 = 3 for c1 in g1, whose NOW row is left out.
        esIndex("risk", "riskTime", row(G1, "c1_张三", "", LAST_MONTH, 1), row(G1, "c1_张三", "", LAST_MONTH, 2),
                row(G1, "c1_张三", "", NOW, 3), row(G2, "c2_李四", "", LAST_MONTH, 3), row(G2, "c1_张三", "", LAST_MONTH, 1));
        jdbc().update("DELETE FROM driver_risk");
        service.addBatchDriverRisk(ElasticSearchUtil.queryDriverRiskNum(Arrays.asList(G1, G2), NOW));
        assertEquals(Arrays.asList("g1 " + month() + " c1_张三 2 3", "g2 " + month() + " c1_张三 1 1",
                "g2 " + month() + " c2_李四 1 3"), jdbc().queryForList("SELECT CONCAT_WS(' ', group_id, time,"
                + " card_number_name, risk_total, risk_level_value) FROM driver_risk ORDER BY group_id, card_number_name",
                String.class));
    }

    @Test
    public void driverTravelOfLastMonthSumsTheDriversInsertions() throws Exception {
        // Random card ids keep rows from earlier runs, which stay in the HBase table, from
        // matching.
        String c1 = UUID.randomUUID().toString(), c2 = UUID.randomUUID().toString();
        long hour = 3600_000L;
        long monthEnd = millis(NOW.withDayOfMonth(1).toLocalDate().atStartOfDay());
        // Row keys are the card id, an underscore and the insert time in millis.
        long insert = millis(LAST_MONTH);
        try (Table table = hbaseTable("driver_statistics")) {
            // c1: a 2 h trip of 50 km, then one from 22:00 on the month's last day to 02:00, 20 km after midnight.
            table.put(put((c1 + "_" + insert).getBytes(), "cardNumber", c1 + "_1", "driverName", "张三", "groupId", G1,
                    "insertCardTimeVal", insert + "", "travelStartTime", insert + "," + (monthEnd - 2 * hour),
                    "travelEndTime", (insert + 2 * hour) + "," + (monthEnd + 2 * hour), "travelStartMile", "100,160",
                    "travelEndMile", "150,200", "zeroTimeMile", "180"));
            // c1 again in another group: one 1 h trip of 30 km. c2 has no rows.
            table.put(put((c1 + "_" + (insert + hour)).getBytes(), "cardNumber", c1, "driverName", "张三", "groupId", G2,
                    "insertCardTimeVal", (insert + hour) + "", "travelStartTime", insert + "", "travelEndTime",
                    (insert + hour) + "", "travelStartMile", "0", "travelEndMile", "30", "zeroTimeMile", "0"));
            // c1 in the month before: not read.
            long before = millis(LAST_MONTH.minusMonths(1));
            table.put(put((c1 + "_" + before).getBytes(), "cardNumber", c1, "driverName", "张三", "groupId", G1,
                    "insertCardTimeVal", before + "", "travelStartTime", insert + "", "travelEndTime",
                    (insert + hour) + "", "travelStartMile", "0", "travelEndMile", "999", "zeroTimeMile", "0"));
        }
        jdbc().update("DELETE FROM driver_travel");
        service.addBatchDriverTravel(DriverQuery.getInstance(c1 + "," + c2, NOW));
        // For g1, 4 h is the 2 h trip plus the 2 h after midnight, and 70 km is 50 plus 200 − 180.
        // The _1 suffix of the first row's card number is dropped, c2 yields no row, and the 999
        // km row is absent.
        assertEquals(Arrays.asList(G1 + " " + month() + " " + c1 + " 张三 " + c1 + "_张三 " + 4 * hour + " 2 70",
                G2 + " " + month() + " " + c1 + " 张三 " + c1 + "_张三 " + hour + " 1 30"),
                jdbc().queryForList("SELECT CONCAT_WS(' ', group_id, time, card_number, driver_name, card_number_name,"
                        + " travel_time, travel_times, travel_mile) FROM driver_travel ORDER BY group_id", String.class));
    }

    private static long millis(LocalDateTime time) {
        return java.sql.Timestamp.valueOf(time).getTime();
    }

    private static String month() {
        // The value that each row's time column holds for last month.
        return Date8Utils.getValToMonth(NOW.minusMonths(1)) + "";
    }
}
