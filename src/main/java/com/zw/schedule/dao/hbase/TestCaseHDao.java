/*
 * Scans the whole HBase table risk_data and returns the d:data column of every row as strings, as
 * a check that the HBase connection works.
 */
package com.zw.schedule.dao.hbase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * HBase 环境检查
 */
@Repository
public class TestCaseHDao {
    private static final byte[] FAMILY = Bytes.toBytes("d");
    private static final byte[] DATA = Bytes.toBytes("data");

    @Autowired
    private Connection connection;

    /**
     * @return risk_data 表的 data 列数据
     */
    public List<String> getRiskData() {
        List<String> datas = new ArrayList<>();
        try (Table table = connection.getTable(TableName.valueOf("risk_data"));
             ResultScanner scanner = table.getScanner(new Scan().addColumn(FAMILY, DATA))) {
            for (Result result : scanner) {
                // Values are collected in row-key order.
                datas.add(Bytes.toString(result.getValue(FAMILY, DATA)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return datas;
    }
}
