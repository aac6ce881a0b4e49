/*
 * Stores eight named groups in Redis database 11 and three IC card drivers in ic_card_driver, then
 * runs the distribution job. The test reads back the JSON id lists that the job writes per shard
 * into Redis database 4. It checks that the groups are split over six shards with none lost, that
 * all drivers land in shard 0, and that the shard-count key and the expiries are set.
 */
package com.zw.schedule.task;

import static com.zw.schedule.StoreSupport.bean;
import static com.zw.schedule.StoreSupport.jdbc;
import static com.zw.schedule.StoreSupport.redis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.task.elasticjob.DistributeGidAndDriverJob;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class DistributeGidAndDriverJobTest {

    @Test
    public void spreadsGroupsOverShardsAndPutsFewDriversInShardZero() {
        List<String> groupIds = new ArrayList<>();
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            groupIds.add(UUID.randomUUID().toString());
            // Each group is given a name key paired with its JSON value, and the pairs are
            // flattened into a single vararg list.
            keys.add(groupIds.get(i) + "_group_name");
            keys.add("{\"name\":\"g" + i + "\"}");
        }
        redis(11, keys.toArray());
        redis(4);
        jdbc().update("DELETE FROM ic_card_driver");
        jdbc().update("INSERT INTO ic_card_driver (card_number) VALUES ('c1'), ('c2'), ('c3')");

        bean("distributeGidAndDriverJob", DistributeGidAndDriverJob.class).execute(null);

        LocalDateTime now = LocalDateTime.now();
        // 8 groups over 6 shards: one each, the last shard takes the remaining three.
        List<String> distributed = new ArrayList<>();
        for (int shard = 0; shard < 6; shard++) {
            List<String> gids = JSON.parseArray(RedisHelper.get(RedisUtils.getGidShardKey(shard, now), 4), String.class);
            // 8 groups over 6 shards: shards 0 to 4 each take one, and shard 5 takes the remaining
            // 8 - 5 = 3.
            assertEquals(shard == 5 ? 3 : 1, gids.size());
            distributed.addAll(gids);
            List<String> drivers = JSON.parseArray(RedisHelper.get(RedisUtils.getDriverShardKey(shard, now), 4), String.class);
            assertEquals(shard == 0 ? 3 : 0, drivers.size());
        }
        // The list sizes add up to 8, and the set equals the 8 distinct ids, so every group
        // appears in exactly one shard.
        assertEquals(new HashSet<>(groupIds), new HashSet<>(distributed));
        // The shard-count key is prefixed with the hour value yyyyMMddHH taken from the same now.
        String shardNumKey = Date8Utils.getValToHour(now) + "_org_gid_shard_num";
        assertEquals("6", RedisHelper.get(shardNumKey, 4));
        try (Jedis jedis = RedisHelper.getJedis(4)) {
            // The shard key for group ids lives for at most an hour, and the count key must carry
            // an expiry.
            assertTrue(jedis.ttl(RedisUtils.getGidShardKey(0, now)) <= 3600);
            assertTrue(jedis.ttl(shardNumKey) > 0);
        }
    }
}
