/*
 * Contract for counting and storing one shard's vehicle events for the current day.
 */
package com.zw.schedule.service;

import java.time.LocalDateTime;

public interface VehicleEventService {

    /**
     * 统计分片车辆当天零点至当前整点的事件并存储
     */
    void addVehicleEvents(int shard, LocalDateTime time);
}
