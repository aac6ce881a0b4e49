/*
 * Holds, for one vehicle at one time, counts of 45 kinds of events, along with a group id and a
 * running total. getInstance builds an instance that carries only its identifying fields.
 * initEventNum is then called once per event id with a count: the id is looked up in a
 * caller-supplied map to get a counter field name, and that name, the count and the instance are
 * passed to Reflections.addValIfPresent. Each counter field carries an EventFiledAnnotation that
 * lists the event id strings tied to it. calculateTotal sums every counter into total, so it must
 * run after the last counter update for total to agree with them; equals, hashCode and toString
 * all cover every field, total included.
 */
package com.zw.schedule.entity;

import com.zw.schedule.annotation.EventClassAnnotation;
import com.zw.schedule.annotation.EventFiledAnnotation;
import com.zw.schedule.utils.Reflections;

import java.io.Serializable;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 车辆总事件
 *
 */
@EventClassAnnotation
@Component
public class VehicleEvent implements Serializable {

    /**
     * Identifies the vehicle; it is set by getInstance or setVehicleId, and equals, hashCode and
     * toString handle a null value without failing.
     */
    private String vehicleId;
    /**
     * Time stamp given at creation by getInstance; because it is a long, hashCode has to fold its
     * two 32-bit halves into one int.
     */
    private long time;
    /**
     * Like every counter below, this int starts at zero in a new instance, and its annotation ties
     * a list of event id strings to it; eight ids are listed here.
     */
    @EventFiledAnnotation({
            "6401","126401",
            "136401",
            "146401",
            "156401",
            "166401",
            "176401",
            "186401"
    })
    private int vehicleCrash;
    /**
     * The first two ids share a source line but are still separate array elements, so eight ids
     * are attached here as well.
     */
    @EventFiledAnnotation({
            "64021","1264021",
            "1364021",
            "1464021",
            "1564021",
            "1664021",
            "1764021",
            "1864021"
    })
    private int leftOffset;
    /**
     * Eight ids, one per line, attached to this counter.
     */
    @EventFiledAnnotation({
            "64022",
            "1264022",
            "1364022",
            "1464022",
            "1564022",
            "1664022",
            "1764022",
            "1864022"
    })
    private int rightOffset;
    /**
     * distance, pedestrianCollisions and changeLanes each attach eight ids.
     */
    @EventFiledAnnotation({
            "6403",
            "126403",
            "136403",
            "146403",
            "156403",
            "166403",
            "176403",
            "186403"
    })
    private int distance;
    @EventFiledAnnotation({
            "6404",
            "126404",
            "136404",
            "146404",
            "156404",
            "166404",
            "176404",
            "186404"
    })
    private int pedestrianCollisions;
    @EventFiledAnnotation({
            "6405",
            "126405",
            "136405",
            "146405",
            "156405",
            "166405",
            "176405",
            "186405"
    })
    private int changeLanes;
    /**
     * Only six ids are attached here, against eight for the counters above.
     */
    @EventFiledAnnotation(
            {
                    "126407",
                    "136407",
                    "146407",
                    "156407",
                    "176407",
                    "186407"
            }
    )
    private int obstacles;
    /**
     * accelerate, slowDown and turn attach three ids each, the smallest lists among the lane and
     * vehicle counters.
     */
    @EventFiledAnnotation({
            "64081",
            "1264081",
            "1464081"
    })
    private int accelerate;
    @EventFiledAnnotation(
            {
                    "64082",
                    "1264082",
                    "1464082"
            }
    )
    private int slowDown;
    @EventFiledAnnotation({
            "64083",
            "1264083",
            "1464083"
    })
    private int turn;
    /**
     * roadMarkTransfinite and phone each attach eight ids.
     */
    @EventFiledAnnotation({
            "6409",
            "126409",
            "136409",
            "146409",
            "156409",
            "166409",
            "176409",
            "186409"
    })
    private int roadMarkTransfinite;
    @EventFiledAnnotation({
            "6502",
            "126502",
            "136502",
            "146502",
            "156502",
            "166502",
            "176502",
            "186502"
    })
    private int phone;
    /**
     * The ids are written in a different order from the neighbouring lists, but eight ids are
     * attached, as for phone.
     */
    @EventFiledAnnotation({
            "126503",
            "6503",
            "146503",
            "136503",
            "156503",
            "166503",
            "176503",
            "186503"
    })
    private int smoke;
    /**
     * A single string is Java shorthand for a one-element array value, so eyeClose and yawning
     * each attach exactly one id.
     */
    @EventFiledAnnotation("6506")
    private int eyeClose;
    @EventFiledAnnotation("6507")
    private int yawning;
    /**
     * abnormalPosture attaches four ids.
     */
    @EventFiledAnnotation(
            {
                    "6508",
                    "126508",
                    "146508",
                    "176504"
            }
    )
    private int abnormalPosture;
    /**
     * distractedDriving attaches four ids.
     */
    @EventFiledAnnotation({
            "136508",
            "156505",
            "166508",
            "186508"
    })
    private int distractedDriving;
    /**
     * Eleven ids are attached here, the longest list of any counter in the class.
     */
    @EventFiledAnnotation({
            "6509",
            "126515",
            "136515",
            "126516",
            "136516",
            "146516",
            "156516",
            "186516",
            "186514",
            "166515",
            "176516"
    })
    private int inConformityCertificate;
    /**
     * noDriverDetected attaches five ids, and driverException below attaches four.
     */
    @EventFiledAnnotation({
            "6510",
            "126510",
            "136511",
            "146510",
            "176505"
    })
    private int noDriverDetected;
    @EventFiledAnnotation({
            "136510",
            "156504",
            "166504",
            "186504"
    })
    private int driverException;
    /**
     * keepOut attaches three ids, and infraredBlocking below attaches two.
     */
    @EventFiledAnnotation({
            "6511",
            "166516",
            "176509"
    })
    private int keepOut;
    @EventFiledAnnotation({
            "6512",
            "176508"
    })
    private int infraredBlocking;

