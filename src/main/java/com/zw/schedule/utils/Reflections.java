/*
 * Adds an int to a named field of an object by reflection, and does nothing when the name is null
 * or the field is missing.
 */
package com.zw.schedule.utils;

import java.lang.reflect.Field;

public class Reflections {

    /**
     * 给目标对象名为fieldName的int字段加上val；名称为空或不存在时不做处理
     */
    public static void addValIfPresent(String fieldName, int val, Object target) {
        if (fieldName == null) {
            return;
        }
        try {
            // getDeclaredField sees only fields declared on the target's own class, not inherited
            // ones.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setInt(target, field.getInt(target) + val);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 字段不存在时忽略
        }
    }
}
