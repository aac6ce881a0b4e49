/*
 * Fixed set of event types for the driver event ranking, each carrying its Chinese display name.
 * Declaration order is the ordinal order that values() and compareTo follow.
 */
package com.zw.schedule.entity;

/**
 * 驾驶员事件排行的事件名称
 */
public enum EventRankEn {
    /**
     * Reordering or inserting constants changes ordinal() and values() order, so anything that
     * depends on position shifts with it.
     */
    VEHICLE_CRASH("车辆碰撞"),
    LEFT_OFFSET("车道偏移(向左)"),
    RIGHT_OFFSET("车道偏移(向右)"),
    DISTANCE("距离过近"),
    PEDESTRIAN_COLLISIONS("行人碰撞"),
    CHANGE_LANES("频繁变道"),
    OBSTACLES("道路障碍物"),
    ACCELERATE("急加速"),
    SLOW_DOWN("急减速"),
    TURN("急转弯"),
    ROAD_MARK_TRANSFINITE("道路标志超限"),
    PHONE("接打电话"),
    SMOKE("抽烟"),
    EYE_CLOSE("疲劳驾驶—闭眼"),
    YAWNING("疲劳驾驶—打哈欠"),
    ABNORMAL_POSTURE("姿态异常"),
    DISTRACTED_DRIVING("分神驾驶"),
    IN_CONFORMITY_CERTIFICATE("未检到从业资格证"),
    NO_DRIVER_DETECTED("未检测到驾驶员"),
    KEEP_OUT("镜头遮挡"),
    INFRARED_BLOCKING("红外阻断"),
    FATIGUE_DRIVING("疲劳驾驶"),
    DRIVER_BEHAVIOR_MONITOR_FAILURE("驾驶行为监测功能失效"),
    DRIVER_EXCEPTION("驾驶员异常"),
    OFF_WHEEL("脱离方向盘"),
    NOT_WEARING_SEAT_BELT("不系安全带"),
    ASSIST_FAILURE("主/被动安全辅助功能失效"),
    IDLE_SPEED("怠速"),
    ABNORMAL_FLAME_OUT("异常熄火"),
    NEUTRAL_TAXIING("空挡滑行"),
    ENGINE_OVERDRIVE("发动机超转"),
    TIMEOUT_DRIVING("超时驾驶"),
    QUICK_CROSSING("快速穿越"),
    HIGH_TIRE_PRESSURE("胎压过高"),
    LOW_TIRE_PRESSURE("胎压过低"),
    HIGH_TIRE_TEMPERATURE("胎温过高"),
    SENSOR_ANOMALY("传感器异常"),
    IMBALANCE_TIRE_PRESSURE("胎压不平衡"),
    SLOW_LEAK("胎压慢漏气"),
    LOW_BATTERY("电池电量低"),
    CLOSE_BEHIND("后方接近"),
    LEFT_REAR_APPROACH("左侧后方接近"),
    RIGHT_REAR_APPROACH("右侧后方接近"),
    LEFT_BLIND_ALERT("左侧盲区报警"),
    RIGHT_BLIND_ALERT("右侧盲区报警");

    /**
     * Set once per constant by the constructor and never changed.
     */
    private final String eventName;

    EventRankEn(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Returns the exact display text, including full-width parentheses and dashes.
     */
    public String getEventName() {
        return eventName;
    }
}
