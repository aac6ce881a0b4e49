/*
 * Holds one driver's monthly counts of alert-type events for a group, together with driving time,
 * trip count, mileage and stored dimension scores, and derives report values from them. Five
 * dimension methods each weight a subset of the counts against eventTotal and a caller-supplied
 * score. Other methods compute the event rate per hundred units of mileage, average daily driving
 * time, average speed and an overall score built from riskLevelValue, riskTotal and travelMile.
 * getOrgEventList turns the nonzero counts into name/value maps sorted by count in descending
 * order, and getEventInfos writes that list as JSON. Lombok @Data supplies the accessors, and no
 * method here changes a field, so every result depends only on what was set before the call.
 */
package com.zw.schedule.entity;

import com.alibaba.fastjson.JSONObject;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.PrecisionUtils;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月驾驶员基础数据
 *
 */
@Data
public class DriverScoreBase {
    /**
     * 企业id
     */
    private String groupId;
    /**
     * 日期
     */
    private long time;
    /**
     * 卡号
     */
    private String cardNumber;
    /**
     * 姓名
     */
    private String driverName;
    /**
     * 卡号名称
     */
    private String cardNumberName;
    /**
     * 车辆碰撞事件数量
     */
    private int vehicleCrash;
    /**
     * 车道偏移事件数量
     */
    private int leftOffset;
    /**
     * 车道偏移事件数量
     */
    private int rightOffset;
    /**
     * 距离过近事件数量
     */
    private int distance;
    /**
     * 行人碰撞事件数量
     */
    private int pedestrianCollisions;
    /**
     * 频繁变道事件数量
     */
    private int changeLanes;
    /**
     * 道路障碍物事件数量
     */
    private int obstacles;
    /**
     * 急加速事件数量
     */
    private int accelerate;
    /**
     * 急减速事件数量
     */
    private int slowDown;
    /**
     * 急转弯事件数量
     */
    private int turn;
    /**
     * 道路标志超限事件数量
     */
    private int roadMarkTransfinite;
    /**
     * 接打电话事件数量
     */
    private int phone;
    /**
     * 抽烟事件数量
     */
    private int smoke;
    /**
     * 疲劳驾驶事件数量—闭眼
     */
    private int eyeClose;
    /**
     * 疲劳驾驶事件数量—打哈欠
     */
    private int yawning;
    /**
     * 姿态异常事件数量
     */
    private int abnormalPosture;
    /**
     * 分神驾驶事件数量
     */
    private int distractedDriving;
    /**
     * 未检到从业资格证事件数量
     */
    private int inConformityCertificate;
    /**
     * 未检测到驾驶员事件数量
     */
    private int noDriverDetected;
    /**
     * 驾驶员异常事件数量
     */
    private int driverException;
    /**
     * 镜头遮挡事件数量
     */
    private int keepOut;
    /**
     * 红外阻断事件数量
     */
    private int infraredBlocking;
    /**
     * 疲劳驾驶事件数量
     */
    private int fatigueDriving;
    /**
     * 驾驶行为监测功能失效事件数量
     */
    private int driverBehaviorMonitorFailure;
    /**
     * 脱离方向盘事件数量
     */
    private int offWheel;
    /**
     * 不系安全带事件数量
     */
    private int notWearingSeatBelt;
    /**
     * 主/被动安全辅助功能失效事件数量
     */
    private int assistFailure;
    /**
     * 怠速事件数量
     */
    private int idleSpeed;
    /**
     * 异常熄火事件数量
     */
    private int abnormalFlameOut;
    /**
     * 空挡滑行事件数量
     */
    private int neutralTaxiing;
    /**
     * 发动机超转事件数量
     */
    private int engineOverdrive;
    /**
     * 超时驾驶事件数量
     */
    private int timeoutDriving;
    /**
     * 快速穿越事件数量
     */
    private int quickCrossing;
    /**
     * 胎压过高事件数量
     */
    private int highTirePressure;
    /**
     * 胎压过低事件数量
     */
    private int lowTirePressure;
    /**
     * 胎温过高事件数量
     */
    private int highTireTemperature;
    /**
     * 传感器异常事件数量
     */
    private int sensorAnomaly;
    /**
     * 胎压不平衡事件数量
     */
    private int imbalanceTirePressure;
    /**
     * 胎压慢漏气事件数量
     */
    private int slowLeak;
    /**
     * 电池电量低事件数量
     */
    private int lowBattery;
    /**
     * 后方接近事件数量
     */
    private int closeBehind;
    /**
     * 左侧后方接近事件数量
     */
    private int leftRearApproach;
    /**
     * 右侧后方接近事件数量
     */
    private int rightRearApproach;
    /**
     * 左侧盲区报警事件数量
     */
    private int leftBlindAlert;
    /**
     * 右侧盲区报警事件数量
     */
    private int rightBlindAlert;
    /**
     * 不良驾驶行为事件数量
     */
    private int eventTotal;
    /**
     * 车辆风险事件数量
     */
    private int riskTotal;
    /**
     * 车辆风险事件总值
     */
    private int riskLevelValue;
    /**
     * 驾驶时间（毫秒）
     */
    private long travelTime;
    /**
     * 驾驶次数
     */
    private int travelTimes;
    /**
     * 行驶里程
     */
    private double travelMile;
    /**
     * 清醒度（得分）
     */
    private double lucidity;
    /**
     * 警惕性（得分）
     */
    private double vigilance;
    /**
     * 专注度（得分）
     */
    private double focus;
    /**
     * 意识度（得分）
     */
    private double consciousness;
    /**
     * 平稳性（得分）
     */
    private double stationarity;

