/*
 * Builds the single DataSource bean as a routing source. Each configured business database gets
 * its own pool, keyed by its name and reusing the driver class of the default source. Spring's own
 * datasource settings build the default pool. Code selects a database by setting the thread's
 * value in DynamicDataSourceContextHolder before it queries.
 */
package com.vallania.config;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 数据源：默认库(spring.datasource)与按名称配置的业务库(vallania.data-souce-list)，
 * 每次取连接时按DynamicDataSourceContextHolder中的库名路由
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "vallania")
public class DatabaseConfig {

    private List<DataSouceList> dataSouceList = new ArrayList<>();

    @Bean
    public DataSource dataSource(DataSourceProperties properties) {
        AbstractRoutingDataSource routingDataSource = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                // A null key, or a name that is not in targets, falls back to the default target,
                // because lenient fallback is on by default.
                return DynamicDataSourceContextHolder.getDataSourceType();
            }
        };
        Map<Object, Object> targets = new HashMap<>();
        // A duplicate name overwrites the earlier entry in the map. An empty list leaves only the
        // default source.
        for (DataSouceList source : dataSouceList) {
            targets.put(source.getName(), DataSourceBuilder.create().driverClassName(properties.getDriverClassName())
                    .url(source.getUrl()).username(source.getUsername()).password(source.getPassword()).build());
        }
        routingDataSource.setTargetDataSources(targets);
        // Spring calls afterPropertiesSet on this bean once it is returned, and that call resolves
        // these targets.
        routingDataSource.setDefaultTargetDataSource(properties.initializeDataSourceBuilder().build());
        return routingDataSource;
    }

    /**
     * 一个业务库的连接配置
     */
    @Data
    public static class DataSouceList {
        private String name;

        private String url;

        private String username;

        private String password;
    }
}
