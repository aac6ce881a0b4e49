/*
 * Starts the scheduler by activating the schedule profile, loading the XML Spring context and then
 * parking the main thread.
 */
package com.zw.schedule.app;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.AbstractEnvironment;

/**
 * 调度程序入口：以 schedule 配置加载 Spring 容器，由 elastic-job 按 cron 触发任务
 */
public class ScheduleApplication {

    public static void main(String[] args) throws InterruptedException {
        // The profile has to be set before the context is created so profile-specific beans are
        // chosen.
        System.setProperty(AbstractEnvironment.ACTIVE_PROFILES_PROPERTY_NAME, "schedule");
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring/spring-base.xml");
        context.registerShutdownHook();
        // Joining the current thread never returns, which keeps the JVM alive while container
        // threads run the jobs.
        Thread.currentThread().join();
    }
}