    /**
     * Seven ids are attached to fatigueDriving.
     */
    @EventFiledAnnotation({
            "126513",
            "136513",
            "146513",
            "156513",
            "176513",
            "186513",
            "166513"
    })
    private int fatigueDriving;
    /**
     * driverBehaviorMonitorFailure attaches two ids; offWheel, notWearingSeatBelt and
     * assistFailure below attach three, two and three.
     */
    @EventFiledAnnotation({
            "126514",
            "146514"
    })
    private int driverBehaviorMonitorFailure;
    @EventFiledAnnotation({
            "126517",
            "146517",
            "176517"
    })
    private int offWheel;
    @EventFiledAnnotation({
            "126518",
            "176506"
    })
    private int notWearingSeatBelt;
    @EventFiledAnnotation({
            "126519",
            "146410",
            "176507"
    })
    private int assistFailure;
    /**
     * idleSpeed, abnormalFlameOut, neutralTaxiing and engineOverdrive each attach two ids.
     */
    @EventFiledAnnotation({
            "127001",
            "147001"
    })
    private int idleSpeed;
    @EventFiledAnnotation({
            "127002",
            "147002"
    })
    private int abnormalFlameOut;
    @EventFiledAnnotation({
            "127003",
            "147003"
    })
    private int neutralTaxiing;
    @EventFiledAnnotation({
            "127004",
            "147004"
    })
    private int engineOverdrive;
    /**
     * Two ids attached; the closing brace and parenthesis share a line, which does not change the
     * array.
     */
    @EventFiledAnnotation(
            {
                    "176514",
                    "166514"
            })
    private int timeoutDriving;
    /**
     * One id written inside braces, which is the same as the single-string form used for eyeClose.
     */
    @EventFiledAnnotation({
            "166410"
    })
    private int quickCrossing;
    /**
     * The seven counters from here through lowBattery each attach three ids.
     */
    @EventFiledAnnotation({
            "126601",
            "146601",
            "156601"
    })
    private int highTirePressure;
    @EventFiledAnnotation({
            "126602",
            "146602",
            "156602"
    })
    private int lowTirePressure;
    @EventFiledAnnotation({
            "126603",
            "146603",
            "156603"
    })
    private int highTireTemperature;
    @EventFiledAnnotation({
            "126604",
            "146604",
            "156604"
    })
    private int sensorAnomaly;
    @EventFiledAnnotation({
            "126605",
            "146605",
            "156605"
    })
    private int imbalanceTirePressure;
    @EventFiledAnnotation({
            "126606",
            "146606",
            "156606"
    })
    private int slowLeak;
    @EventFiledAnnotation({
            "126607",
            "146607",
            "156607"
    })
    private int lowBattery;
    /**
     * closeBehind, leftRearApproach and rightRearApproach each attach six ids.
     */
    @EventFiledAnnotation({
            "126701",
            "146701",
            "156701",
            "166701",
            "176701",
            "186701"
    })
    private int closeBehind;
    @EventFiledAnnotation({
            "126702",
            "146702",
            "156702",
            "166702",
            "176702",
            "186702"
    })
    private int leftRearApproach;
    @EventFiledAnnotation({
            "126703",
            "146703",
            "156703",
            "166703",
            "176703",
            "186703"
    })
    private int rightRearApproach;
    /**
     * leftBlindAlert and rightBlindAlert each attach a single id.
     */
    @EventFiledAnnotation("176704")
    private int leftBlindAlert;
    @EventFiledAnnotation("176705")
    private int rightBlindAlert;
    
