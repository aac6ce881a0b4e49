/*
 * Lombok data holder for one area row with province, city and county codes, each nullable.
 */
package com.zw.schedule.entity;

import lombok.Data;

/**
 * 区域
 */
@Data
public class AreaBean {
    private Integer provinceCode;
    private Integer cityCode;
    private Integer countyCode;
}
