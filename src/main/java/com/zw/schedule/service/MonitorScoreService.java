package com.zw.schedule.service;

import org.springframework.stereotype.Service;

/**
 * 监控评分服务
 */
@Service
public class MonitorScoreService {
}