    /**
     * Group id stored as given by getInstance or setGroupId; it takes part in equals, hashCode and
     * toString but not in the total.
     */
    private String groupId;
    /**
     * Holds the sum computed by the last call to calculateTotal, or any value stored by setTotal;
     * changing a counter does not refresh it.
     */
    private int total;

    /**
     * Overwrites total with the plain int sum of the 45 counter fields, leaving out vehicleId,
     * time and groupId. For example, vehicleCrash 2, phone 3 and every other counter 0 give a
     * total of 5. A new counter field must be added here as well as to equals, hashCode and
     * toString, or total will leave it out.
     */
    public void  calculateTotal(){
       // The addition is done in int arithmetic, so a sum past Integer.MAX_VALUE wraps to a
       // negative number without any error.
       this.total = this.vehicleCrash+
        this.leftOffset+
        this.rightOffset+
        this.distance+
        this.pedestrianCollisions+
        this.changeLanes+
        this.obstacles+
        this.accelerate+
        this.slowDown+
        this.turn+
        this.roadMarkTransfinite+
        this.phone+
        this.smoke+
        this.eyeClose+
        this.yawning+
        this.abnormalPosture+
        this.distractedDriving+
        this.inConformityCertificate+
        this.noDriverDetected+
        this.driverException+
        this.keepOut+
        this.infraredBlocking+
        this.fatigueDriving+
        this.driverBehaviorMonitorFailure+
        this.offWheel+
        this.notWearingSeatBelt+
        this.assistFailure+
        this.idleSpeed+
        this.abnormalFlameOut+
        this.neutralTaxiing+
        this.engineOverdrive+
        this.timeoutDriving+
        this.quickCrossing+
        this.highTirePressure+
        this.lowTirePressure+
        this.highTireTemperature+
        this.sensorAnomaly+
        this.imbalanceTirePressure+
        this.slowLeak+
        this.lowBattery+
        this.closeBehind+
        this.leftRearApproach+
        this.rightRearApproach+
        this.leftBlindAlert+
        this.rightBlindAlert;
    }