    /**
     * 获取清醒值
     *
     * @param score 出现不良驾驶行为频率最高
     */
    public double getLucidityVal(double score) {
        // Lucidity weighs the four fatigue-type counts (yawning, eye closing, fatigue and overtime
        // driving) by score × 4. That product and eventTotal, as a double, go to
        // PrecisionUtils.div, and 100 minus the returned value goes to isMinusDefaultZero.
        // Example: score 0.5 and a count sum of 4 give a numerator of 8.0 against a divisor of
        // 20.0 when eventTotal is 20.
        return PrecisionUtils.isMinusDefaultZero(100 -
                PrecisionUtils.div(score * 4 * (this.yawning + this.eyeClose + this.fatigueDriving + this.timeoutDriving), this.eventTotal * 1.0));
    }

    /**
     * 获取警惕值
     *
     * @param score 出现不良驾驶行为频率最高
     */
    public double getVigilanceVal(double score) {
        // Uses the same scheme as lucidity with weight 4, over the crash, close-distance,
        // pedestrian and obstacle counts.
        return PrecisionUtils.isMinusDefaultZero(100 -
                PrecisionUtils.div(score * 4 * (this.vehicleCrash + this.distance + this.pedestrianCollisions + this.obstacles), this.eventTotal * 1.0));
    }

    /**
     * 获取专注值
     *
     * @param score 出现不良驾驶行为频率最高
     */
    public double getFocusVal(double score) {
        // Focus uses weight 6 over six in-cab behaviour counts, including the monitor-failure
        // count.
        return PrecisionUtils.isMinusDefaultZero(100 -
                PrecisionUtils.div(score * 6 * (this.smoke + this.phone + this.abnormalPosture + this.distractedDriving + this.driverException + this.driverBehaviorMonitorFailure), this.eventTotal * 1.0));
    }

