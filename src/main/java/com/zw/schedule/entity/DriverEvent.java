/*
 * Holds one driver's alarm and event counts for a group and a time, with one int counter per alarm
 * type. Each counter carries an EventFiledAnnotation listing the event codes that belong to it. A
 * caller builds a record with getInstance, feeds it counts with initEventNum, and then calls
 * calculateTotal to fill eventTotal. Lombok's @Data supplies the accessors used here, and
 * @Component makes Spring register a bean of this class. Records made by getInstance are separate
 * objects built with new, not that bean.
 */
package com.zw.schedule.entity;

import com.zw.schedule.annotation.EventClassAnnotation;
import com.zw.schedule.annotation.EventFiledAnnotation;
import com.zw.schedule.utils.Reflections;

import java.util.Map;

import lombok.Data;
import org.springframework.stereotype.Component;

/**
 * @ClassName DriverEvent
 * @Description 驾驶员事件
 */
@EventClassAnnotation
@Component
@Data
public class DriverEvent {
    /**
     * Together with cardNumberName and time, this is set only through getInstance or the generated
     * setter. It is not part of the total computed below.
     */
    private String groupId;
    /**
     * 日期
     */
    private long time;
    /**
     * 驾驶员证件号，驾驶员唯一身份
     */
    private String cardNumber;

    /**
     * 驾驶员名字，中文名字
     */
    private String driverName;

    /**
     * 驾驶员姓名（里面包含了证件号信息）
     */
    private String cardNumberName;
    /**
     * 车辆碰撞侧翻报警数量
     */
    @EventFiledAnnotation({"6401","126401","136401","146401","156401","166401","176401","186401"})
    private int vehicleCrash;
    /**
     * 车道偏离报警数量(向左)
     */
    @EventFiledAnnotation({"64021","1264021","1364021","1464021","1564021","1664021","1764021","1864021"})
    private int leftOffset;
    /**
     * 车道偏离报警数量(向右)
     */
    @EventFiledAnnotation({"64022","1264022","1364022","1464022","1564022","1664022","1764022","1864022"})
    private int rightOffset;
    /**
     * 车距过近报警数量
     */
    @EventFiledAnnotation({"6403","126403","136403","146403","156403","166403","176403","186403"})
    private int distance;
    /**
     * 行人碰撞报警数量
     */
    @EventFiledAnnotation({"6404","126404","136404","146404","156404","166404","176404","186404"})
    private int pedestrianCollisions;
    /**
     * 频繁变道报警数量
     */
    @EventFiledAnnotation({"6405","126405","136405","146405","156405","166405","176405","186405"})
    private int changeLanes;
    /**
     * 道路标志识别报警数量（障碍物数据）
     */
    @EventFiledAnnotation({"126407","136407","146407","156407","176407","186407"})
    private int obstacles;
    /**
     * 急加速报警数量
     */
    @EventFiledAnnotation({"64081","1264081","1464081"})
    private int accelerate;
    /**
     * 急减速报警数量
     */
    @EventFiledAnnotation({"64082","1264082","1464082"})
    private int slowDown;
    /**
     * 急转弯报警数量
     */
    @EventFiledAnnotation({"64083","1264083","1464083"})
    private int turn;
    /**
     * 道路标志超限报警数量
     */
    @EventFiledAnnotation({"6409","126409","136409","146409","156409","166409","176409","186409"})
    private int roadMarkTransfinite;
    /**
     * 接打电话事件数量
     */
    @EventFiledAnnotation({"6502","126502","136502","146502","156502","166502","176502","186502"})
    private int phone;
    /**
     * 抽烟事件数量
     */
    @EventFiledAnnotation({"126503","6503","146503","136503","156503","166503","176503","186503"})
    private int smoke;

    /**
     * 疲劳驾驶（闭眼）事件数量
     */
    @EventFiledAnnotation({"6506"})
    private int eyeClose;

    /**
     * 疲劳驾驶（打哈欠）事件数量
     */
    @EventFiledAnnotation({"6507"})
    private int yawning;

    /**
     * 不规范姿势事件数量
     */
    @EventFiledAnnotation({"6508","126508","146508","176504"})
    private int abnormalPosture;

    /**
     * 分心驾驶事件数量
     */
    @EventFiledAnnotation({"136508","156505","166508","186508"})
    private int distractedDriving;

    /**
     * 人证不一致报警数量
     */
    @EventFiledAnnotation({"6509","126515","136515","126516","136516","146516","156516","186516","186514","166515","176516"})
    private int inConformityCertificate;

    /**
     * 驾驶员未检测到报警数
     */
    @EventFiledAnnotation({"6510","126510","136511","146510","176505"})
    private int noDriverDetected;

