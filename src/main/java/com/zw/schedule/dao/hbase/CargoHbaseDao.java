/*
 * Counts, for a list of vehicle ids, how many were online in a month and how many raised a given
 * alarm type in a time range, using the shared HBase Connection. The online count is one batch
 * exists call on composite row keys in cargo_online. The alarm count does one limited range scan
 * per vehicle in a monthly table, filtered on a column value. Both methods wrap IOException in
 * UncheckedIOException.
 */
package com.zw.schedule.dao.hbase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.CompareOperator;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 货运车辆上线与报警数据
 */
@Repository
public class CargoHbaseDao {
    private static final byte[] FAMILY = Bytes.toBytes("d");
    private static final byte[] TYPE = Bytes.toBytes("type");

    @Autowired
    private Connection connection;

    /**
     * 本月上线车辆数：cargo_online 中存在 企业id + 月初秒数 + 车辆id 行的车辆
     */
    public int getMonthOnlineNum(byte[] groupId, List<byte[]> vids, long monthStartSecond) {
        // The row key is the groupId bytes, then the 8-byte big-endian month start, then the vid
        // bytes. For example, a 4-byte groupId puts 12 bytes before the vid.
        List<Get> gets = new ArrayList<>();
        for (byte[] vid : vids) {
            gets.add(new Get(Bytes.add(groupId, Bytes.toBytes(monthStartSecond), vid)));
        }
        int online = 0;
        try (Table table = connection.getTable(TableName.valueOf("cargo_online"))) {
            // exists returns one boolean per Get, in request order; an empty vids list gives 0.
            for (boolean exist : table.exists(gets)) {
                online += exist ? 1 : 0;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return online;
    }

    /**
     * 时间段内有该类型报警的车辆数（type 1 超速，2 疲劳），报警表按月 cargo_alarm_yyyyMM
     */
    public int getAlarmVehicleNum(List<byte[]> vids, long startSecond, long endSecond, int type, String month) {
        TableName tableName = TableName.valueOf("cargo_alarm_" + month);
        int num = 0;
        try (Admin admin = connection.getAdmin(); Table table = connection.getTable(tableName)) {
            // A missing monthly table counts as no alarms rather than an error.
            if (!admin.tableExists(tableName)) {
                return 0;
            }
            // Matches the cell d:type against the 4-byte int encoding of type; with
            // setFilterIfMissing, rows that lack that column are dropped.
            SingleColumnValueFilter filter = new SingleColumnValueFilter(FAMILY, TYPE,
                    CompareOperator.EQUAL, Bytes.toBytes(type));
            filter.setFilterIfMissing(true);
            for (byte[] vid : vids) {
                // The range runs from vid+start to vid+end, with the stop row inclusive, and is
                // limited to one row, so a vehicle counts once however many alarms it has.
                Scan scan = new Scan().withStartRow(Bytes.add(vid, Bytes.toBytes(startSecond)))
                        .withStopRow(Bytes.add(vid, Bytes.toBytes(endSecond)), true).setFilter(filter).setLimit(1);
                try (ResultScanner scanner = table.getScanner(scan)) {
                    // next() returns null when no matching row lies in the range.
                    num += scanner.next() != null ? 1 : 0;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return num;
    }
}