    /**
     * 获取意识值
     *
     * @param score 出现不良驾驶行为频率最高
     */
    public double getConsciousnessVal(double score) {
        // Consciousness uses weight 7 over seven counts: certificate, road-sign limit, lens
        // blocking, infrared blocking, missing driver, hands off wheel and seat belt.
        return PrecisionUtils.isMinusDefaultZero(100 - PrecisionUtils.div(score * 7 * (this.inConformityCertificate + this.roadMarkTransfinite + this.keepOut + this.infraredBlocking + this.noDriverDetected + this.offWheel + this.notWearingSeatBelt), this.eventTotal * 1.0));
    }

    /**
     * 获取平稳值
     *
     * @param score 出现不良驾驶行为频率最高
     */
    public double getStationarityVal(double score) {
        // Stationarity uses weight 7 over the lane offsets, lane changes, quick crossing and harsh
        // acceleration, braking and turning. The idle, engine, tire, battery and rear or
        // blind-spot counts feed none of the five dimensions.
        return PrecisionUtils.isMinusDefaultZero(100 - PrecisionUtils.div(score * 7 * (this.leftOffset + this.rightOffset + this.changeLanes + this.quickCrossing + this.accelerate + this.slowDown + this.turn), this.eventTotal * 1.0));
    }

    /**
     * 百公里不良驾驶行为
     *
     * @return double
     */
    public Double getHundredMileBadBehaviorVal() {
        // Passes eventTotal × 100 and travelMile to div. For example, 12 events over a mileage of
        // 400 pass 1200.0 and 400.0.
        return PrecisionUtils.div(this.eventTotal * 100.0, this.travelMile);
    }

    /**
     * 平均每日驾驶时长
     *
     * @return {@link String}
     */
    public String getDayOfDriverTimeVal(LocalDateTime lastMonthTime) {
        // Zero mileage, not zero travel time, is the test for "no driving". In that case the
        // method returns the dashed placeholder instead of a formatted duration.
        if (this.travelMile == 0D) {
            return "-小时-分-秒";
        }
        // 驾驶时间按该月天数平均
        long count = travelTime / Date8Utils.getMonthDays(lastMonthTime);
        // Long integer division drops the remainder. For example, 31,000,000 ms in a 31-day month
        // gives 1,000,000 ms per day, which formatDuring then renders.
        return Date8Utils.formatDuring(count);
    }

    /**
     * 平均每日驾驶时长
     *
     * @param lastMonthTime 统计月份中的时间
     * @param totalDriver   驾驶员总数
     * @return {@link String}
     */
    public String getDayOfDriverTimeVal(LocalDateTime lastMonthTime, int totalDriver) {
        // Checking totalDriver first keeps a zero driver count out of the divisor below. Zero
        // mileage gives the same placeholder as the single-driver overload.
        if (totalDriver == 0 || this.travelMile == 0D) {
            return "-小时-分-秒";
        }
        // 驾驶时间按该月天数和驾驶员数平均
        long count = travelTime / (Date8Utils.getMonthDays(lastMonthTime) * totalDriver);
        // Example: 9,000,000 ms in a 30-day month with 3 drivers gives 9,000,000 / 90 = 100,000 ms
        // per driver per day before formatting.
        return Date8Utils.formatDuring(count);
    }

    /**
     * 平均车速
     *
     * @return {@link Double}
     */
    public Double getAverageSpeedVal() {
        // travelTime is in milliseconds, so mileage × 3,600,000 divided by it gives mileage per
        // hour. For example, a mileage of 60 over 3,600,000 ms passes 216,000,000.0 and
        // 3,600,000.0.
        return PrecisionUtils.div(this.travelMile * 3600 * 1000, this.travelTime * 1.0);
    }

    /**
     * 获取当前驾驶员当前得分
     *
     * @return {@link Double}
     */
    public Double getScoreVal() {
        // Zero mileage yields 0 rather than 100, and it also keeps travelMile out of the divisor
        // below.
        if (this.travelMile == 0D) {
            return 0D;
        }
        // Normalizes the risk value by both risk count and mileage. For example, riskLevelValue
        // 30, riskTotal 10 and travelMile 5 pass 3000.0 and 50.0 to div, and the score is 100
        // minus the returned value.
        Double result = 100 - PrecisionUtils.div(this.riskLevelValue * 100D, this.riskTotal * this.travelMile);
        // Any result below zero is clamped to 0.
        result = result < 0 ? 0 : result;
        return result;
    }

