package com.zw.schedule.app;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 调度程序入口：加载 Spring 容器，由 elastic-job 按 cron 触发任务
 */
public class ScheduleApplication {

    public static void main(String[] args) throws InterruptedException {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring/spring-base.xml");
        context.registerShutdownHook();
        Thread.currentThread().join();
    }
}
