/*
 * Runs filtered, aggregation-only Elasticsearch searches over the event and risk indexes and turns
 * the term buckets into per-vehicle or per-driver records. The Spring-created instance assigns a
 * static RestHighLevelClient, so the static query methods work only after the bean is constructed
 * and before close. Every query goes through search, which prefixes the index name with
 * InitData.prefix and returns no hits. Bucket sizes come from InitData, and buckets beyond those
 * sizes are dropped without notice. Event counts are mapped to entity fields through
 * FieldAndEventIdCache.
 */
package com.zw.schedule.utils;

import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.RiskWarning;
import com.zw.schedule.entity.VehicleEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.aggregations.AggregationBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.Sum;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Elasticsearch 查询工具：索引 前缀+event（车辆事件）与 前缀+risk（车辆风险），客户端由 Spring 容器按配置创建
 */
@Component
public class ElasticSearchUtil implements AutoCloseable {
    /**
     * Serves as both the risk-level field name and the name of its aggregations, so
     * sub-aggregation lookups use the same key.
     */
    private static final String RISK_LEVEL = "riskLevel";
    /**
     * Static and shared by all calls; constructing a second instance replaces it.
     */
    private static RestHighLevelClient client;

    public ElasticSearchUtil(@Value("${es.host}") String host, @Value("${es.port}") int port) {
        // Plain http to the single host and port taken from configuration.
        client = new RestHighLevelClient(RestClient.builder(new HttpHost(host, port, "http")));
    }

    @Override
    public void close() throws IOException {
        // Closing shuts the shared client for every static caller.
        client.close();
    }

    /**
     * 车辆当天各风险等级的风险数量
     *
     * @return 车辆id -> (风险等级 -> 数量)
     */
    public static Map<String, Map<String, Long>> getRiskLevelInfo(LocalDateTime date, List<String> vids) {
        // Filter-only query: vehicles in vids, with riskTime between the heatmap start and end for
        // date, both ends inclusive. An empty vids list matches no documents.
        BoolQueryBuilder query = QueryBuilders.boolQuery()
                .filter(QueryBuilders.termsQuery("vehicleId", vids))
                .filter(QueryBuilders.rangeQuery("riskTime").gte(Date8Utils.getHotMapStartTime(date))
                        .lte(Date8Utils.getHotMapEndTime(date)));
        // Two-level terms aggregation, first by vehicle and then by risk level; each level's value
        // is its document count.
        SearchResponse response = search("risk", query, terms("vehicleId", InitData.vehicleAggregationSize)
                .subAggregation(terms(RISK_LEVEL, InitData.riskLevelAggregationSize)));
        Map<String, Map<String, Long>> result = new HashMap<>();
        for (Terms.Bucket vehicle : buckets(response.getAggregations().get("vehicleId"))) {
            Map<String, Long> levels = new HashMap<>();
            for (Terms.Bucket level : buckets(vehicle.getAggregations().get(RISK_LEVEL))) {
                // Level keys are bucket key strings. For example, a vehicle with three level-1
                // risks and one level-2 risk maps to {1=3, 2=1}.
                levels.put(level.getKeyAsString(), level.getDocCount());
            }
            // Vehicles with no risk in the range have no bucket and are absent from the map.
            result.put(vehicle.getKeyAsString(), levels);
        }
        return result;
    }

    /**
     * 车辆风险预警查询：从最近的零点（fromMidnight 为 true）或上一小时到当前整点
     */
    public static SearchResponse getRiskWarningSearch(LocalDateTime time, List<String> vids, boolean fromMidnight) {
        // The window always ends, exclusively, at the current hour. With fromMidnight false it
        // covers only the previous hour; for example, a time in hour 10 queries hour 9.
        String startTime = fromMidnight ? Date8Utils.getMidnightHourTime(time) : Date8Utils.getDateHourTime(time.minusHours(1));
        BoolQueryBuilder query = QueryBuilders.boolQuery()
                .filter(QueryBuilders.termsQuery("vehicleId", vids))
                .filter(QueryBuilders.rangeQuery("riskTime").gte(startTime).lt(Date8Utils.getDateHourTime(time)));
        // For each vehicle, the document count is the risk count and a sum sub-aggregation totals
        // the riskLevel values.
        return search("risk", query, terms("vehicleId", InitData.vehicleAggregationSize)
                .subAggregation(AggregationBuilders.sum(RISK_LEVEL).field(RISK_LEVEL)));
    }

