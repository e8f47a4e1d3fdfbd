/*
 * Starts the Spring Boot application. Scheduling is enabled, so any @Scheduled methods in the
 * context run.
 */
package com.vallania;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 在线表单服务
 */
@SpringBootApplication
@EnableScheduling
public class VallaniaApplication {

    public static void main(String[] args) {
        SpringApplication.run(VallaniaApplication.class, args);
    }
}
