/*
 * Seeds MySQL, Redis, Elasticsearch and HBase with fixture data for the tests and hands out beans
 * from a Spring context built once per JVM. Every entry point calls bean first, because that call
 * does the one-time setup. It loads application.properties, resets the area and risk_event tables,
 * creates the context and then the Elasticsearch client. Redis access goes through RedisHelper,
 * whose static pool exists only after the context has built that bean.
 */
package com.zw.schedule;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.utils.RedisHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;
import org.apache.http.HttpHost;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import redis.clients.jedis.Jedis;

/**
 * Test helper: seeds the live stores and shares one Spring context per JVM, since InitData loads
 * areas and risk events only on the first context refresh. Nothing here is mocked.
 */
public final class StoreSupport {
    /**
     * These are the only event ids seeded into risk_event; the tests use ids outside this list to
     * show those events are not counted.
     */
    public static final String[] RISK_EVENTS = {"6401", "64021", "6502", "6503", "6506", "6507", "176513"};
    public static final String TIME_MAPPING = "{\"type\":\"date\",\"format\":\"yyyy-MM-dd HH:mm:ss\"}";
    private static final Properties PROPERTIES = new Properties();
    private static ClassPathXmlApplicationContext context;
    private static RestHighLevelClient es;

    private StoreSupport() {
    }

    public static synchronized <T> T bean(String name, Class<T> type) {
        // Setup runs only while context is null, and synchronized keeps two threads from seeding
        // twice.
        if (context == null) {
            try (InputStream in = StoreSupport.class.getResourceAsStream("/application.properties")) {
                PROPERTIES.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // A plain DriverManagerDataSource is needed because the context, and its dataSource
            // bean, do not exist yet.
            JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(PROPERTIES.getProperty("jdbc.url"),
                    PROPERTIES.getProperty("jdbc.username"), PROPERTIES.getProperty("jdbc.password")));
            // The rows are replaced before the context is created, so the first refresh reads
            // exactly these.
            jdbc.update("DELETE FROM area");
            jdbc.update("DELETE FROM risk_event");
            String area = "INSERT INTO area (province_code, city_code, county_code) VALUES (?, ?, ?)";
            // One area per level: a bare province, a city in it, a county in that city, and a city
            // of a second province. Nulls mark the missing levels.
            jdbc.update(area, 230000, null, null);
            jdbc.update(area, 230000, 230200, null);
            jdbc.update(area, 230000, 230200, 230202);
            jdbc.update(area, 240000, 240100, null);
            for (String eventId : RISK_EVENTS) {
                jdbc.update("INSERT INTO risk_event (event_id) VALUES (?)", eventId);
            }
            context = new ClassPathXmlApplicationContext("spring/spring-base.xml");
            // Created after the context and read by esIndex, so it stays null until bean has run
            // once.
            es = new RestHighLevelClient(RestClient.builder(new HttpHost(PROPERTIES.getProperty("es.host"),
                    Integer.parseInt(PROPERTIES.getProperty("es.port")), "http")));
        }
        return context.getBean(name, type);
    }

    public static JdbcTemplate jdbc() {
        // Builds a new template on the context's dataSource on every call.
        return new JdbcTemplate(bean("dataSource", DataSource.class));
    }

    /**
     * Empties the Redis database, then writes each key: a string, or a Map as a hash.
     */
    public static void redis(int db, Object... keyValues) {
        // Called only to force the one-time setup, which builds RedisHelper's pool.
        bean("dataSource", DataSource.class);
        try (Jedis jedis = RedisHelper.getJedis(db)) {
            // flushDB clears only the selected database. Arguments alternate key and value, so an
            // odd count throws on i + 1.
            jedis.flushDB();
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = (String) keyValues[i];
                Object value = keyValues[i + 1];
                // Each hash value is JSON-encoded, so a List field reads back as a JSON array
                // through RedisHelper.hmget.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).forEach((field, val) -> jedis.hset(key, (String) field, JSON.toJSONString(val)));
                } else {
                    jedis.set(key, (String) value);
                }
            }
        }
    }

    /**
     * Recreates the index with keyword fields, the given time field and an integer riskLevel, then indexes the documents.
     */
    @SafeVarargs
    public static void esIndex(String index, String timeField, Map<String, String>... docs) throws IOException {
        bean("dataSource", DataSource.class);
        // Dropping the index first removes documents and mappings left by earlier runs.
        if (es.indices().exists(new GetIndexRequest(index), RequestOptions.DEFAULT)) {
            es.indices().delete(new DeleteIndexRequest(index), RequestOptions.DEFAULT);
        }
        // Every string field becomes keyword, so values match and aggregate whole. riskLevel is
        // integer, so its string values are indexed as numbers.
        String mapping = "{\"dynamic_templates\":[{\"strings\":{\"match_mapping_type\":\"string\",\"mapping\":{\"type\":\"keyword\"}}}],"
                + "\"properties\":{\"" + timeField + "\":" + TIME_MAPPING + ",\"riskLevel\":{\"type\":\"integer\"}}}";
        es.indices().create(new CreateIndexRequest(index).mapping(mapping, org.elasticsearch.common.xcontent.XContentType.JSON),
                RequestOptions.DEFAULT);
        // IMMEDIATE refresh makes the documents searchable as soon as the bulk call returns.
        BulkRequest bulk = new BulkRequest().setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE);
        for (Map<String, String> doc : docs) {
            bulk.add(new IndexRequest(index).source(doc));
        }
        es.bulk(bulk, RequestOptions.DEFAULT);
    }

    public static Map<String, String> doc(String... keyValues) {
        Map<String, String> doc = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Pairs alternate key and value; a repeated key keeps its last value.
            doc.put(keyValues[i], keyValues[i + 1]);
        }
        return doc;
    }

    /**
     * Opens an HBase table with family d, creating it when missing.
     */
    public static Table hbaseTable(String name) throws IOException {
        Connection connection = bean("hbaseConnection", Connection.class);
        TableName tableName = TableName.valueOf(name);
        // Admin is closed here. The caller must close the returned Table, while the shared
        // connection stays open.
        try (Admin admin = connection.getAdmin()) {
            if (!admin.tableExists(tableName)) {
                admin.createTable(TableDescriptorBuilder.newBuilder(tableName)
                        .setColumnFamily(ColumnFamilyDescriptorBuilder.of("d")).build());
            }
        }
        return connection.getTable(tableName);
    }

    public static Put put(byte[] row, String... columnValues) {
        Put put = new Put(row);
        for (int i = 0; i < columnValues.length; i += 2) {
            // All columns go into family d, and names and values are encoded with the platform
            // default charset.
            put.addColumn(new byte[]{'d'}, columnValues[i].getBytes(), columnValues[i + 1].getBytes());
        }
        return put;
    }
}