    /**
     * 每辆车一条风险预警：风险数量与风险等级之和
     */
    public static List<RiskWarning> getRiskWarningInfo(SearchResponse response, LocalDateTime time) {
        List<RiskWarning> riskWarnings = new ArrayList<>();
        for (Terms.Bucket vehicle : buckets(response.getAggregations().get("vehicleId"))) {
            RiskWarning riskWarning = new RiskWarning();
            riskWarning.setVehicleId(vehicle.getKeyAsString());
            // Every warning gets the hour of time, not the hour of each individual risk.
            riskWarning.setTime(Date8Utils.getValToHour(time));
            riskWarning.setRiskTotal((int) vehicle.getDocCount());
            // For example, three risks with levels 1, 2 and 2 give riskTotal 3 and riskLevelValue
            // 5.
            riskWarning.setRiskLevelValue(sumRiskLevel(vehicle));
            riskWarnings.add(riskWarning);
        }
        return riskWarnings;
    }

    /**
     * 车辆从零点到当前整点的风险事件数，按车辆、企业、事件统计
     */
    public static List<VehicleEvent> queryVehicleEventNum(List<String> vids, LocalDateTime time) {
        // Counts only event ids in InitData.riskEvent, from midnight up to but not including the
        // current hour.
        BoolQueryBuilder query = QueryBuilders.boolQuery()
                .filter(QueryBuilders.termsQuery("vehicleId", vids))
                .filter(QueryBuilders.termsQuery("eventId", InitData.riskEvent))
                .filter(QueryBuilders.rangeQuery("eventTime").gte(Date8Utils.getMidnightHourTime(time))
                        .lt(Date8Utils.getDateHourTime(time)));
        // Three-level aggregation by vehicle, group and event id, so a vehicle seen under two
        // groups yields two records.
        SearchResponse response = search("event", query, terms("vehicleId", InitData.vehicleAggregationSize)
                .subAggregation(terms("groupId", InitData.groupAggregationSize)
                        .subAggregation(terms("eventId", InitData.eventAggregationSize))));
        // Event id to field lookup for VehicleEvent, keyed by the class's simple name.
        Map<String, String> fieldMap = FieldAndEventIdCache.getInstance().get("VehicleEvent");
        List<VehicleEvent> vehicleEvents = new ArrayList<>();
        for (Terms.Bucket vehicle : buckets(response.getAggregations().get("vehicleId"))) {
            for (Terms.Bucket group : buckets(vehicle.getAggregations().get("groupId"))) {
                VehicleEvent vehicleEvent = VehicleEvent.getInstance(vehicle.getKeyAsString(), group.getKeyAsString(),
                        Date8Utils.getMidnightHour(time));
                for (Terms.Bucket event : buckets(group.getAggregations().get("eventId"))) {
                    // Each event bucket's document count is recorded against its id through
                    // fieldMap.
                    vehicleEvent.initEventNum(event.getKeyAsString(), (int) event.getDocCount(), fieldMap);
                }
                // Must follow the loop so the total includes every event count set above.
                vehicleEvent.calculateTotal();
                vehicleEvents.add(vehicleEvent);
            }
        }
        return vehicleEvents;
    }

    /**
     * 企业驾驶员上个月的风险事件数，按企业、驾驶员、事件统计
     */
    public static List<DriverEvent> queryDriverEventNum(List<String> gids, LocalDateTime time) {
        // The month is derived from time, so any time in a month queries the whole previous month.
        LocalDateTime lastMonth = time.minusMonths(1);
        // Same group and month window as the risk query, plus the risk event id filter.
        BoolQueryBuilder query = lastMonthQuery(gids, "eventTime", lastMonth)
                .filter(QueryBuilders.termsQuery("eventId", InitData.riskEvent));
        // Buckets nest groupId, then cardNumberName, then eventId.
        SearchResponse response = search("event", query, driverTerms(terms("eventId", InitData.eventAggregationSize)));
        Map<String, String> fieldMap = FieldAndEventIdCache.getInstance().get("DriverEvent");
        List<DriverEvent> driverEvents = new ArrayList<>();
        for (Terms.Bucket group : buckets(response.getAggregations().get("groupId"))) {
            for (Terms.Bucket driver : buckets(group.getAggregations().get("cardNumberName"))) {
                DriverEvent driverEvent = DriverEvent.getInstance(group.getKeyAsString(), driver.getKeyAsString(),
                        Date8Utils.getValToMonth(lastMonth));
                // Keys are card_name and are split at the first underscore only, so a name
                // containing underscores stays whole. Every key must contain an underscore, or
                // index 1 does not exist.
                String[] cardNumberName = driver.getKeyAsString().split("_", 2);
                driverEvent.setCardNumber(cardNumberName[0]);
                driverEvent.setDriverName(cardNumberName[1]);
                for (Terms.Bucket event : buckets(driver.getAggregations().get("eventId"))) {
                    driverEvent.initEventNum(event.getKeyAsString(), (int) event.getDocCount(), fieldMap);
                }
                driverEvent.calculateTotal();
                driverEvents.add(driverEvent);
            }
        }
        return driverEvents;
    }

