/*
 * Reads one shard's vehicle ids from Redis as a JSON array string, then counts their risk events
 * from midnight to the current hour in Elasticsearch. The counts are stored in MySQL as one batch.
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.dao.mysql.VehicleEventDao;
import com.zw.schedule.entity.VehicleEvent;
import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.StrUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehicleEventServiceImpl implements VehicleEventService {

    @Autowired
    private VehicleEventDao vehicleEventDao;

    @Override
    public void addVehicleEvents(int shard, LocalDateTime time) {
        String vidStr = RedisHelper.get(RedisUtils.getShardKey(shard, time), 4);
        // A missing or blank id list ends the run before any Elasticsearch query.
        if (!StrUtil.isNotBlank(vidStr)) {
            return;
        }
        List<VehicleEvent> vehicleEvents = ElasticSearchUtil.queryVehicleEventNum(JSON.parseArray(vidStr, String.class), time);
        // Nothing is written when no vehicle had events.
        if (CosUtil.isNotEmpty(vehicleEvents)) {
            vehicleEventDao.addBatch(vehicleEvents);
        }
    }
}
