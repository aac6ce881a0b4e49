/*
 * Builds the Redis key names used by sharded jobs and reads or writes them through RedisHelper.
 * Shard keys combine a time value from Date8Utils with the shard index and a suffix: hourly for
 * vehicle shards, monthly for group and driver shards. The exist methods poll until a key is
 * present, and the remaining methods read and write per-shard done flags.
 */
package com.zw.schedule.utils;

import com.alibaba.fastjson.JSON;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;

public class RedisUtils {


    /**
     * Reads a JSON array of group id strings stored under the area's key and converts each one to
     * bytes; a missing or blank value gives an empty list.
     */
    public static List<byte[]> getGroupIdsByAreaCode(Integer areaCode, String area) {

        List<byte[]> groupIds = new ArrayList<>();
        String areaKey = RedisHelper.buildKey(areaCode.toString(), area, "group");
        String areaGroupIds = RedisHelper.get(areaKey, 10);

        if (StringUtils.isNotBlank(areaGroupIds)) {
            List<String> areaGroupIdList = JSON.parseArray(areaGroupIds, String.class);
            areaGroupIdList.stream().forEach(groupId -> {
                groupIds.add(UuidUtils.getBytesFromStr(groupId));
            });
        }
        return groupIds;
    }




    /**
     * The key is the yyyyMMddHH value, the shard and a suffix; shard 3 gives
     * hourValue_3_shard_vid. The two methods below use the yyyyMM month instead.
     */
    public static String getShardKey(int shard, LocalDateTime dateTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(shard).append("_shard_vid");
        return sb.toString();

    }

    public static String getGidShardKey(int shard, LocalDateTime dateTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToMonth(dateTime)).append("_").append(shard).append("_shard_gid");
        return sb.toString();

    }

    public static String getDriverShardKey(int shard, LocalDateTime dateTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToMonth(dateTime)).append("_").append(shard).append("_shard_driver");
        return sb.toString();

    }

    /**
     * Polls with no pause until the key exists, so it blocks the calling thread for as long as the
     * key is absent and never returns false.
     */
    public static boolean existVidShard(int shardItem, LocalDateTime dateTime) {

        String shardKey = getShardKey(shardItem, dateTime);
        boolean exist = false;
        do {
            exist = RedisHelper.exist(shardKey, 4);

        } while (!exist);
        return true;
    }

    /**
     * Same blocking poll as existVidShard, on the monthly group key.
     */
    public static boolean existGidShard(int shardItem, LocalDateTime dateTime) {

        String shardKey = getGidShardKey(shardItem, dateTime);
        boolean exist = false;
        do {
            exist = RedisHelper.exist(shardKey, 4);

        } while (!exist);
        return true;
    }

    /**
     * Same blocking poll as existVidShard, on the monthly driver key.
     */
    public static boolean existDriverShard(int shardItem, LocalDateTime dateTime) {

        String shardKey = getDriverShardKey(shardItem, dateTime);
        boolean exist = false;
        do {
            exist = RedisHelper.exist(shardKey, 4);

        } while (!exist);
        return true;
    }


    /**
     * Returns false only when the number of values equals shardNumber and at least one of them is
     * null. For example, shardNumber 6 with six keys and one missing gives false; if the counts
     * differ, the result is true.
     */
    public static boolean checkTaskIsDone(String[] taskKey, Jedis jedis, int shardNumber) {

        List<String> taskDone = RedisHelper.mget(taskKey, jedis);


        if (shardNumber == taskDone.size()) {
            for (String data : taskDone) {
                if (data == null) {
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * Writes done under hourValue_module_shard; the overload below leaves out the shard.
     */
    public static void storeSuccessFlagToRedis(int shard,LocalDateTime dateTime,String module) {

        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(module)
                .append("_").append(shard);

        RedisHelper.set(sb.toString(), 3600, "done", 4);

    }
    

    public static void storeSuccessFlagToRedis(LocalDateTime dateTime,String module) {

        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(module);

        RedisHelper.set(sb.toString(), 3600, "done", 4);

    }


}