    /**
     * Records the count for one event id: the id is resolved to a field name through fieldMap, and
     * the name, the count and this instance are handed to the reflection helper. It does not touch
     * total, so calculateTotal is needed after the last call.
     */
    public void initEventNum(String eventId, int total, Map<String, String> fieldMap) {
        // fieldMap must be non-null, or this line throws NullPointerException. For a standard Map
        // such as HashMap, an eventId with no entry yields null, and that null is passed on
        // unchanged.
        String filedName = fieldMap.get(eventId);
        // The parameter named total is the count for this one event id, not this object's total
        // field. The helper's result, if any, is not checked here.
        Reflections.addValIfPresent(filedName, total, this);
    }

    /**
     * Builds a new instance with plain construction and fills only the three identifying fields;
     * the arguments are stored as given, nulls included.
     */
    public static VehicleEvent getInstance(String vehicleId, String groupId, long time) {
        // A fresh object means every counter and total start at Java's int default of zero, so a
        // later calculateTotal sums only what has been set since.
        VehicleEvent vehicleEvent = new VehicleEvent();
        vehicleEvent.vehicleId = vehicleId;
        vehicleEvent.groupId = groupId;
        vehicleEvent.time = time;
        return vehicleEvent;
    }


    /**
     * equals, hashCode and toString read fields through these getters, so a subclass that
     * overrides a getter changes what those three methods see.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    public long getTime() {
        return time;
    }

    public int getVehicleCrash() {
        return vehicleCrash;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public int getDistance() {
        return distance;
    }

    public int getPedestrianCollisions() {
        return pedestrianCollisions;
    }

    public int getChangeLanes() {
        return changeLanes;
    }

    public int getObstacles() {
        return obstacles;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public int getSlowDown() {
        return slowDown;
    }

    public int getTurn() {
        return turn;
    }

    public int getRoadMarkTransfinite() {
        return roadMarkTransfinite;
    }

    public int getPhone() {
        return phone;
    }

    public int getSmoke() {
        return smoke;
    }

    public int getEyeClose() {
        return eyeClose;
    }

    public int getYawning() {
        return yawning;
    }

    public int getAbnormalPosture() {
        return abnormalPosture;
    }

    public int getDistractedDriving() {
        return distractedDriving;
    }

    public int getInConformityCertificate() {
        return inConformityCertificate;
    }

    public int getNoDriverDetected() {
        return noDriverDetected;
    }

    public int getDriverException() {
        return driverException;
    }

    public int getKeepOut() {
        return keepOut;
    }

    public int getInfraredBlocking() {
        return infraredBlocking;
    }

    public int getFatigueDriving() {
        return fatigueDriving;
    }

    public int getDriverBehaviorMonitorFailure() {
        return driverBehaviorMonitorFailure;
    }

    public int getOffWheel() {
        return offWheel;
    }

    public int getNotWearingSeatBelt() {
        return notWearingSeatBelt;
    }

    public int getAssistFailure() {
        return assistFailure;
    }

    public int getIdleSpeed() {
        return idleSpeed;
    }

    public int getAbnormalFlameOut() {
        return abnormalFlameOut;
    }

    public int getNeutralTaxiing() {
        return neutralTaxiing;
    }

    public int getEngineOverdrive() {
        return engineOverdrive;
    }

    public int getTimeoutDriving() {
        return timeoutDriving;
    }

    public int getQuickCrossing() {
        return quickCrossing;
    }

    public int getHighTirePressure() {
        return highTirePressure;
    }

    public int getLowTirePressure() {
        return lowTirePressure;
    }

    public int getHighTireTemperature() {
        return highTireTemperature;
    }

    public int getSensorAnomaly() {
        return sensorAnomaly;
    }

    public int getImbalanceTirePressure() {
        return imbalanceTirePressure;
    }

    public int getSlowLeak() {
        return slowLeak;
    }

    public int getLowBattery() {
        return lowBattery;
    }

    public int getCloseBehind() {
        return closeBehind;
    }

    public int getLeftRearApproach() {
        return leftRearApproach;
    }

    public int getRightRearApproach() {
        return rightRearApproach;
    }

    public int getLeftBlindAlert() {
        return leftBlindAlert;
    }

    public int getRightBlindAlert() {
        return rightBlindAlert;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the stored value without recomputing it, so an instance from getInstance reads 0
     * here until calculateTotal or setTotal runs.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Changing any field that hashCode uses while the instance is held in a hash-based collection
     * changes its hash, and the collection may then fail to find it.
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Counter setters replace the value outright and leave total as it was.
     */
    public void setVehicleCrash(int vehicleCrash) {
        this.vehicleCrash = vehicleCrash;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPedestrianCollisions(int pedestrianCollisions) {
        this.pedestrianCollisions = pedestrianCollisions;
    }

    public void setChangeLanes(int changeLanes) {
        this.changeLanes = changeLanes;
    }

    public void setObstacles(int obstacles) {
        this.obstacles = obstacles;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public void setSlowDown(int slowDown) {
        this.slowDown = slowDown;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setRoadMarkTransfinite(int roadMarkTransfinite) {
        this.roadMarkTransfinite = roadMarkTransfinite;
    }

    public void setPhone(int phone) {
        this.phone = phone;
    }

    public void setSmoke(int smoke) {
        this.smoke = smoke;
    }

    public void setEyeClose(int eyeClose) {
        this.eyeClose = eyeClose;
    }

    public void setYawning(int yawning) {
        this.yawning = yawning;
    }

    public void setAbnormalPosture(int abnormalPosture) {
        this.abnormalPosture = abnormalPosture;
    }

    public void setDistractedDriving(int distractedDriving) {
        this.distractedDriving = distractedDriving;
    }

    public void setInConformityCertificate(int inConformityCertificate) {
        this.inConformityCertificate = inConformityCertificate;
    }

    public void setNoDriverDetected(int noDriverDetected) {
        this.noDriverDetected = noDriverDetected;
    }

    public void setDriverException(int driverException) {
        this.driverException = driverException;
    }

    public void setKeepOut(int keepOut) {
        this.keepOut = keepOut;
    }

    public void setInfraredBlocking(int infraredBlocking) {
        this.infraredBlocking = infraredBlocking;
    }

    public void setFatigueDriving(int fatigueDriving) {
        this.fatigueDriving = fatigueDriving;
    }

    public void setDriverBehaviorMonitorFailure(int driverBehaviorMonitorFailure) {
        this.driverBehaviorMonitorFailure = driverBehaviorMonitorFailure;
    }

    public void setOffWheel(int offWheel) {
        this.offWheel = offWheel;
    }

    public void setNotWearingSeatBelt(int notWearingSeatBelt) {
        this.notWearingSeatBelt = notWearingSeatBelt;
    }

    public void setAssistFailure(int assistFailure) {
        this.assistFailure = assistFailure;
    }

    public void setIdleSpeed(int idleSpeed) {
        this.idleSpeed = idleSpeed;
    }

    public void setAbnormalFlameOut(int abnormalFlameOut) {
        this.abnormalFlameOut = abnormalFlameOut;
    }

    public void setNeutralTaxiing(int neutralTaxiing) {
        this.neutralTaxiing = neutralTaxiing;
    }

    public void setEngineOverdrive(int engineOverdrive) {
        this.engineOverdrive = engineOverdrive;
    }

    public void setTimeoutDriving(int timeoutDriving) {
        this.timeoutDriving = timeoutDriving;
    }

    public void setQuickCrossing(int quickCrossing) {
        this.quickCrossing = quickCrossing;
    }

    public void setHighTirePressure(int highTirePressure) {
        this.highTirePressure = highTirePressure;
    }

    public void setLowTirePressure(int lowTirePressure) {
        this.lowTirePressure = lowTirePressure;
    }

    public void setHighTireTemperature(int highTireTemperature) {
        this.highTireTemperature = highTireTemperature;
    }

    public void setSensorAnomaly(int sensorAnomaly) {
        this.sensorAnomaly = sensorAnomaly;
    }

    public void setImbalanceTirePressure(int imbalanceTirePressure) {
        this.imbalanceTirePressure = imbalanceTirePressure;
    }

    public void setSlowLeak(int slowLeak) {
        this.slowLeak = slowLeak;
    }

    public void setLowBattery(int lowBattery) {
        this.lowBattery = lowBattery;
    }

    public void setCloseBehind(int closeBehind) {
        this.closeBehind = closeBehind;
    }

    public void setLeftRearApproach(int leftRearApproach) {
        this.leftRearApproach = leftRearApproach;
    }

    public void setRightRearApproach(int rightRearApproach) {
        this.rightRearApproach = rightRearApproach;
    }

    public void setLeftBlindAlert(int leftBlindAlert) {
        this.leftBlindAlert = leftBlindAlert;
    }

    public void setRightBlindAlert(int rightBlindAlert) {
        this.rightBlindAlert = rightBlindAlert;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Accepts any value, even one that disagrees with the counters; the next calculateTotal
     * overwrites it.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Two instances are equal only when vehicleId, time, groupId, total and all 45 counters match.
     * Because total is compared, an instance whose total has been computed is unequal to an
     * otherwise identical one whose total has not.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is always equal, which skips the field checks.
        if (o == this) return true;
        // null and objects of other types fail here, since instanceof is false for null.
        if (!(o instanceof VehicleEvent)) return false;
        VehicleEvent other = (VehicleEvent) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse a plain VehicleEvent and equality stays symmetric in both directions.
        if (!other.canEqual(this)) return false;
        Object thisVehicleId = getVehicleId();
        Object otherVehicleId = other.getVehicleId();
        // Null-safe comparison: two null ids count as equal, and a null on only one side makes the
        // objects unequal.
        if (thisVehicleId == null ? otherVehicleId != null : !thisVehicleId.equals(otherVehicleId)) return false;
        // time is compared as an exact long value; the counters that follow are compared as exact
        // ints.
        if (getTime() != other.getTime()) return false;
        if (getVehicleCrash() != other.getVehicleCrash()) return false;
        if (getLeftOffset() != other.getLeftOffset()) return false;
        if (getRightOffset() != other.getRightOffset()) return false;
        if (getDistance() != other.getDistance()) return false;
        if (getPedestrianCollisions() != other.getPedestrianCollisions()) return false;
        if (getChangeLanes() != other.getChangeLanes()) return false;
        if (getObstacles() != other.getObstacles()) return false;
        if (getAccelerate() != other.getAccelerate()) return false;
        if (getSlowDown() != other.getSlowDown()) return false;
        if (getTurn() != other.getTurn()) return false;
        if (getRoadMarkTransfinite() != other.getRoadMarkTransfinite()) return false;
        if (getPhone() != other.getPhone()) return false;
        if (getSmoke() != other.getSmoke()) return false;
        if (getEyeClose() != other.getEyeClose()) return false;
        if (getYawning() != other.getYawning()) return false;
        if (getAbnormalPosture() != other.getAbnormalPosture()) return false;
        if (getDistractedDriving() != other.getDistractedDriving()) return false;
        if (getInConformityCertificate() != other.getInConformityCertificate()) return false;
        if (getNoDriverDetected() != other.getNoDriverDetected()) return false;
        if (getDriverException() != other.getDriverException()) return false;
        if (getKeepOut() != other.getKeepOut()) return false;
        if (getInfraredBlocking() != other.getInfraredBlocking()) return false;
        if (getFatigueDriving() != other.getFatigueDriving()) return false;
        if (getDriverBehaviorMonitorFailure() != other.getDriverBehaviorMonitorFailure()) return false;
        if (getOffWheel() != other.getOffWheel()) return false;
        if (getNotWearingSeatBelt() != other.getNotWearingSeatBelt()) return false;
        if (getAssistFailure() != other.getAssistFailure()) return false;
        if (getIdleSpeed() != other.getIdleSpeed()) return false;
        if (getAbnormalFlameOut() != other.getAbnormalFlameOut()) return false;
        if (getNeutralTaxiing() != other.getNeutralTaxiing()) return false;
        if (getEngineOverdrive() != other.getEngineOverdrive()) return false;
        if (getTimeoutDriving() != other.getTimeoutDriving()) return false;
        if (getQuickCrossing() != other.getQuickCrossing()) return false;
        if (getHighTirePressure() != other.getHighTirePressure()) return false;
        if (getLowTirePressure() != other.getLowTirePressure()) return false;
        if (getHighTireTemperature() != other.getHighTireTemperature()) return false;
        if (getSensorAnomaly() != other.getSensorAnomaly()) return false;
        if (getImbalanceTirePressure() != other.getImbalanceTirePressure()) return false;
        if (getSlowLeak() != other.getSlowLeak()) return false;
        if (getLowBattery() != other.getLowBattery()) return false;
        if (getCloseBehind() != other.getCloseBehind()) return false;
        if (getLeftRearApproach() != other.getLeftRearApproach()) return false;
        if (getRightRearApproach() != other.getRightRearApproach()) return false;
        if (getLeftBlindAlert() != other.getLeftBlindAlert()) return false;
        if (getRightBlindAlert() != other.getRightBlindAlert()) return false;
        Object thisGroupId = getGroupId();
        Object otherGroupId = other.getGroupId();
        // groupId uses the same null-safe rule as vehicleId.
        if (thisGroupId == null ? otherGroupId != null : !thisGroupId.equals(otherGroupId)) return false;
        // total is the last field checked; reaching the return means every field matched.
        if (getTotal() != other.getTotal()) return false;
        return true;
    }

    /**
     * Returns true for any VehicleEvent, including subclasses; a subclass that adds fields would
     * override it to restrict equality to its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VehicleEvent;
    }

    /**
     * Combines the same fields that equals compares, in the same order, so equal instances give
     * equal hashes. Each step multiplies the running result by 59 and adds the next field's value,
     * and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object vehicleId = getVehicleId();
        // A null id adds 43 instead of a hash. Example: starting from 1 with a null vehicleId
        // gives 1*59+43 = 102, and a time of 0 then gives 102*59+0 = 6018.
        result = result * PRIME + (vehicleId == null ? 43 : vehicleId.hashCode());
        final long time = getTime();
        // The shift binds tighter than xor, so the high 32 bits are xored into the low 32 and the
        // cast keeps the low half. For example, time 1 gives 0 ^ 1 = 1.
        result = result * PRIME + (int) (time >>> 32 ^ time);
        result = result * PRIME + getVehicleCrash();
        result = result * PRIME + getLeftOffset();
        result = result * PRIME + getRightOffset();
        result = result * PRIME + getDistance();
        result = result * PRIME + getPedestrianCollisions();
        result = result * PRIME + getChangeLanes();
        result = result * PRIME + getObstacles();
        result = result * PRIME + getAccelerate();
        result = result * PRIME + getSlowDown();
        result = result * PRIME + getTurn();
        result = result * PRIME + getRoadMarkTransfinite();
        result = result * PRIME + getPhone();
        result = result * PRIME + getSmoke();
        result = result * PRIME + getEyeClose();
        result = result * PRIME + getYawning();
        result = result * PRIME + getAbnormalPosture();
        result = result * PRIME + getDistractedDriving();
        result = result * PRIME + getInConformityCertificate();
        result = result * PRIME + getNoDriverDetected();
        result = result * PRIME + getDriverException();
        result = result * PRIME + getKeepOut();
        result = result * PRIME + getInfraredBlocking();
        result = result * PRIME + getFatigueDriving();
        result = result * PRIME + getDriverBehaviorMonitorFailure();
        result = result * PRIME + getOffWheel();
        result = result * PRIME + getNotWearingSeatBelt();
        result = result * PRIME + getAssistFailure();
        result = result * PRIME + getIdleSpeed();
        result = result * PRIME + getAbnormalFlameOut();
        result = result * PRIME + getNeutralTaxiing();
        result = result * PRIME + getEngineOverdrive();
        result = result * PRIME + getTimeoutDriving();
        result = result * PRIME + getQuickCrossing();
        result = result * PRIME + getHighTirePressure();
        result = result * PRIME + getLowTirePressure();
        result = result * PRIME + getHighTireTemperature();
        result = result * PRIME + getSensorAnomaly();
        result = result * PRIME + getImbalanceTirePressure();
        result = result * PRIME + getSlowLeak();
        result = result * PRIME + getLowBattery();
        result = result * PRIME + getCloseBehind();
        result = result * PRIME + getLeftRearApproach();
        result = result * PRIME + getRightRearApproach();
        result = result * PRIME + getLeftBlindAlert();
        result = result * PRIME + getRightBlindAlert();
        Object groupId = getGroupId();
        // groupId follows the same null rule, adding 43 when it is null.
        result = result * PRIME + (groupId == null ? 43 : groupId.hashCode());
        // total goes in last, matching its place in equals.
        result = result * PRIME + getTotal();
        return result;
    }

    @Override
    public String toString() {
        // Prints every field through its getter in declaration order as name=value pairs; string
        // concatenation shows a null id as the text null, and a new field appears here only if it
        // is added by hand.
        return "VehicleEvent(vehicleId=" + getVehicleId() + ", time=" + getTime() + ", vehicleCrash=" + getVehicleCrash() + ", leftOffset=" + getLeftOffset() + ", rightOffset=" + getRightOffset() + ", distance=" + getDistance() + ", pedestrianCollisions=" + getPedestrianCollisions() + ", changeLanes=" + getChangeLanes() + ", obstacles=" + getObstacles() + ", accelerate=" + getAccelerate() + ", slowDown=" + getSlowDown() + ", turn=" + getTurn() + ", roadMarkTransfinite=" + getRoadMarkTransfinite() + ", phone=" + getPhone() + ", smoke=" + getSmoke() + ", eyeClose=" + getEyeClose() + ", yawning=" + getYawning() + ", abnormalPosture=" + getAbnormalPosture() + ", distractedDriving=" + getDistractedDriving() + ", inConformityCertificate=" + getInConformityCertificate() + ", noDriverDetected=" + getNoDriverDetected() + ", driverException=" + getDriverException() + ", keepOut=" + getKeepOut() + ", infraredBlocking=" + getInfraredBlocking() + ", fatigueDriving=" + getFatigueDriving() + ", driverBehaviorMonitorFailure=" + getDriverBehaviorMonitorFailure() + ", offWheel=" + getOffWheel() + ", notWearingSeatBelt=" + getNotWearingSeatBelt() + ", assistFailure=" + getAssistFailure() + ", idleSpeed=" + getIdleSpeed() + ", abnormalFlameOut=" + getAbnormalFlameOut() + ", neutralTaxiing=" + getNeutralTaxiing() + ", engineOverdrive=" + getEngineOverdrive() + ", timeoutDriving=" + getTimeoutDriving() + ", quickCrossing=" + getQuickCrossing() + ", highTirePressure=" + getHighTirePressure() + ", lowTirePressure=" + getLowTirePressure() + ", highTireTemperature=" + getHighTireTemperature() + ", sensorAnomaly=" + getSensorAnomaly() + ", imbalanceTirePressure=" + getImbalanceTirePressure() + ", slowLeak=" + getSlowLeak() + ", lowBattery=" + getLowBattery() + ", closeBehind=" + getCloseBehind() + ", leftRearApproach=" + getLeftRearApproach() + ", rightRearApproach=" + getRightRearApproach() + ", leftBlindAlert=" + getLeftBlindAlert() + ", rightBlindAlert=" + getRightBlindAlert() + ", groupId=" + getGroupId() + ", total=" + getTotal() + ")";
    }
}