    /**
     * 人为遮挡摄像头人脸
     */
    @EventFiledAnnotation({"136510","156504","166504","186504"})
    private int driverException;
    /**
     * 人为阻挡报警
     */
    @EventFiledAnnotation({"6511","166516","176509"})
    private int keepOut;
    /**
     * 红外阻断报警
     */
    @EventFiledAnnotation({"6512","176508"})
    private int infraredBlocking;
    /**
     * 疲劳报警
     */
    @EventFiledAnnotation({"126513","136513","146513","156513","176513","186513","166513"})
    private int fatigueDriving;
    /**
     * 驾驶行为监测功能故障统计
     */
    @EventFiledAnnotation({"126514","146514"})
    private int driverBehaviorMonitorFailure;
    /**
     * 离岗报警
     */
    @EventFiledAnnotation({"126517","146517","176517"})
    private int offWheel;
    /**
     * 未系安全带
     */
    @EventFiledAnnotation({"126518","176506"})
    private int notWearingSeatBelt;
    /**
     * 主动安全功能故障
     */
    @EventFiledAnnotation({"126519","146410","176507"})
    private int assistFailure;
    /**
     * 未熄火怠速
     */
    @EventFiledAnnotation({"127001","147001"})
    private int idleSpeed;
    /**
     * 异常熄火
     */
    @EventFiledAnnotation({"127002","147002"})
    private int abnormalFlameOut;
    /**
     * 空挡滑行
     */
    @EventFiledAnnotation({"127003","147003"})
    private int neutralTaxiing;
    /**
     * 发动机超转
     */
    @EventFiledAnnotation({"127004","147004"})
    private int engineOverdrive;
    /**
     * 超时驾驶
     */
    @EventFiledAnnotation({"176514","166514"})
    private int timeoutDriving;
    /**
     * 快速变道
     */
    @EventFiledAnnotation({"166410"})
    private int quickCrossing;
    /**
     * (胎压)气压过高
     */
    @EventFiledAnnotation({"126601","146601","156601"})
    private int highTirePressure;
    /**
     * (胎压)气压过低
     */
    @EventFiledAnnotation({"126602","146602","156602"})
    private int lowTirePressure;
    /**
     * (胎压)温度过高
     */
    @EventFiledAnnotation({"126603","146603","156603"})
    private int highTireTemperature;
    /**
     * (胎压)传感器异常
     */
    @EventFiledAnnotation({"126604","146604","156604"})
    private int sensorAnomaly;
    /**
     * (胎压)胎压、胎温不平衡
     */
    @EventFiledAnnotation({"126605","146605","156605"})
    private int imbalanceTirePressure;
    /**
     * (胎压)慢漏气
     */
    @EventFiledAnnotation({"126606","146606","156606"})
    private int slowLeak;
    /**
     * (胎压)电池电压低
     */
    @EventFiledAnnotation({"126607","146607","156607"})
    private int lowBattery;
    /**
     * 前车太近报警
     */
    @EventFiledAnnotation({"126701","146701","156701","166701","176701","186701"})
    private int closeBehind;
    /**
     * 左侧后方接近报警
     */
    @EventFiledAnnotation({"126702","146702","156702","166702","176702","186702"})
    private int leftRearApproach;
    /**
     * 右侧后方接近报警
     */
    @EventFiledAnnotation({"126703","146703","156703","166703","176703","186703"})
    private int rightRearApproach;
    /**
     * 左侧盲区报警
     */
    @EventFiledAnnotation({"176704"})
    private int leftBlindAlert;
    /**
     * 右侧盲区报警
     */
    @EventFiledAnnotation({"176705"})
    private int rightBlindAlert;
    /**
     * 事件总数
     */
    private int eventTotal;

    /**
     * 事件总数计算
     */
    public void calculateTotal() {
        // Adds every annotated counter field, all forty-five of them, and leaves out groupId, time
        // and the name fields. For example, with phone at 3, smoke at 2 and all other counters at
        // 0, eventTotal becomes 5. The total is not kept in step with the counters, so this must
        // run after the last initEventNum call, or a later count will be missing from it. The sum
        // uses plain int arithmetic, so a total beyond Integer.MAX_VALUE wraps silently to a
        // negative number.
        this.eventTotal = this.vehicleCrash+this.leftOffset+this.rightOffset+this.distance+this.pedestrianCollisions+this.changeLanes+this.obstacles
                +this.accelerate+this.slowDown+this.turn+this.roadMarkTransfinite+this.phone+this.smoke+this.eyeClose+this.yawning+this.abnormalPosture
                +this.distractedDriving+this.inConformityCertificate+this.noDriverDetected+this.driverException+
                this.keepOut+this.infraredBlocking+this.fatigueDriving+this.driverBehaviorMonitorFailure+this.offWheel+this.notWearingSeatBelt
                +this.assistFailure+this.idleSpeed+this.abnormalFlameOut+this.neutralTaxiing+this.engineOverdrive+this.timeoutDriving+this.quickCrossing
                +this.highTirePressure+this.lowTirePressure+this.highTireTemperature+this.sensorAnomaly+this.imbalanceTirePressure+this.slowLeak+this.lowBattery+this.closeBehind
                +this.leftRearApproach+this.rightRearApproach+this.leftBlindAlert+this.rightBlindAlert;
    }

    /**
     * 返回当前class实例
     */
    public static DriverEvent getInstance(String groupId, String cardNumberName, long time){
        // A fresh object per call means every counter starts at the int default of 0. Repeated
        // calls never share counts with each other or with the Spring bean.
        DriverEvent driverEvent = new DriverEvent();
        // Only these three identifying fields are filled here. cardNumber and driverName stay null
        // until their setters are called.
        driverEvent.setGroupId(groupId);
        driverEvent.setCardNumberName(cardNumberName);
        driverEvent.setTime(time);
        return driverEvent;
    }

    /**
     * 初始化驾驶数据
     */
    public void initEventNum(String eventId,int total, Map<String, String> fieldMap){
        // The map is expected to use event ids as keys and field names as values. For example, if
        // it maps "6502" to "phone", a call with "6502" and 3 passes "phone" and 3 on to the next
        // line. For an id the map lacks, standard Map implementations return null here. What then
        // happens depends on Reflections.addValIfPresent.
        String fieldName = fieldMap.get(eventId);
        // Passing this makes the reflective update act on this record rather than on any other
        // DriverEvent. Whether the count is added to the field's current value or replaces it is
        // decided inside addValIfPresent. That decides what happens when two event ids map to the
        // same field, such as "6502" and "126502" both listed on phone.
        Reflections.addValIfPresent(fieldName, total, this);
    }
}
