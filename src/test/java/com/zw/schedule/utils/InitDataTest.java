/*
 * Gets the initData bean and checks the static state it fills at start-up. That state covers the
 * area maps sharded by code, the risk event list, the shard-count keys in Redis database 10, the
 * aggregation sizes and the event id to field name cache. The expected areas and risk events are
 * those seeded by StoreSupport.
 */
package com.zw.schedule.utils;

import static com.zw.schedule.StoreSupport.RISK_EVENTS;
import static com.zw.schedule.StoreSupport.bean;
import static org.junit.Assert.assertEquals;

import com.zw.schedule.entity.AreaBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class InitDataTest {

    @Test
    public void startUpLoadsAreasRiskEventsShardNumbersSizesAndEventCache() {
        bean("initData", InitData.class);
        // StoreSupport seeded province 230000 (the configured one): a province, city 230200 and its county,
        // plus a city of province 240000 that is not loaded. Cities and counties shard by city code % 6.
        assertEquals(1, InitData.provinceAreaMap.get(0).size());
        // 230200 % 6 = 4, so the city is held under key 4.
        assertEquals(Integer.valueOf(230200), InitData.cityAreaMap.get(230200 % 6).get(0).getCityCode());
        // The county is held under its city's shard, 4, and not under its own code.
        assertEquals(Integer.valueOf(230202), InitData.countyAreaMap.get(230200 % 6).get(0).getCountyCode());
        // A total of 3 shows that the city of province 240000 was skipped.
        assertEquals(3, count(InitData.provinceAreaMap) + count(InitData.cityAreaMap) + count(InitData.countyAreaMap));
        // There are six keys but only one city, and the count above is 3, so the other five city
        // lists are empty.
        assertEquals(6, InitData.cityAreaMap.size());
        assertEquals(new HashSet<>(Arrays.asList(RISK_EVENTS)), new HashSet<>(InitData.riskEvent));

        assertEquals("6", RedisHelper.get("esjob_county_shard_number", 10));
        assertEquals("6", RedisHelper.get("esjob_city_shard_number", 10));
        // One province shard, which matches the single key 0 in provinceAreaMap.
        assertEquals("1", RedisHelper.get("esjob_province_shard_number", 10));

        assertEquals("", InitData.prefix);
        assertEquals(1000, InitData.groupAggregationSize);
        assertEquals(100000, InitData.vehicleAggregationSize);
        assertEquals(20, InitData.riskLevelAggregationSize);
        assertEquals(50000, InitData.driverNameScrollSearchSize);

        // Each event class maps event id strings to the field names used for that event.
        Map<String, String> vehicleFields = FieldAndEventIdCache.getInstance().get("VehicleEvent");
        assertEquals("vehicleCrash", vehicleFields.get("136401"));
        assertEquals("leftBlindAlert", vehicleFields.get("176704"));
        assertEquals("fatigueDriving", FieldAndEventIdCache.getInstance().get("DriverEvent").get("176513"));
    }

    private static int count(Map<Integer, List<AreaBean>> areaMap) {
        // Adds up the list sizes across all shard keys of one area map.
        return areaMap.values().stream().mapToInt(List::size).sum();
    }
}
