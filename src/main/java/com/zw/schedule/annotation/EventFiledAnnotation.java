/*
 * Runtime field annotation listing the event ids one counter field stands for; a field may map to
 * several ids.
 */
package com.zw.schedule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的事件id
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventFiledAnnotation {
    String[] value();
}
