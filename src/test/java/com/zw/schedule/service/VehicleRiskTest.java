/*
 * Checks the Elasticsearch-backed vehicle risk and event jobs, and one HBase read, on fixed dates
 * in 2019, so results do not depend on the run date. Each test seeds its index or table through
 * StoreSupport, runs the query or job, and compares maps or MySQL rows flattened with CONCAT_WS.
 */
package com.zw.schedule.service;

import static com.zw.schedule.StoreSupport.bean;
import static com.zw.schedule.StoreSupport.doc;
import static com.zw.schedule.StoreSupport.esIndex;
import static com.zw.schedule.StoreSupport.hbaseTable;
import static com.zw.schedule.StoreSupport.jdbc;
import static com.zw.schedule.StoreSupport.put;
import static com.zw.schedule.StoreSupport.redis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zw.schedule.dao.hbase.TestCaseHDao;
import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.utils.ElasticSearchUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.client.Table;
import org.junit.Test;

/**
 * The vehicle risk jobs on Elasticsearch and the HBase check, on seeded data of 2019.
 */
public class VehicleRiskTest {
    private static final String V1 = "v1", V2 = "v2", V3 = "v3";

    private static Map<String, String> risk(String vid, String time, int level) {
        // Every risk shares group g1 and driver c1_张三, so only the vehicle, level and time vary.
        return doc("vehicleId", vid, "groupId", "g1", "cardNumberName", "c1_张三", "riskLevel", level + "", "riskTime", time);
    }

    @Test
    public void riskLevelInfoCountsEachVehiclesLevelsOfTheDay() throws Exception {
        esIndex("risk", "riskTime", risk(V1, "2019-04-29 01:00:00", 1), risk(V1, "2019-04-29 21:00:00", 1),
                risk(V1, "2019-04-29 23:59:59", 3), risk(V1, "2019-04-30 00:00:00", 3), risk(V2, "2019-04-29 10:00:00", 2),
                risk(V3, "2019-04-29 10:00:00", 2));
        // The whole day of the given time counts, even 23:59:59 after 21:32:57, while the next
        // midnight does not. V3 is not asked for and is absent, and levels are keyed as strings.
        Map<String, Map<String, Long>> info = ElasticSearchUtil.getRiskLevelInfo(LocalDateTime.of(2019, 4, 29, 21, 32, 57),
                Arrays.asList(V1, V2));
        Map<String, Map<String, Long>> expected = new HashMap<>();
        expected.put(V1, new HashMap<>());
        expected.get(V1).put("1", 2L);
        expected.get(V1).put("3", 1L);
        expected.put(V2, new HashMap<>());
        expected.get(V2).put("2", 1L);
        assertEquals(expected, info);
    }

    @Test
    public void riskWarningsFromMidnightAndFromTheLastHour() throws Exception {
        esIndex("risk", "riskTime", risk(V1, "2019-06-06 01:00:00", 1), risk(V1, "2019-06-06 22:30:00", 2),
                risk(V2, "2019-06-06 22:00:00", 3), risk(V3, "2019-06-06 05:00:00", 2), risk(V1, "2019-06-06 23:10:00", 4),
                risk(V1, "2019-06-05 23:10:00", 4));
        // The 23:10 level-4 row counts in neither result, and the previous day's row never counts.
        LocalDateTime now = LocalDateTime.of(2019, 6, 6, 23, 23, 10);
        List<String> vids = Arrays.asList(V1, V2, V3);
        jdbc().update("DELETE FROM risk_warning");
        // true counts from midnight: v1 has the 01:00 and 22:30 rows, which give 2 risks with a
        // level sum of 3. The hour 2019060623 comes from now.
        bean("riskWarningDao", RiskWarningDao.class).addBatch(
                ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(now, vids, true), now));
        assertEquals(Arrays.asList("v1 2019060623 2 3", "v2 2019060623 1 3", "v3 2019060623 1 2"), warnings());

        jdbc().update("DELETE FROM risk_warning");
        // false keeps only the last hour. The 22:00 row still counts, so v2 stays, while v3's
        // 05:00 row drops out.
        bean("riskWarningDao", RiskWarningDao.class).addBatch(
                ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(now, vids, false), now));
        assertEquals(Arrays.asList("v1 2019060623 1 2", "v2 2019060623 1 3"), warnings());
    }

    @Test
    public void vehicleEventsOfAShardAreCountedPerVehicleGroupAndEvent() throws Exception {
        String v1 = UUID.randomUUID().toString(), v2 = UUID.randomUUID().toString();
        esIndex("event", "eventTime", event(v1, "g1", "6401", "03:00:00"), event(v1, "g1", "136401", "03:10:00"),
                event(v1, "g1", "6401", "04:00:00"), event(v1, "g1", "6502", "08:59:59"),
                event(v1, "g1", "9999", "04:00:00"), event(v1, "g1", "6401", "09:10:00"), event(v1, "g2", "6506", "02:00:00"),
                event(v2, "g2", "6507", "01:00:00"), event(UUID.randomUUID().toString(), "g2", "6401", "01:00:00"));
        // Shard 2 of hour 2019103009 lists v1 and v2 as a JSON array. The third, random vehicle is
        // outside the shard and is left out.
        redis(4, "2019103009_2_shard_vid", "[\"" + v1 + "\",\"" + v2 + "\"]");
        jdbc().update("DELETE FROM vehicle_event");
        LocalDateTime time = LocalDateTime.of(2019, 10, 30, 9, 0);
        VehicleEventService service = bean("vehicleEventServiceImpl", VehicleEventService.class);
        // Running the same shard twice still leaves one row per vehicle and group.
        service.addVehicleEvents(2, time);
        service.addVehicleEvents(2, time);
        // No shard key for shard 3: nothing is stored.
        service.addVehicleEvents(3, time.plusDays(1));

        // vehicle_id = ? DESC puts v1's rows first, since random ids sort in no fixed order.
        List<String> rows = jdbc().queryForList("SELECT CONCAT_WS(' ', vehicle_id, group_id, time, vehicle_crash, phone,"
                + " eye_close, yawning, total) FROM vehicle_event ORDER BY vehicle_id = ? DESC, group_id", String.class, v1);
        // For v1 in g1, the two 6401 rows and the 6502 row before 09:00 total 3. 136401 and 9999,
        // which are not seeded event ids, and the 09:10 row are left out.
        assertEquals(Arrays.asList(v1 + " g1 2019103000 2 1 0 0 3", v1 + " g2 2019103000 0 0 1 0 1",
                v2 + " g2 2019103000 0 0 0 1 1"), rows);
    }

    @Test
    public void riskDataValuesAreRead() throws Exception {
        // A random value lets contains find this run's row among rows left by earlier runs.
        String value = UUID.randomUUID().toString();
        try (Table table = hbaseTable("risk_data")) {
            table.put(put(value.getBytes(), "data", value));
        }
        assertTrue(bean("testCaseHDao", TestCaseHDao.class).getRiskData().contains(value));
    }

    private static Map<String, String> event(String vid, String groupId, String eventId, String time) {
        return doc("vehicleId", vid, "groupId", groupId, "cardNumberName", "c1_张三", "eventId", eventId,
                "eventTime", "2019-10-30 " + time);
    }

    private static List<String> warnings() {
        return jdbc().queryForList("SELECT CONCAT_WS(' ', vehicle_id, time, risk_total, risk_level_value) FROM risk_warning"
                + " ORDER BY vehicle_id", String.class);
    }
}
