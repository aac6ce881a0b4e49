/*
 * Splits all group ids found in Redis db 11 and all IC-card drivers from the DAO into
 * driverEventShardNumber slices (6 by default). Each slice is stored as a JSON array in Redis db 4
 * under a key built by RedisUtils from the shard index and the run time. The shard count itself is
 * stored under a key made from Date8Utils.getValToHour and "org_gid_shard_num". The steps run in
 * order: group ids, then drivers, then the count. An exception in one step skips the later ones
 * and is only logged.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddframe.job.api.ShardingContext;
import com.dangdang.ddframe.job.api.simple.SimpleJob;
import com.zw.schedule.dao.mysql.DriverScoreDao;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class DistributeGidAndDriverJob implements SimpleJob {
    private static Logger log = LogManager.getLogger(DistributeGidAndDriverJob.class);

    @Value("${driverScore.sharding:6}")
    private int driverEventShardNumber;
    @Autowired
    private DriverScoreDao driverScoreDao;


    @Override
    public void execute(ShardingContext shardingContext) {
        // A single timestamp is shared by all three steps, so every key written in one run uses
        // the same time.
        LocalDateTime dateTime = LocalDateTime.now();
        try {
            //分配企业id
            distributeGid(dateTime);

            //分配IC卡司机
            distributeIcCardDriver(dateTime);

            //存储企业风险上报各分片数量
            storeOrgRiskShardNumToRedis(dateTime);
        } catch (Exception e) {
            log.error("企业id和ic卡司机分配失败！", e);
        }
    }

    /**
     * 分配企业id
     *
     * @param dateTime
     */
    private void distributeGid(LocalDateTime dateTime) {
        Set<String> groupNameKeys = RedisHelper.getKeysByPattern("*_group_name", 11);

        List<String> groupIds = new ArrayList<>();
        for (String groupNameKey : groupNameKeys) {
            // The group id is the key text before the "_group_name" suffix.
            groupIds.add(groupNameKey.split("_group_name")[0]);
        }

        // num is the slice size. When there are fewer ids than shards it is 0, and everything goes
        // to shard 0 while the other shards get empty lists, so a key exists for every index.
        int num = groupIds.size() / driverEventShardNumber;
        if (num == 0) {
            setGidToRedis(groupIds, dateTime);
        } else {
            setGidToRedis(groupIds, num, dateTime);
        }
    }

    /**
     * 分配IC卡司机
     *
     * @param dateTime
     */
    private void distributeIcCardDriver(LocalDateTime dateTime) {
        List<String> drivers = driverScoreDao.getAllIcCardDriver();

        int num = drivers.size() / driverEventShardNumber;
        if (num == 0) {
            setDriverToRedis(drivers, dateTime);
        } else {
            setDriverToRedis(drivers, num, dateTime);
        }
    }

    /**
     * 存储企业风险上报各分片数量至redis
     *
     * @param dateTime
     */
    private void storeOrgRiskShardNumToRedis(LocalDateTime dateTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime))
                .append("_")
                .append("org_gid_shard_num");
        String orgGidShardKey = sb.toString();

        // Uses the same 3600 and db 4 arguments as the shard lists, so the count is stored next to
        // the slices it describes.
        RedisHelper.set(orgGidShardKey, 3600, driverEventShardNumber + "", 4);
    }

    private void setGidToRedis(List<String> groupIds, LocalDateTime dateTime) {

        storeDataToRedis(RedisUtils.getGidShardKey(0,dateTime), groupIds);

        // Empty lists are written rather than skipped, so a reader of any shard index finds a key.
        for (int i = 1; i < driverEventShardNumber; i++) {
            storeDataToRedis(RedisUtils.getGidShardKey(i,dateTime), new ArrayList<>());
        }
    }

    /**
     * GID分片到redis
     *
     * @param groupIds
     * @param num
     * @param dateTime
     */
    private void setGidToRedis(List<String> groupIds, int num, LocalDateTime dateTime) {
        for (int i = 0; i < driverEventShardNumber; i++) {
            int fromIndex = i * num;
            // The last shard takes the remainder: 14 ids over 6 shards gives num 2, so shards 0–4
            // get 2 each and shard 5 gets indices 10 to 13.
            int toIndex = i == (driverEventShardNumber - 1) ? groupIds.size() : (i + 1) * num;
            storeDataToRedis(RedisUtils.getGidShardKey(i,dateTime), groupIds.subList(fromIndex, toIndex));
        }
    }

    private void setDriverToRedis(List<String> drivers, int num, LocalDateTime dateTime) {
        for (int i = 0; i < driverEventShardNumber; i++) {
            int fromIndex = i * num;
            // Same slicing as for group ids, with the remaining drivers going to the last shard.
            int toIndex = i == (driverEventShardNumber - 1) ? drivers.size() : (i + 1) * num;
            storeDataToRedis(RedisUtils.getDriverShardKey(i,dateTime), drivers.subList(fromIndex, toIndex));
        }
    }

    private void setDriverToRedis(List<String> drivers, LocalDateTime dateTime) {
        storeDataToRedis(RedisUtils.getDriverShardKey(0,dateTime), drivers);

        for (int i = 1; i < driverEventShardNumber; i++) {
            storeDataToRedis(RedisUtils.getDriverShardKey(i,dateTime), new ArrayList<>());
        }
    }

    private void storeDataToRedis(String key, List<String> datas) {
        // The list is serialised as a JSON array string before it is stored.
        RedisHelper.set(key, 3600, JSONObject.toJSONString(datas), 4);
    }

}
