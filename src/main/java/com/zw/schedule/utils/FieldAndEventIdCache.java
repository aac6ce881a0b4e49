/*
 * Holds one process-wide map from a bean class's simple name to that class's
 * event-id-to-field-name map; it is created lazily on the first getInstance call and filled by
 * InitData at startup.
 */
package com.zw.schedule.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Field名称和事件id集合
 */
public class FieldAndEventIdCache extends HashMap<String, Map<String,String>> {

	private FieldAndEventIdCache() {}
	private static volatile FieldAndEventIdCache instance;
	public static FieldAndEventIdCache getInstance() {
		if(instance == null) {
			synchronized(FieldAndEventIdCache.class) {
				if(instance == null) {
					instance = new FieldAndEventIdCache();
				}
			}
		}
		return instance;
	}
}