    /**
     * 获取月度事件信息
     *
     * @return {@link String}
     */
    public String getEventInfos() {
        // The list is rebuilt on every call, so the JSON always reflects the counts at the time of
        // the call.
        List<Map<String, String>> resultList = getOrgEventList();
        // fastjson writes a JSON array of objects whose "name" and "value" entries are both
        // strings, for example "value":"5". The array is empty when every count is zero.
        return JSONObject.toJSONString(resultList);
    }

    /**
     * 获取月组织事件列表
     *
     * @return {@link List}<{@link Map}<{@link String}, {@link String}>>
     */
    public List<Map<String, String>> getOrgEventList() {
        // 初始化结果
        List<Map<String, String>> resultList = new ArrayList<>();
        // 车辆碰撞
        initResult(resultList, getEventMap(EventRankEn.VEHICLE_CRASH, vehicleCrash));
        // Each call reads one count field. The order of these calls decides the order among equal
        // counts, because List.sort is stable.
        initResult(resultList, getEventMap(EventRankEn.LEFT_OFFSET, leftOffset));
        initResult(resultList, getEventMap(EventRankEn.RIGHT_OFFSET, rightOffset));
        initResult(resultList, getEventMap(EventRankEn.DISTANCE, distance));
        initResult(resultList, getEventMap(EventRankEn.PEDESTRIAN_COLLISIONS, pedestrianCollisions));
        initResult(resultList, getEventMap(EventRankEn.CHANGE_LANES, changeLanes));
        // 道路障碍物
        initResult(resultList, getEventMap(EventRankEn.OBSTACLES, obstacles));
        // 急加速
        initResult(resultList, getEventMap(EventRankEn.ACCELERATE, accelerate));
        initResult(resultList, getEventMap(EventRankEn.SLOW_DOWN, slowDown));
        // 急转弯
        initResult(resultList, getEventMap(EventRankEn.TURN, turn));
        // 道路标志超限
        initResult(resultList, getEventMap(EventRankEn.ROAD_MARK_TRANSFINITE, roadMarkTransfinite));
        // 接打电话
        initResult(resultList, getEventMap(EventRankEn.PHONE, phone));
        // 抽烟
        initResult(resultList, getEventMap(EventRankEn.SMOKE, smoke));
        initResult(resultList, getEventMap(EventRankEn.EYE_CLOSE, eyeClose));
        initResult(resultList, getEventMap(EventRankEn.YAWNING, yawning));
        initResult(resultList, getEventMap(EventRankEn.ABNORMAL_POSTURE, abnormalPosture));
        initResult(resultList, getEventMap(EventRankEn.DISTRACTED_DRIVING, distractedDriving));
        // 未检到从业资格证
        initResult(resultList, getEventMap(EventRankEn.IN_CONFORMITY_CERTIFICATE, inConformityCertificate));
        // 未检测到驾驶员
        initResult(resultList, getEventMap(EventRankEn.NO_DRIVER_DETECTED, noDriverDetected));
        // 镜头遮挡
        initResult(resultList, getEventMap(EventRankEn.KEEP_OUT, keepOut));
        // 红外阻断
        initResult(resultList, getEventMap(EventRankEn.INFRARED_BLOCKING, infraredBlocking));
        // 疲劳驾驶
        initResult(resultList, getEventMap(EventRankEn.FATIGUE_DRIVING, fatigueDriving));
        // 驾驶行为监测功能失效
        initResult(resultList, getEventMap(EventRankEn.DRIVER_BEHAVIOR_MONITOR_FAILURE, driverBehaviorMonitorFailure));
        // 驾驶员异常
        initResult(resultList, getEventMap(EventRankEn.DRIVER_EXCEPTION, driverException));
        // OFF_WHEEL
        initResult(resultList, getEventMap(EventRankEn.OFF_WHEEL, offWheel));
        // The counts from here down, such as assistFailure and the tire and blind-spot counts,
        // appear in the list even though no dimension score uses them.
        initResult(resultList, getEventMap(EventRankEn.NOT_WEARING_SEAT_BELT, notWearingSeatBelt));
        initResult(resultList, getEventMap(EventRankEn.ASSIST_FAILURE, assistFailure));
        initResult(resultList, getEventMap(EventRankEn.IDLE_SPEED, idleSpeed));
        initResult(resultList, getEventMap(EventRankEn.ABNORMAL_FLAME_OUT, abnormalFlameOut));
        initResult(resultList, getEventMap(EventRankEn.NEUTRAL_TAXIING, neutralTaxiing));
        initResult(resultList, getEventMap(EventRankEn.ENGINE_OVERDRIVE, engineOverdrive));
        initResult(resultList, getEventMap(EventRankEn.TIMEOUT_DRIVING, timeoutDriving));
        initResult(resultList, getEventMap(EventRankEn.QUICK_CROSSING, quickCrossing));
        initResult(resultList, getEventMap(EventRankEn.HIGH_TIRE_PRESSURE, highTirePressure));
        initResult(resultList, getEventMap(EventRankEn.LOW_TIRE_PRESSURE, lowTirePressure));
        initResult(resultList, getEventMap(EventRankEn.HIGH_TIRE_TEMPERATURE, highTireTemperature));
        initResult(resultList, getEventMap(EventRankEn.SENSOR_ANOMALY, sensorAnomaly));
        initResult(resultList, getEventMap(EventRankEn.IMBALANCE_TIRE_PRESSURE, imbalanceTirePressure));
        initResult(resultList, getEventMap(EventRankEn.SLOW_LEAK, slowLeak));
        initResult(resultList, getEventMap(EventRankEn.LOW_BATTERY, lowBattery));
        initResult(resultList, getEventMap(EventRankEn.CLOSE_BEHIND, closeBehind));
        initResult(resultList, getEventMap(EventRankEn.LEFT_REAR_APPROACH, leftRearApproach));
        initResult(resultList, getEventMap(EventRankEn.RIGHT_REAR_APPROACH, rightRearApproach));
        initResult(resultList, getEventMap(EventRankEn.LEFT_BLIND_ALERT, leftBlindAlert));
        initResult(resultList, getEventMap(EventRankEn.RIGHT_BLIND_ALERT, rightBlindAlert));
        // 降序处理
        resultList.sort((o1, o2) -> (new Integer(o2.get("value"))).compareTo(new Integer(o1.get("value"))));
        // The sort above parses each value back to an Integer, so "12" ranks above "9", which a
        // plain string comparison would not do.
        return resultList;
    }

    /**
     * Keeps a map only when its parsed count is nonzero, so events that never occurred are dropped
     * from the report. Negative counts still pass this check.
     */
    private void initResult(List<Map<String, String>> resultList, Map<String, String> map) {
        if (Integer.parseInt(map.get("value")) != 0) {
            resultList.add(map);
        }
    }

    /**
     * 获取事件数据
     *
     * @param event 事件
     * @param value 事件数量
     * @return {@link Map}<{@link String}, {@link String}>
     */
    private Map<String, String> getEventMap(EventRankEn event, int value) {
        // Creates a fresh HashMap for each event so list entries share no state.
        Map<String, String> map = new HashMap<>();
        // The display name comes from the enum constant's getEventName.
        map.put("name", event.getEventName());
        // Stores the count as its decimal string, which initResult and the sort later parse back
        // to an integer.
        map.put("value", value + "");
        return map;
    }
}
