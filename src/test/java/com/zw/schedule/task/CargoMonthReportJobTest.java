/*
 * Seeds one cargo group with five vehicles whose membership changes during the report month, plus
 * a named group with no vehicles. The seed writes to Redis, the cargo_record table and two HBase
 * tables, then the tests run the job or call getCargoIds directly. Every test must call seed()
 * first, because it fills vids and clears both report tables. The report covers the month that
 * contains yesterday, from its first instant up to yesterday 23:59:59.
 */
package com.zw.schedule.task;

import static com.zw.schedule.StoreSupport.bean;
import static com.zw.schedule.StoreSupport.hbaseTable;
import static com.zw.schedule.StoreSupport.jdbc;
import static com.zw.schedule.StoreSupport.redis;
import static org.junit.Assert.assertEquals;

import com.zw.schedule.task.elasticjob.CargoMonthReportJob;
import com.zw.schedule.utils.DateUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.UuidUtils;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class CargoMonthReportJobTest {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final String group = UUID.randomUUID().toString();
    private final String emptyGroup = UUID.randomUUID().toString();
    private final String[] vids = new String[5];
    /**
     * Start of the month that contains yesterday, so on 2019-11-01 this is 2019-10-01 00:00 and
     * the finished previous month is reported.
     */
    private final LocalDateTime monthStart = LocalDateTime.now().minusDays(1).withDayOfMonth(1).toLocalDate().atStartOfDay();
    /**
     * For the example above this is "201910", which names the alarm table and is the expected
     * value of the report's time column.
     */
    private final String month = monthStart.format(DateTimeFormatter.ofPattern("yyyyMM"));
    private final CargoMonthReportJob job = bean("cargoMonthReportJob", CargoMonthReportJob.class);

    /**
     * v0 and v1 are in the group all along, v1 joined and v2 left this month, v3 joined today (after the
     * report's end) and v4 left after joining this month.
     */
    private void seed() throws Exception {
        for (int i = 0; i < vids.length; i++) {
            vids[i] = UUID.randomUUID().toString();
        }
        // Both groups get a JSON name, so the empty group still yields a report row, but one with
        // all zeros.
        redis(11, group + "_group_name", "{\"name\":\"cargo\"}", emptyGroup + "_group_name", "{\"name\":\"empty\"}");
        try (Jedis jedis = RedisHelper.getJedis(10)) {
            // The current membership is v0, v1 and v3; v2 and v4 are absent because they left
            // during the month.
            jedis.sadd("group_cargo_vehicle_" + group, vids[0], vids[1], vids[3]);
        }
        // Both tables are emptied, so the counts and the COUNT(*) check only see rows written by
        // this test.
        jdbc().update("DELETE FROM cargo_record");
        jdbc().update("DELETE FROM cargo_month_report");
        // Type 1 marks a join and type 3 a leave, matching the seed's Javadoc.
        record(vids[1], 1, monthStart.plusHours(1));
        record(vids[2], 3, monthStart.plusHours(2));
        // Joined now, after the report's end of yesterday 23:59:59, so v3 must not be counted in
        // total or add.
        record(vids[3], 1, LocalDateTime.now());
        record(vids[4], 1, monthStart.plusHours(1));
        record(vids[4], 3, monthStart.plusHours(3));
        // The formatted month start is converted to milliseconds and divided by 1000, because the
        // HBase row keys hold epoch seconds.
        long monthSecond = DateUtil.getStringToLong(monthStart.format(FORMAT), null) / 1000;
        try (Table online = hbaseTable("cargo_online"); Table alarm = hbaseTable("cargo_alarm_" + month)) {
            // Online this month: v0 and v2; v1 only in another month.
            online.put(onlineRow(vids[0], monthSecond));
            online.put(onlineRow(vids[2], monthSecond));
            // 31 days earlier is always before monthStart, so v1 counts as never online in the
            // report month.
            online.put(onlineRow(vids[1], monthSecond - 86400 * 31));
            // Speeding: v0 and v2; fatigue: v0; v1's speeding today is after the report's end.
            alarm.put(alarmRow(vids[0], monthSecond + 60, 1));
            alarm.put(alarmRow(vids[0], monthSecond + 120, 1));
            alarm.put(alarmRow(vids[0], monthSecond + 180, 2));
            alarm.put(alarmRow(vids[2], monthSecond + 7200, 1));
            alarm.put(alarmRow(vids[1], System.currentTimeMillis() / 1000, 1));
        }
    }

    @Test
    public void writesOneReportRowPerGroup() throws Exception {
        seed();
        job.execute(null);

        Map<String, Object> row = jdbc().queryForMap("SELECT * FROM cargo_month_report WHERE group_id = ?", group);
        assertEquals("cargo", row.get("group_name"));
        assertEquals(Integer.parseInt(month), row.get("time"));
        // Expected values: total 4 (v0, v1, v2, v4), add 2 (v1, v4), delete 2 (v2, v4), never
        // online 2 (v1, v4), speeding 2 (v0, v2) and fatigue 1 (v0).
        assertEquals(Arrays.asList(4, 2, 2, 2, 2, 1), Arrays.asList(row.get("vehicle_total"), row.get("add_number"),
                row.get("delete_number"), row.get("nerver_online_number"), row.get("speed_number"), row.get("tired_number")));
        // Each rate is its count over the total of 4: online 2/4, speeding 2/4 and fatigue 1/4.
        assertEquals(Arrays.asList(0.5f, 0.5f, 0.25f), Arrays.asList(row.get("online_rate"), row.get("speed_rate"), row.get("tired_rate")));
        Map<String, Object> empty = jdbc().queryForMap("SELECT * FROM cargo_month_report WHERE group_id = ?", emptyGroup);
        // With zero vehicles the rate comes out as 0 and not as NaN.
        assertEquals(Arrays.asList(0, 0, 0f), Arrays.asList(empty.get("vehicle_total"), empty.get("speed_number"), empty.get("online_rate")));
    }

    @Test
    public void getCargoIdsRebuildsTheMonthsVehicles() throws Exception {
        seed();
        // Yesterday's date followed by 23:59:59, the same end that the report uses.
        String end = LocalDateTime.now().minusDays(1).format(FORMAT).substring(0, 10) + " 23:59:59";
        Map<String, Set<String>> ids = job.getCargoIds(group, monthStart.format(FORMAT), end);
        // v3's join falls after the end, so v3 is left out, while v2 and v4 stay in total even
        // though they left.
        assertEquals(new HashSet<>(Arrays.asList(vids[0], vids[1], vids[2], vids[4])), ids.get("total"));
        assertEquals(new HashSet<>(Arrays.asList(vids[1], vids[4])), ids.get("add"));
        assertEquals(new HashSet<>(Arrays.asList(vids[2], vids[4])), ids.get("del"));
        assertEquals(new HashSet<>(), job.getCargoIds(emptyGroup, monthStart.format(FORMAT), end).get("total"));
    }

    @Test
    public void writesNothingWhenTheFlagIsOff() throws Exception {
        seed();
        // The private switch is set through reflection; the finally block turns it back on even if
        // execute throws, so other tests that get this bean still see it on.
        Field flag = CargoMonthReportJob.class.getDeclaredField("cargoMonthReportFlag");
        flag.setAccessible(true);
        flag.set(job, false);
        try {
            job.execute(null);
        } finally {
            flag.set(job, true);
        }
        // seed() emptied the table, so any row here could only have come from this execute call.
        assertEquals(Integer.valueOf(0), jdbc().queryForObject("SELECT COUNT(*) FROM cargo_month_report", Integer.class));
    }

    private void record(String vid, int type, LocalDateTime time) {
        jdbc().update("INSERT INTO cargo_record (vehicle_id, group_id, type, create_time) VALUES (?, ?, ?, ?)",
                vid, group, type, time.format(FORMAT));
    }

    private Put onlineRow(String vid, long monthSecond) {
        // Row key: the group's UUID bytes, then the 8-byte epoch second of the month start, then
        // the vehicle's UUID bytes; column d:vid holds the vehicle id as text.
        byte[] row = Bytes.add(UuidUtils.getBytesFromStr(group), Bytes.toBytes(monthSecond), UuidUtils.getBytesFromStr(vid));
        return new Put(row).addColumn(Bytes.toBytes("d"), Bytes.toBytes("vid"), Bytes.toBytes(vid));
    }

    private Put alarmRow(String vid, long second, int type) {
        // Row key: the vehicle's UUID bytes, then the 8-byte epoch second; d:type is 1 for
        // speeding and 2 for fatigue, as the seed's comments use them.
        return new Put(Bytes.add(UuidUtils.getBytesFromStr(vid), Bytes.toBytes(second)))
                .addColumn(Bytes.toBytes("d"), Bytes.toBytes("type"), Bytes.toBytes(type));
    }
}
