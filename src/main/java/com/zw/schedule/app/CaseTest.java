/*
 * JUnit tests that each run one data job against the live stores configured in the Spring context:
 * HBase reads, Elasticsearch queries, an annotation cache lookup, and writes through services and
 * DAOs. before builds a fresh context before every test and takes the DAO and service beans from
 * it. after closes that context once the test ends. The driver tests read group or driver id lists
 * stored as JSON arrays in Redis, query Elasticsearch, and pass the results to DriverScoreService.
 */
package com.zw.schedule.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.schedule.dao.hbase.DriverStatisticsDao;
import com.zw.schedule.dao.hbase.TestCaseHDao;
import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.RiskWarning;
import com.zw.schedule.entity.VehicleEvent;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.FieldAndEventIdCache;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.StrUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import joptsimple.internal.Strings;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.action.search.SearchResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 功能测试类
 **/
public class CaseTest {
    /**
     * Each test gets its own context, created in before and closed in after. Every bean field
     * below is filled from it, so no test body may run without before.
     */
    private ApplicationContext context;
    private static Logger logger = LogManager.getLogger(CaseTest.class);
    private TestCaseHDao testCaseHDao;
    private VehicleEventService vehicleEventService;
    private RiskWarningDao riskWarningDao;
    private DriverScoreService driverScoreService;
    private DriverStatisticsDao driverStatisticsDao;

    @Before
    public void before() {
        logger.info("初始化sprig容器");
        // Every bean lookup below depends on the definitions loaded from spring/spring-base.xml on
        // the classpath.
        context = new ClassPathXmlApplicationContext("spring/spring-base.xml");
        logger.info("初始化service对象");

        // Beans are looked up by name and cast. A renamed bean or a different bean type throws
        // here, before any test body runs.
        testCaseHDao = (TestCaseHDao) context.getBean("testCaseHDao");
        vehicleEventService = (VehicleEventService) context.getBean("vehicleEventServiceImpl");
        riskWarningDao = (RiskWarningDao) context.getBean("riskWarningDao");
        driverScoreService = (DriverScoreService) context.getBean("driverScoreServiceImpl");
        driverStatisticsDao = (DriverStatisticsDao) context.getBean("driverStatisticsDao");
    }

    /**
     * The cast is needed because ApplicationContext itself has no close method. Without this, each
     * test would leave its context open.
     */
    @After
    public void after() {
        ((ConfigurableApplicationContext) context).close();
    }

    @Test
    public void testHbaseEnv() {
        List<String> datas = testCaseHDao.getRiskData();
        // get(0) throws IndexOutOfBoundsException if the HBase query returns an empty list.
        logger.error(JSONObject.toJSON(datas.get(0)));
    }

    @Test
    public void testEs() {
        DateTimeFormatter dateFormat =
                DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        // The literal must match Date8Utils.DATE_TIME_FORMAT, or parse throws
        // DateTimeParseException.
        LocalDateTime date = LocalDateTime.parse("2019-04-29 21:32:57", dateFormat);
        List<String> vids = new ArrayList<>();
        Date8Utils.printData(date);
        vids.add("fd441537-7660-4f72-bfcb-f19406973064");
        logger.error(JSONObject.toJSON(ElasticSearchUtil.getRiskLevelInfo(date, vids)));
    }

    @Test
    public void testAnnotation() {
        // The cache is keyed by simple class name, so the lookup key here is "VehicleEvent".
        Map<String, String> fieldMap = FieldAndEventIdCache.getInstance().get(VehicleEvent.class.getSimpleName());
        logger.error(JSONObject.toJSON(fieldMap));
    }

    @Test
    public void testAddVehicleEvent() {
        LocalDateTime dateTime = LocalDateTime.parse("2019-10-30 09:00:00", DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT));
        vehicleEventService.addVehicleEvents(2, dateTime);
    }

    @Test
    public void testData2(){
        List<String> vehicleIds = new ArrayList<>();
        vehicleIds.add("deede494-9d27-4131-a88a-f06f830317a0");
        vehicleIds.add("a945988d-d300-4ff7-9f92-08532462abb8");
        vehicleIds.add("bbd0dd85-30cf-4b31-bb45-fd9e1a9e8de3");
        LocalDateTime timeNow = LocalDateTime.parse("2019-06-06 23:23:10", DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT));
        // The same timeNow is passed to both the search and the parsing step. The parsed warnings
        // are then written to MySQL in one batch.
        SearchResponse searchResponse =  ElasticSearchUtil.getRiskWarningSearch(timeNow, vehicleIds, true);
        List<RiskWarning>  riskWarningList = ElasticSearchUtil.getRiskWarningInfo(searchResponse, timeNow);
        riskWarningDao.addBatch(riskWarningList);
    }

    @Test
    public void testDriverEvent() {
        String gidStr = RedisHelper.get("201911_0_shard_gid", 4);
        // If the Redis value is blank or missing, the body is skipped and the test passes without
        // doing anything.
        if (StrUtil.isNotBlank(gidStr)) {
            List<String> gidList = JSON.parseArray(gidStr, String.class);
            List<DriverEvent> driverEvents = ElasticSearchUtil.queryDriverEventNum(gidList, LocalDateTime.now());
            // The batch insert runs only when Elasticsearch returned at least one event.
            if (CosUtil.isNotEmpty(driverEvents)) {
                driverScoreService.addBatchDriverEvent(driverEvents);
            }
        }
    }

    @Test
    public void testDriverRisk() {
        String gidStr = RedisHelper.get("201911_0_shard_gid", 4);
        if (StrUtil.isNotBlank(gidStr)) {
            List<String> gidList = JSON.parseArray(gidStr, String.class);
            List<DriverRisk> driverRisks = ElasticSearchUtil.queryDriverRiskNum(gidList, LocalDateTime.now());
            if (CosUtil.isNotEmpty(driverRisks)) {
                driverScoreService.addBatchDriverRisk(driverRisks);
            }
        }
    }

    @Test
    public void testDriverTravel() {
        String driverStr = RedisHelper.get("201911_0_shard_driver", 4);
        if (StrUtil.isNotBlank(driverStr)) {
            LocalDateTime nowMonthTime = LocalDateTime.now();
            List<String> driverList = JSON.parseArray(driverStr, String.class);
            // The driver ids are joined into one comma-separated string, so ["a","b"] becomes
            // "a,b".
            DriverQuery driverQuery = DriverQuery.getInstance(Strings.join(driverList, ","), nowMonthTime);
            driverScoreService.addBatchDriverTravel(driverQuery);
        }
    }

    @Test
    public void testGroupDriverScore() {
        String gidStr = RedisHelper.get("201911_0_shard_gid", 4);
        // Unlike the tests above, this one has no blank check. Whatever parseArray returns goes
        // straight to hmget.
        List<String> groupIds = JSONArray.parseArray(gidStr, String.class);
        Map<String, List<String>> datas = RedisHelper.hmget("group_child_ids_201911", groupIds, 4);
        driverScoreService.addBatchDriverScore(datas);
    }

    @Test
    public void testGroupDriverScoreList() {
        String gidStr = RedisHelper.get("201911_0_shard_gid", 4);
        List<String> groupIds = JSONArray.parseArray(gidStr, String.class);
        Map<String, List<String>> datas = RedisHelper.hmget("group_child_ids_201911", groupIds, 4);
        // Uses the same Redis data as testGroupDriverScore but hands it to
        // addBatchDriverScoreList.
        driverScoreService.addBatchDriverScoreList(datas);
    }
}
