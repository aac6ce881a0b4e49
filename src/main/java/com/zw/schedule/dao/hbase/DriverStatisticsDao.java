/*
 * Reads driver card-insert statistics from the HBase table driver_statistics, doing one key-range
 * scan for each card number in a DriverQuery. Each row becomes a DriverStatistics whose properties
 * are set by name from the column qualifiers through a Spring BeanWrapper. Values are passed as
 * strings, and the wrapper converts them to the property types. Rows from all cards are returned
 * in one list, in scan order.
 */
package com.zw.schedule.dao.hbase;

import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverStatistics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 驾驶员插卡统计，行键 证件号_插卡时间毫秒数，每列对应 DriverStatistics 的同名字段
 */
@Repository
public class DriverStatisticsDao {

    @Autowired
    private Connection connection;

    /**
     * @return 查询驾驶员在查询月份内插卡的统计数据
     */
    public List<DriverStatistics> getDriverStatistics(DriverQuery driverQuery) {
        List<DriverStatistics> statistics = new ArrayList<>();
        try (Table table = connection.getTable(TableName.valueOf("driver_statistics"))) {
            for (String cardNumber : driverQuery.getCardNumbers()) {
                // The range is lexicographic over key strings: start is card_startMillis and the
                // exclusive stop is card_endMillis. It matches numeric time order only while both
                // millisecond values have the same digit count.
                Scan scan = new Scan().withStartRow(Bytes.toBytes(cardNumber + "_" + driverQuery.getStartTime()))
                        .withStopRow(Bytes.toBytes(cardNumber + "_" + driverQuery.getEndTime()));
                try (ResultScanner scanner = table.getScanner(scan)) {
                    for (Result result : scanner) {
                        DriverStatistics driverStatistics = new DriverStatistics();
                        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(driverStatistics);
                        for (Cell cell : result.rawCells()) {
                            // Every qualifier must name a writable DriverStatistics property;
                            // otherwise setPropertyValue throws and the whole read fails.
                            wrapper.setPropertyValue(Bytes.toString(CellUtil.cloneQualifier(cell)),
                                    Bytes.toString(CellUtil.cloneValue(cell)));
                        }
                        statistics.add(driverStatistics);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return statistics;
    }
}