    /**
     * 企业驾驶员上个月的风险数量与风险等级之和
     */
    public static List<DriverRisk> queryDriverRiskNum(List<String> gids, LocalDateTime time) {
        LocalDateTime lastMonth = time.minusMonths(1);
        // No event id filter here, so every risk of the groups in last month counts.
        SearchResponse response = search("risk", lastMonthQuery(gids, "riskTime", lastMonth),
                driverTerms(AggregationBuilders.sum(RISK_LEVEL).field(RISK_LEVEL)));
        List<DriverRisk> driverRisks = new ArrayList<>();
        for (Terms.Bucket group : buckets(response.getAggregations().get("groupId"))) {
            for (Terms.Bucket driver : buckets(group.getAggregations().get("cardNumberName"))) {
                DriverRisk driverRisk = new DriverRisk();
                driverRisk.setGroupId(group.getKeyAsString());
                driverRisk.setTime(Date8Utils.getValToMonth(lastMonth));
                driverRisk.setCardNumberName(driver.getKeyAsString());
                // The driver's document count is the number of risks.
                driverRisk.setRiskTotal((int) driver.getDocCount());
                driverRisk.setRiskLevelValue(sumRiskLevel(driver));
                driverRisks.add(driverRisk);
            }
        }
        return driverRisks;
    }

    /**
     * Group filter plus a range from the start to the end of lastMonth, both ends inclusive.
     */
    private static BoolQueryBuilder lastMonthQuery(List<String> gids, String timeField, LocalDateTime lastMonth) {
        return QueryBuilders.boolQuery()
                .filter(QueryBuilders.termsQuery("groupId", gids))
                .filter(QueryBuilders.rangeQuery(timeField).gte(Date8Utils.getStartTimeOfMonth(lastMonth))
                        .lte(Date8Utils.getEndTimeOfMonth(lastMonth)));
    }

    /**
     * 按企业、驾驶员分组，驾驶员下为给定的子聚合
     */
    private static TermsAggregationBuilder driverTerms(AggregationBuilder driverAggregation) {
        // The driver bucket size comes from InitData.driverNameScrollSearchSize.
        return terms("groupId", InitData.groupAggregationSize)
                .subAggregation(terms("cardNumberName", InitData.driverNameScrollSearchSize)
                        .subAggregation(driverAggregation));
    }

    private static TermsAggregationBuilder terms(String field, int size) {
        // The aggregation name equals the field name, which is how callers look up its buckets.
        return AggregationBuilders.terms(field).field(field).size(size);
    }

    private static List<? extends Terms.Bucket> buckets(Terms terms) {
        // Buckets arrive in Elasticsearch's order, which by default is descending document count.
        return terms.getBuckets();
    }

    private static int sumRiskLevel(Terms.Bucket bucket) {
        // Reads the sum sub-aggregation named riskLevel; the int cast truncates the double toward
        // zero.
        Sum sum = bucket.getAggregations().get(RISK_LEVEL);
        return (int) sum.getValue();
    }

    private static SearchResponse search(String index, BoolQueryBuilder query, TermsAggregationBuilder aggregation) {
        // size(0) returns no hits, only aggregations.
        SearchSourceBuilder source = new SearchSourceBuilder().size(0).query(query).aggregation(aggregation);
        try {
            // The index name is InitData.prefix plus event or risk; IO errors become
            // UncheckedIOException.
            return client.search(new SearchRequest(InitData.prefix + index).source(source), RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
