/*
 * Thin wrappers over the Commons Lang blank checks; areNotBlank is false if any argument is null,
 * empty or whitespace.
 */
package com.zw.schedule.utils;

import org.apache.commons.lang3.StringUtils;

public class StrUtil {

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * 全部不为空白时返回true
     */
    public static boolean areNotBlank(String... strs) {
        return StringUtils.isNoneBlank(strs);
    }
}
