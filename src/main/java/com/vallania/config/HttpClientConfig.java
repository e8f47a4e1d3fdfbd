/*
 * Declares the shared pooled HTTP client and the request timeouts used with it.
 */
package com.vallania.config;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * HttpClientService的连接池与请求配置
 */
@Configuration
public class HttpClientConfig {

    /**
     * 连接与读取超时（毫秒）
     */
    private static final int TIMEOUT = 10000;

    @Bean(destroyMethod = "close")
    public CloseableHttpClient httpClient() {
        // The pool allows 100 connections in total and 20 per host route. Spring closes the client
        // on shutdown.
        return HttpClients.custom().setMaxConnTotal(100).setMaxConnPerRoute(20).build();
    }

    @Bean
    public RequestConfig requestConfig() {
        // The same 10-second limit applies to connecting, to waiting for a pooled connection and
        // to reading.
        return RequestConfig.custom().setConnectTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT).build();
    }
}
