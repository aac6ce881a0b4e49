/*
 * Pins exact outputs of Date8Utils, PrecisionUtils and RedisUtils for fixed inputs, so any change
 * in a format, rounding mode or key name fails a test here. The Redis test uses database 10 for
 * the area group lists and database 4 for the shard and done-flag keys. It also runs a blocking
 * wait on another thread.
 */
package com.zw.schedule.utils;

import static com.zw.schedule.StoreSupport.redis;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The date, rounding and Redis key rules that the jobs rest on.
 */
public class SharedRulesTest {
    /**
     * A time in the middle of an hour on an ordinary day; MIDNIGHT falls in hour 0 of a month's
     * first day, to test the roll back across a month.
     */
    private static final LocalDateTime TIME = LocalDateTime.of(2019, 10, 30, 9, 25, 40);
    private static final LocalDateTime MIDNIGHT = LocalDateTime.of(2019, 11, 1, 0, 30);

    @Test
    public void date8UtilsHourDayAndMonthBounds() {
        // The hour value is the long yyyyMMddHH.
        assertEquals(2019103009L, Date8Utils.getValToHour(TIME));
        assertEquals(2019103000L, Date8Utils.getMidnightHour(TIME));
        assertEquals("2019-10-30 00:00:00", Date8Utils.getMidnightHourTime(TIME));
        assertEquals("2019-10-30 09:00:00", Date8Utils.getDateHourTime(TIME));
        // At hour 0 the previous day is the one counted.
        assertEquals(2019103100L, Date8Utils.getMidnightHour(MIDNIGHT));
        assertEquals("2019-10-31 00:00:00", Date8Utils.getMidnightHourTime(MIDNIGHT));
        assertEquals("2019-10-01 00:00:00", Date8Utils.getMonthTime(TIME));
        assertEquals("2019-10-31 23:59:59", Date8Utils.getEndTimeOfMonth(TIME));
        assertEquals("2019-10-30 23:59:59", Date8Utils.getHotMapEndTime(TIME));
        assertEquals(31, Date8Utils.getMonthDays(TIME));
        // 2020 is a leap year, so February has 29 days.
        assertEquals(29, Date8Utils.getMonthDays(LocalDateTime.of(2020, 2, 10, 5, 0)));
        // 1572398740 seconds is 2019-10-30 01:25:40 UTC, which is 09:25:40 at UTC+8.
        assertEquals(1572398740000L, (long) Date8Utils.getLongTime(TIME));
        // 90061000 ms = 90061 s = 86400 + 3600 + 60 + 1, which formats as 1 day, 1 hour, 1 minute
        // and 1 second.
        assertEquals("1天1小时1分1秒", Date8Utils.formatDuring(90061000L));
        // A duration under one second gives dashes in place of the numbers.
        assertEquals("-小时-分-秒", Date8Utils.formatDuring(999L));
    }

    @Test
    public void precisionUtilsRoundingDivisionAndRatios() {
        // 2.5 becomes 3, so halves round up and not to even.
        assertEquals("3", PrecisionUtils.roundByScale(2.5, 0));
        // 1.245 has no exact binary form, yet the expected result is 1.25, so rounding acts on the
        // decimal digits as written.
        assertEquals("1.25", PrecisionUtils.roundByScale(1.245, 2));
        assertEquals(1234.6, PrecisionUtils.roundVal(1234.56, 1), 0);
        assertNull(PrecisionUtils.div(1d, null));
        // Dividing by zero gives 0, not infinity, while a null divisor gives null.
        assertEquals(0d, PrecisionUtils.div(5d, 0d), 0);
        // Values are clamped to the range 0 to 100.
        assertEquals(0d, PrecisionUtils.isMinusDefaultZero(-3d), 0);
        assertEquals(100d, PrecisionUtils.isMinusDefaultZero(130d), 0);
        // (120 - 100) / 100 × 100 = 20 percent.
        assertEquals(20d, PrecisionUtils.calRingRatio(120d, 100), 0);
        // A missing previous value, of either boxed type, counts as a 100 percent rise.
        assertEquals(100d, PrecisionUtils.calRingRatio(5d, (Double) null), 0);
        assertEquals(100d, PrecisionUtils.calRingRatio(5d, (Integer) null), 0);
        // A missing current value, or a negative one against a previous 0, counts as a 100 percent
        // fall; two zeros give 0.
        assertEquals(-100d, PrecisionUtils.calRingRatio(null, 5d), 0);
        assertEquals(-100d, PrecisionUtils.calRingRatio(-1d, 0d), 0);
        assertEquals(0d, PrecisionUtils.calRingRatio(0d, 0d), 0);
    }

    @Test
    public void redisUtilsKeysShardWaitsAndDoneFlags() throws Exception {
        redis(4);
        String groupId = UUID.randomUUID().toString();
        // The area's group list is a JSON array of UUID strings in database 10;
        // getGroupIdsByAreaCode returns each id as its UUID bytes.
        RedisHelper.setString("230200_city_group", "[\"" + groupId + "\"]", 10);
        assertArrayEquals(UuidUtils.getBytesFromStr(groupId), RedisUtils.getGroupIdsByAreaCode(230200, "city").get(0));
        // An area with no key yields an empty list, not null.
        assertTrue(RedisUtils.getGroupIdsByAreaCode(1, "city").isEmpty());

        // Vehicle shard keys are per hour (yyyyMMddHH), while group and driver shard keys are per
        // month (yyyyMM).
        assertEquals("2019103009_3_shard_vid", RedisUtils.getShardKey(3, TIME));
        assertEquals("201910_1_shard_gid", RedisUtils.getGidShardKey(1, TIME));
        assertEquals("201910_2_shard_driver", RedisUtils.getDriverShardKey(2, TIME));

        // existVidShard blocks until the shard key exists; it is still waiting after 200 ms, and
        // it returns true once the key is written.
        CompletableFuture<Boolean> wait = CompletableFuture.supplyAsync(() -> RedisUtils.existVidShard(3, TIME));
        Thread.sleep(200);
        assertFalse(wait.isDone());
        RedisHelper.set(RedisUtils.getShardKey(3, TIME), 60, "[]", 4);
        assertTrue(wait.get(10, TimeUnit.SECONDS));

        // One overload appends the shard index to the done key; the other writes a single key for
        // the whole task.
        RedisUtils.storeSuccessFlagToRedis(0, TIME, "vehicleEvent");
        RedisUtils.storeSuccessFlagToRedis(TIME, "driverEvent");
        assertEquals("done", RedisHelper.get("2019103009_vehicleEvent_0", 4));
        assertEquals("done", RedisHelper.get("2019103009_driverEvent", 4));
        try (Jedis jedis = RedisHelper.getJedis(4)) {
            String[] keys = {"2019103009_vehicleEvent_0", "2019103009_vehicleEvent_1"};
            // Only shard 0 is marked done, so with both keys expected the check fails.
            assertFalse(RedisUtils.checkTaskIsDone(keys, jedis, 2));
            // A shard count other than the number of keys is not checked.
            assertTrue(RedisUtils.checkTaskIsDone(keys, jedis, 3));
            RedisUtils.storeSuccessFlagToRedis(1, TIME, "vehicleEvent");
            // Once shard 1 is marked as well, both keys are done.
            assertTrue(RedisUtils.checkTaskIsDone(keys, jedis, 2));
        }
    }
}
