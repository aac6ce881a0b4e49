/*
 * Builds one monthly cargo-vehicle report row per group and inserts all rows into MySQL in one
 * batch, but only when the cargoMonthReportFlag property is true. execute derives the range from
 * the first of the month to the end of yesterday, scans Redis db 11 for "*_group_name" keys and
 * calls setGroupMonthData for each group. setGroupMonthData takes vehicle sets from getCargoIds,
 * which rebuilds the group's membership from Redis db 10 and the add/delete records, then asks the
 * HBase DAO for online, speeding and fatigue counts. An exception for any group ends the run
 * before the insert.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddframe.job.api.ShardingContext;
import com.dangdang.ddframe.job.api.simple.SimpleJob;
import com.zw.schedule.dao.hbase.CargoHbaseDao;
import com.zw.schedule.dao.mysql.CargoDao;
import com.zw.schedule.entity.CargoMonthReportInfo;
import com.zw.schedule.utils.DateUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.UuidUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import redis.clients.jedis.Jedis;

public class CargoMonthReportJob implements SimpleJob{
	private static Logger log = LogManager.getLogger(CargoMonthReportJob.class);
	//货车分组-车辆存储key
	private static final String GROUP_CARGO_KEY = "group_cargo_vehicle_";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	@Autowired
	private CargoDao cargoDao;
	@Autowired
	private CargoHbaseDao cargoHbaseDao;
	@Value("${cargoMonthReportFlag}")
	private boolean cargoMonthReportFlag;
	
	@Override
	public void execute(ShardingContext shardingContext) {
		if (!cargoMonthReportFlag) {
			return;
		}
		Jedis jedis = null;
		try {
			LocalDateTime startupTime = LocalDateTime.now();
			//获取从本月1日00:00:00至前一天23:59:59的时间范围
			startupTime = startupTime.minusDays(1);//往前推1天，获取本月
			// The day is subtracted first, so a run on the 1st reports the whole previous month;
			// substring(0, 8) keeps "yyyy-MM-" and substring(0, 10) keeps the date part.
			String time = startupTime.format(DateTimeFormatter.ofPattern(TIME_FORMAT));
			//本月开始时间
			String monthStart = time.substring(0, 8) + "01 00:00:00";
			//本月结束时间（注：只统计到前一天）
			String endTime = time.substring(0, 10) + " 23:59:59";
			jedis = RedisHelper.getJedis(11);
			List<CargoMonthReportInfo> cargoMonthReportInfos = new ArrayList<CargoMonthReportInfo>();
			Set<String> keys = RedisHelper.scanKeys("*_group_name", 5000, 11);
			for (String key : keys) {
				// The group id is the text before the first underscore; it must parse as a UUID
				// later whenever the group has vehicles.
				String groupId = key.split("_")[0];
				String re = jedis.get(key);
				// The value is read as a JSON object whose name field becomes the report's group
				// name.
				JSONObject jsonObject = JSON.parseObject(re);
				String groupName = jsonObject.getString("name");
				//设置所有分组数据
				CargoMonthReportInfo cargoMonthReportInfo = setGroupMonthData(groupId, groupName, monthStart, endTime);
				cargoMonthReportInfos.add(cargoMonthReportInfo);
			}
			//插入到数据库表中
			cargoDao.insertCargoMonthData(cargoMonthReportInfos);
			log.info("定时任务生成山东月报表完成!");
		} catch (Exception e) {
			log.error("定时任务生成山东月报表错误!", e);
			return;
		} finally {
			// Runs on every path, including the early return from the catch block.
			RedisHelper.returnResource(jedis);
		}
	}
	
	/**
	 * 设置分组数据
	 * @param groupId
	 * @param groupName
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private CargoMonthReportInfo setGroupMonthData(String groupId, String groupName, String startTime, String endTime) {
		CargoMonthReportInfo cargoMonthReportInfo = new CargoMonthReportInfo();
		// A start of the form yyyy-MM-01 00:00:00 becomes the digits yyyyMM, which are parsed as
		// an int for setTime.
		String month = startTime.substring(0, 7).replace("-", "");
		Map<String, Set<String>> re = getCargoIds(groupId, startTime, endTime);
		Set<String> totalVehicle = re.get("total");
		List<byte[]> vids = getByteVids(totalVehicle);
		// The total counts every vehicle that belonged to the group at some point in the range,
		// including those added or deleted during it.
		int total = totalVehicle.size();
		int add = re.get("add").size();
		int del = re.get("del").size();
		int online = 0;
		int speed = 0;//超速车辆数
		int fatigue = 0;//疲劳驾驶车辆数
		// With no vehicles, HBase is not queried and all counts stay 0.
		if (vids != null && vids.size() > 0) {
			// Times are converted from milliseconds to seconds; the online query is given only the
			// month start.
			online = cargoHbaseDao.getMonthOnlineNum(UuidUtils.getBytesFromUUID(UUID.fromString(groupId)), 
					vids, DateUtil.getStringToLong(startTime, TIME_FORMAT) / 1000);
			// The two alarm queries differ only in the type argument: 1 for the speeding count and
			// 2 for the fatigue count.
			speed = cargoHbaseDao.getAlarmVehicleNum(vids, DateUtil.getStringToLong(startTime, TIME_FORMAT) / 1000, DateUtil.getStringToLong(endTime, TIME_FORMAT) / 1000, 1, month);
			fatigue = cargoHbaseDao.getAlarmVehicleNum(vids, DateUtil.getStringToLong(startTime, TIME_FORMAT) / 1000, DateUtil.getStringToLong(endTime, TIME_FORMAT) / 1000, 2, month);
		}
		// Vehicles never counted online are stored as the never-online number.
		int unOnline = total - online;
		cargoMonthReportInfo.setGroupId(groupId);
		cargoMonthReportInfo.setGroupName(groupName);
		cargoMonthReportInfo.setTime(Integer.parseInt(month));
		cargoMonthReportInfo.setVehicleTotal(total);
		cargoMonthReportInfo.setAddNumber(add);
		cargoMonthReportInfo.setDeleteNumber(del);
		cargoMonthReportInfo.setNerverOnlineNumber(unOnline);
		cargoMonthReportInfo.setSpeedNumber(speed);
		cargoMonthReportInfo.setTiredNumber(fatigue);
		// Rates are fractions, not percentages: 3 online out of 4 gives 0.75, and a total of 0
		// gives 0 rather than NaN.
		cargoMonthReportInfo.setOnlineRate(total == 0 ? 0f : Float.parseFloat(online + "") / Float.parseFloat(total + ""));
		cargoMonthReportInfo.setSpeedRate(total == 0 ? 0f : Float.parseFloat(speed + "") / Float.parseFloat(total + ""));
		cargoMonthReportInfo.setTiredRate(total == 0 ? 0f : Float.parseFloat(fatigue + "") / Float.parseFloat(total + ""));
		return cargoMonthReportInfo;
	}
	
	/**
	 * 获取累计总车辆列表、新增车辆、删除车辆列表
	 * @param groupId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Map<String, Set<String>> getCargoIds(String groupId, String startTime, String endTime) {
		// Rebuilds membership at the start of the range from today's set. It removes vehicles
		// added since then (type 1), adds back those deleted since then (type 3), and finally adds
		// every vehicle added or deleted within the range. Example: current {A,B}, B added and C
		// deleted this month gives start {A,C}, then total {A,B,C}, add {B}, del {C}.
		Map<String, Set<String>> re = new HashMap<>();
		Set<String> nowVid = getGroupCargoVids(groupId);
		// The undo queries run up to now rather than endTime, so changes made today are also
		// reverted.
		String nowTime = DateUtil.getDateToString(new Date(), null);
		//获取月初与截止今天之间的增加车辆
		Set<String> startAddVids = cargoDao.getCargoRecordVids(groupId, startTime, nowTime, 1);
		//获取月初与截止今天之间的删除车辆
		Set<String> startDelVids = cargoDao.getCargoRecordVids(groupId, startTime, nowTime, 3);
		//获取开始时间到现在为止的新增车辆，需要把它们从查询的该企业总车辆去掉
		if (startAddVids != null && startAddVids.size() > 0) {
			nowVid.removeAll(startAddVids);
		}
		//需要获取开始时间到现在为止的删除车辆，需要把它们加上
		if (startDelVids != null && startDelVids.size() > 0) {
			nowVid.addAll(startDelVids);
		}
		//统计（当月）最后一天之前的增加车辆
		Set<String> addVids = cargoDao.getCargoRecordVids(groupId, startTime, endTime, 1);
		//统计（当月）最后一天之前的删除车辆
		Set<String> delVids = cargoDao.getCargoRecordVids(groupId, startTime, endTime, 3);
		//需要把以上的增加车辆加上
		if (addVids != null && addVids.size() > 0) {
			nowVid.addAll(addVids);
		}
		//需要把以上的删除车辆加上
		if (delVids != null && delVids.size() > 0) {
			nowVid.addAll(delVids);
		}
		re.put("total", nowVid);
		re.put("add", addVids);
		re.put("del", delVids);
		return re;
	}
	
	/**
     * 获取车辆数
     */
    public static Set<String> getGroupCargoVids(String... groupIds) {
        // Returns the union of the Redis db 10 sets for all given groups; on error it logs and
        // returns an empty set.
        Set<String> vids = new HashSet<>();
        for (int i = 0, len = groupIds.length; i < len; i++) {
            // Prefixes the caller's array in place, so the passed array holds full key names
            // afterwards.
            groupIds[i] = GROUP_CARGO_KEY + groupIds[i];
        }
        Jedis jedis = null;
        try {
            jedis = RedisHelper.getJedis(10);
            vids = jedis.sunion(groupIds);
        } catch (Exception e) {
            log.error("获取货运车辆数据异常了", e);
            return vids;
        } finally {
            RedisHelper.returnResource(jedis);
        }
        return vids;
    }
    
    /**
     * Each vid must be a UUID string; UUID.fromString throws otherwise, which ends the whole run
     * in execute.
     */
    private List<byte[]> getByteVids(Set<String> vids) {
    	List<byte[]> v = new ArrayList<>();
    	for (String vid : vids) {
    		v.add(UuidUtils.getBytesFromUUID(UUID.fromString(vid)));
    	}
    	return v;
    }
	
}
