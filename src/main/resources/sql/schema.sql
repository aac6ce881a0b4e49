-- Schema of the schedule database (MariaDB/MySQL); loaded by stubs/start-hosts.sh.

CREATE TABLE IF NOT EXISTS area (
    id INT AUTO_INCREMENT PRIMARY KEY,
    province_code INT,
    city_code INT,
    county_code INT
);

CREATE TABLE IF NOT EXISTS risk_event (
    event_id VARCHAR(16) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS ic_card_driver (
    card_number VARCHAR(64) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS cargo_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    vehicle_id VARCHAR(36) NOT NULL,
    group_id VARCHAR(36) NOT NULL,
    type INT NOT NULL,
    create_time DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS cargo_month_report (
    group_id VARCHAR(36) NOT NULL,
    group_name VARCHAR(128),
    time INT NOT NULL,
    vehicle_total INT,
    add_number INT,
    delete_number INT,
    nerver_online_number INT,
    speed_number INT,
    tired_number INT,
    online_rate FLOAT,
    speed_rate FLOAT,
    tired_rate FLOAT,
    PRIMARY KEY (group_id, time)
);

CREATE TABLE IF NOT EXISTS risk_warning (
    id INT AUTO_INCREMENT PRIMARY KEY,
    vehicle_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    risk_total INT,
    risk_level_value INT
);

CREATE TABLE IF NOT EXISTS vehicle_event (
    vehicle_id VARCHAR(36) NOT NULL,
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    vehicle_crash INT NOT NULL DEFAULT 0,
    left_offset INT NOT NULL DEFAULT 0,
    right_offset INT NOT NULL DEFAULT 0,
    distance INT NOT NULL DEFAULT 0,
    pedestrian_collisions INT NOT NULL DEFAULT 0,
    change_lanes INT NOT NULL DEFAULT 0,
    obstacles INT NOT NULL DEFAULT 0,
    accelerate INT NOT NULL DEFAULT 0,
    slow_down INT NOT NULL DEFAULT 0,
    turn INT NOT NULL DEFAULT 0,
    road_mark_transfinite INT NOT NULL DEFAULT 0,
    phone INT NOT NULL DEFAULT 0,
    smoke INT NOT NULL DEFAULT 0,
    eye_close INT NOT NULL DEFAULT 0,
    yawning INT NOT NULL DEFAULT 0,
    abnormal_posture INT NOT NULL DEFAULT 0,
    distracted_driving INT NOT NULL DEFAULT 0,
    in_conformity_certificate INT NOT NULL DEFAULT 0,
    no_driver_detected INT NOT NULL DEFAULT 0,
    driver_exception INT NOT NULL DEFAULT 0,
    keep_out INT NOT NULL DEFAULT 0,
    infrared_blocking INT NOT NULL DEFAULT 0,
    fatigue_driving INT NOT NULL DEFAULT 0,
    driver_behavior_monitor_failure INT NOT NULL DEFAULT 0,
    off_wheel INT NOT NULL DEFAULT 0,
    not_wearing_seat_belt INT NOT NULL DEFAULT 0,
    assist_failure INT NOT NULL DEFAULT 0,
    idle_speed INT NOT NULL DEFAULT 0,
    abnormal_flame_out INT NOT NULL DEFAULT 0,
    neutral_taxiing INT NOT NULL DEFAULT 0,
    engine_overdrive INT NOT NULL DEFAULT 0,
    timeout_driving INT NOT NULL DEFAULT 0,
    quick_crossing INT NOT NULL DEFAULT 0,
    high_tire_pressure INT NOT NULL DEFAULT 0,
    low_tire_pressure INT NOT NULL DEFAULT 0,
    high_tire_temperature INT NOT NULL DEFAULT 0,
    sensor_anomaly INT NOT NULL DEFAULT 0,
    imbalance_tire_pressure INT NOT NULL DEFAULT 0,
    slow_leak INT NOT NULL DEFAULT 0,
    low_battery INT NOT NULL DEFAULT 0,
    close_behind INT NOT NULL DEFAULT 0,
    left_rear_approach INT NOT NULL DEFAULT 0,
    right_rear_approach INT NOT NULL DEFAULT 0,
    left_blind_alert INT NOT NULL DEFAULT 0,
    right_blind_alert INT NOT NULL DEFAULT 0,
    total INT NOT NULL DEFAULT 0,
    PRIMARY KEY (vehicle_id, group_id, time)
);

CREATE TABLE IF NOT EXISTS driver_event (
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    card_number VARCHAR(64),
    driver_name VARCHAR(64),
    card_number_name VARCHAR(128) NOT NULL,
    vehicle_crash INT NOT NULL DEFAULT 0,
    left_offset INT NOT NULL DEFAULT 0,
    right_offset INT NOT NULL DEFAULT 0,
    distance INT NOT NULL DEFAULT 0,
    pedestrian_collisions INT NOT NULL DEFAULT 0,
    change_lanes INT NOT NULL DEFAULT 0,
    obstacles INT NOT NULL DEFAULT 0,
    accelerate INT NOT NULL DEFAULT 0,
    slow_down INT NOT NULL DEFAULT 0,
    turn INT NOT NULL DEFAULT 0,
    road_mark_transfinite INT NOT NULL DEFAULT 0,
    phone INT NOT NULL DEFAULT 0,
    smoke INT NOT NULL DEFAULT 0,
    eye_close INT NOT NULL DEFAULT 0,
    yawning INT NOT NULL DEFAULT 0,
    abnormal_posture INT NOT NULL DEFAULT 0,
    distracted_driving INT NOT NULL DEFAULT 0,
    in_conformity_certificate INT NOT NULL DEFAULT 0,
    no_driver_detected INT NOT NULL DEFAULT 0,
    driver_exception INT NOT NULL DEFAULT 0,
    keep_out INT NOT NULL DEFAULT 0,
    infrared_blocking INT NOT NULL DEFAULT 0,
    fatigue_driving INT NOT NULL DEFAULT 0,
    driver_behavior_monitor_failure INT NOT NULL DEFAULT 0,
    off_wheel INT NOT NULL DEFAULT 0,
    not_wearing_seat_belt INT NOT NULL DEFAULT 0,
    assist_failure INT NOT NULL DEFAULT 0,
    idle_speed INT NOT NULL DEFAULT 0,
    abnormal_flame_out INT NOT NULL DEFAULT 0,
    neutral_taxiing INT NOT NULL DEFAULT 0,
    engine_overdrive INT NOT NULL DEFAULT 0,
    timeout_driving INT NOT NULL DEFAULT 0,
    quick_crossing INT NOT NULL DEFAULT 0,
    high_tire_pressure INT NOT NULL DEFAULT 0,
    low_tire_pressure INT NOT NULL DEFAULT 0,
    high_tire_temperature INT NOT NULL DEFAULT 0,
    sensor_anomaly INT NOT NULL DEFAULT 0,
    imbalance_tire_pressure INT NOT NULL DEFAULT 0,
    slow_leak INT NOT NULL DEFAULT 0,
    low_battery INT NOT NULL DEFAULT 0,
    close_behind INT NOT NULL DEFAULT 0,
    left_rear_approach INT NOT NULL DEFAULT 0,
    right_rear_approach INT NOT NULL DEFAULT 0,
    left_blind_alert INT NOT NULL DEFAULT 0,
    right_blind_alert INT NOT NULL DEFAULT 0,
    event_total INT NOT NULL DEFAULT 0,
    PRIMARY KEY (group_id, card_number_name, time)
);

CREATE TABLE IF NOT EXISTS driver_risk (
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    card_number_name VARCHAR(128) NOT NULL,
    risk_total INT,
    risk_level_value INT,
    PRIMARY KEY (group_id, card_number_name, time)
);

CREATE TABLE IF NOT EXISTS driver_travel (
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    card_number VARCHAR(64),
    driver_name VARCHAR(64),
    card_number_name VARCHAR(128) NOT NULL,
    travel_time BIGINT,
    travel_times INT,
    travel_mile DOUBLE,
    PRIMARY KEY (group_id, card_number_name, time)
);

CREATE TABLE IF NOT EXISTS driver_score (
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    card_number VARCHAR(64),
    driver_name VARCHAR(64),
    card_number_name VARCHAR(128) NOT NULL,
    lucidity DOUBLE,
    vigilance DOUBLE,
    focus DOUBLE,
    consciousness DOUBLE,
    stationarity DOUBLE,
    score DOUBLE,
    event_infos TEXT,
    average_speed DOUBLE,
    hundred_mile_bad_behavior DOUBLE,
    day_of_driver_time VARCHAR(32),
    PRIMARY KEY (group_id, card_number_name, time)
);

CREATE TABLE IF NOT EXISTS group_driver_score (
    group_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    lucidity DOUBLE,
    vigilance DOUBLE,
    focus DOUBLE,
    consciousness DOUBLE,
    stationarity DOUBLE,
    score DOUBLE,
    event_infos TEXT,
    average_speed DOUBLE,
    hundred_mile_bad_behavior DOUBLE,
    day_of_driver_time VARCHAR(32),
    PRIMARY KEY (group_id, time)
);
