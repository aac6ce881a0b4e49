/*
 * Runs one-time setup when the Spring context is refreshed. It builds empty shard buckets, loads
 * risk events and the configured province's areas into those buckets, writes each level's shard
 * count to Redis, copies injected settings into static fields and indexes annotated event beans.
 * Other code reads the results through the public static fields, which stay empty or zero until
 * the first refresh event.
 */
package com.zw.schedule.utils;

import com.google.common.collect.Lists;
import com.zw.schedule.annotation.EventClassAnnotation;
import com.zw.schedule.annotation.EventFiledAnnotation;
import com.zw.schedule.annotation.EventNameAnnotation;
import com.zw.schedule.dao.mysql.AreaDao;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.MonitorScoreService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class InitData implements ApplicationListener<ContextRefreshedEvent> {
    private static Logger log = LogManager.getLogger(InitData.class);

    @Autowired
    private AreaDao areaDao;


    /**
     * Guards the setup so that it runs only while the counter is 0; the counter is incremented
     * after every event.
     */
    private static int count = 0;

    @Value("${countyJob.sharding:6}")
    private int countyAreaShardNumber;
    @Value("${cityJob.sharding:6}")
    private int cityAreaShardNumber;
    @Value("${provinceJob.sharding:1}")
    private int provinceAreaShardNumber;
    @Value("${provinceCode:230000}")
    private int provinceCode;
    @Value("${groupAggregationSize:1000}")
    private int groupSize;
    @Value("${driverCardScrollSearchSize:50000}")
    private int driverCardSize;
    @Value("${driverNameScrollSearchSize:50000}")
    private int driverNameSize;
    @Value("${vehicleAggregationSize:100000}")
    private int vehicleSize;
    @Value("${eventAggregationSize:100}")
    private int eventSize;
    @Value("${riskTypeAggregationSize:100}")
    private int riskTypeSize;
    @Value("${riskLevelAggregationSize:20}")
    private int riskLevelSize;
    @Value("${eventScrollSearchSize:5000}")
    private int scrollSearchSize;
    @Value("${supervise.es.prefix:''}")
    public String supervise_prefix;



    /**
     * Static copies of the injected settings, assigned in initPrefix so that code without access
     * to this bean can read them.
     */
    public static String prefix;
    public static int groupAggregationSize;
    public static int vehicleAggregationSize;
    public static int eventAggregationSize;
    public static int riskTypeAggregationSize;
    public static int riskLevelAggregationSize;
    public static int eventScrollSearchSize;
    public static int driverCardScrollSearchSize;
    public static int driverNameScrollSearchSize;

    /**
     * Maps a shard index to the areas assigned to it; the keys run from 0 to the shard count minus
     * 1.
     */
    public static Map<Integer, List<AreaBean>> provinceAreaMap = new HashMap<>();
    public static Map<Integer, List<AreaBean>> cityAreaMap = new HashMap<>();
    public static Map<Integer, List<AreaBean>> countyAreaMap = new HashMap<>();

    public static List<String> riskEvent = new ArrayList<>();

    //<field名称,事件名称>
    public static Map<String,String> filedEventNameMap = new ConcurrentHashMap<>();

    @Autowired
	private MonitorScoreService monitorScoreService;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        // Double-checked locking so that concurrent events run the setup only once. The order
        // matters: initAreas needs the lists created by initShardAreaMap.
        if (count == 0) {
            synchronized (InitData.class) {
                if (count == 0) {
                    initShardAreaMap();
                    initRiskEvent();
                    initAreas();
                    initShardNumberToRedis();
                    initPrefix();
					scanClassAndAssembleFieldToEventIdCache(event);
                }
            }
        }
        log.info("区域成功初始化到内存中!");
        count++;
    }

	/**
	 * For each bean carrying EventClassAnnotation, registers an empty map under the runtime
	 * class's simple name and then fills it. A later bean with the same simple name replaces the
	 * earlier entry.
	 */
	private void scanClassAndAssembleFieldToEventIdCache(ContextRefreshedEvent event) {

		ApplicationContext applicationContext = event.getApplicationContext();
		Map<String, Object> map = applicationContext.getBeansWithAnnotation(EventClassAnnotation.class);
		Set<Map.Entry<String, Object>> entries = map.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			Map<String,String> eventMap = new HashMap<>();
			Object value = entry.getValue();
			Class<?> eventClass = value.getClass();
			FieldAndEventIdCache.getInstance().put(eventClass.getSimpleName(),eventMap);
			fillFiledEventIdCache(eventMap, eventClass);
		}
	}

	/**
	 * Only fields declared on the class itself are scanned, not inherited ones. Each event id on a
	 * field maps to the field name, so a duplicate id keeps the last field seen. Event names go
	 * into the shared filedEventNameMap keyed only by field name, so equal field names in
	 * different classes overwrite each other.
	 */
	private void fillFiledEventIdCache(Map<String,String> eventMap, Class<?> eventClass) {

		Field[] fields = eventClass.getDeclaredFields();
		for (Field field : fields) {
			EventFiledAnnotation annotation = field.getAnnotation(EventFiledAnnotation.class);
			if (annotation != null){
				String[] value = annotation.value();
				for (String eventId : value) {
					eventMap.put(eventId,field.getName());
				}
			}

			EventNameAnnotation eventNameAnnotation = field.getAnnotation(EventNameAnnotation.class);
			if (eventNameAnnotation != null){
				filedEventNameMap.put(field.getName(),eventNameAnnotation.value());
			}

		}
	}

	/**
	 * Replaces the list with whatever the DAO returns.
	 */
	private void initRiskEvent() {
        riskEvent = areaDao.getAllRiskEvent();
    }

    private void initShardAreaMap() {
        initListToAreaMap(countyAreaShardNumber, countyAreaMap);
        initListToAreaMap(cityAreaShardNumber, cityAreaMap);
        initListToAreaMap(provinceAreaShardNumber, provinceAreaMap);
    }

    /**
     * Creates one empty list per shard index; a shard count of 0 creates none.
     */
    private void initListToAreaMap(int areaShardNumber, Map<Integer, List<AreaBean>> areaMap) {
        for (int i = 0; i < areaShardNumber; i++) {
            areaMap.put(i, Lists.newLinkedList());
        }
    }

    private void initShardNumberToRedis() {
        initAreaShardToRedis("county", countyAreaShardNumber);
        initAreaShardToRedis("city", cityAreaShardNumber);
        initAreaShardToRedis("province", provinceAreaShardNumber);
    }


    /**
     * The key is esjob_ plus the level plus _shard_number, for example esjob_city_shard_number,
     * with the count stored as text.
     */
    private void initAreaShardToRedis(String area, int areaShardNumber) {

        String areaShardKey = "esjob_" + area + "_shard_number";
        RedisHelper.setString(areaShardKey, areaShardNumber + "", 10);
    }

    private void initPrefix() {
        prefix = supervise_prefix;
        groupAggregationSize = groupSize;
        vehicleAggregationSize = vehicleSize;
        eventAggregationSize = eventSize;
        riskTypeAggregationSize = riskTypeSize;
        riskLevelAggregationSize = riskLevelSize;
        eventScrollSearchSize = scrollSearchSize;
        driverCardScrollSearchSize = driverCardSize;
        driverNameScrollSearchSize = driverNameSize;

    }

    /**
     * Classifies each area by which codes are set: all three make a county, province and city make
     * a city, and province alone makes a province; any other combination is skipped. County rows
     * are sharded by their city code, so all counties of one city land in the same shard.
     */
    public void initAreas() {
        List<AreaBean> areas = areaDao.getAreaByProvinceCode(provinceCode);
        for (AreaBean area : areas) {
            if (area.getProvinceCode() != null && area.getCityCode() != null && area.getCountyCode() != null) {
                initAreaMaps(area.getCityCode(), area, countyAreaMap, countyAreaShardNumber);
            } else if (area.getProvinceCode() != null && area.getCityCode() != null && area.getCountyCode() == null) {
                initAreaMaps(area.getCityCode(), area, cityAreaMap, cityAreaShardNumber);
            } else if (area.getProvinceCode() != null && area.getCityCode() == null && area.getCountyCode() == null) {
                initAreaMaps(area.getProvinceCode(), area, provinceAreaMap, provinceAreaShardNumber);
            }
        }
    }

    /**
     * Picks the shard as the code modulo the shard count, for example 1234 % 6 = 4. A list must
     * already exist for that remainder, so codes are expected to be non-negative; a shard count of
     * 0 throws ArithmeticException.
     */
    private void initAreaMaps(Integer areaCode, AreaBean area, Map<Integer, List<AreaBean>> areaMap, int areaShardNumber) {
        Integer mod = areaCode % (areaShardNumber);
        List<AreaBean> areaList = areaMap.get(mod);
        areaList.add(area);
        areaMap.put(mod, areaList);
    }






}
