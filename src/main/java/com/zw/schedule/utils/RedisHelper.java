/*
 * Static helpers that read and write strings, hashes and key sets in a chosen Redis database, all
 * through one shared Jedis pool. Spring builds the single instance from redis.host and redis.port,
 * and its constructor fills the static pool, so every static call fails until that bean exists.
 * Each helper borrows a connection, selects the database and hands the connection back through
 * try-with-resources. mget is the exception: it works on a connection the caller owns.
 */
package com.zw.schedule.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * Redis 操作工具，连接池由 Spring 容器按配置创建后供静态方法使用
 */
@Component
public class RedisHelper implements AutoCloseable {
    /**
     * Shared by all static methods and replaced each time the constructor runs.
     */
    private static JedisPool jedisPool;

    public RedisHelper(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        jedisPool = new JedisPool(new JedisPoolConfig(), host, port);
    }

    @Override
    public void close() {
        jedisPool.close();
    }

    /**
     * Selects db on every borrow, so the caller works on the requested database whatever the
     * connection did before. The caller must close the result to give it back to the pool.
     */
    public static Jedis getJedis(int db) {
        Jedis jedis = jedisPool.getResource();
        jedis.select(db);
        return jedis;
    }

    public static void returnResource(Jedis jedis) {
        if (jedis != null) {
            jedis.close();
        }
    }

    public static String get(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.get(key);
        }
    }

    /**
     * 存储并设置过期秒数
     */
    public static void set(String key, int seconds, String value, int db) {
        // SETEX replaces the value and its expiry together; seconds must be positive or Redis
        // rejects the command.
        try (Jedis jedis = getJedis(db)) {
            jedis.setex(key, seconds, value);
        }
    }

    public static void setString(String key, String value, int db) {
        try (Jedis jedis = getJedis(db)) {
            jedis.set(key, value);
        }
    }

    public static boolean exist(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.exists(key);
        }
    }

    /**
     * SCAN 遍历匹配的全部key
     */
    public static Set<String> scanKeys(String pattern, int count, int db) {
        // Loops SCAN until the server returns cursor 0. The set drops keys that SCAN reports more
        // than once, and count only hints at the batch size.
        Set<String> keys = new HashSet<>();
        ScanParams params = new ScanParams().match(pattern).count(count);
        try (Jedis jedis = getJedis(db)) {
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                ScanResult<String> result = jedis.scan(cursor, params);
                keys.addAll(result.getResult());
                cursor = result.getStringCursor();
            } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
        }
        return keys;
    }

    public static Set<String> getKeysByPattern(String pattern, int db) {
        try (Jedis jedis = getJedis(db)) {
            // Uses KEYS, which walks the whole keyspace in one blocking call rather than in cursor
            // batches as scanKeys does.
            return jedis.keys(pattern);
        }
    }

    /**
     * Leaves the connection open, because the caller owns it. Values come back in key order, with
     * null for a missing key.
     */
    public static List<String> mget(String[] keys, Jedis jedis) {
        return jedis.mget(keys);
    }

    /**
     * 读取hash中各字段的值，每个值为JSON数组
     */
    public static Map<String, List<String>> hmget(String key, List<String> fields, int db) {
        Map<String, List<String>> result = new HashMap<>();
        try (Jedis jedis = getJedis(db)) {
            // Redis returns values in field order, so index i pairs fields.get(i) with
            // values.get(i). A stored ["c"] becomes a one-item list.
            List<String> values = jedis.hmget(key, fields.toArray(new String[0]));
            for (int i = 0; i < fields.size(); i++) {
                result.put(fields.get(i), JSON.parseArray(values.get(i), String.class));
            }
        }
        return result;
    }

    public static String buildKey(String... parts) {
        return String.join("_", parts);
    }
}
