package com.vallania.config;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * HttpClientService的连接池与请求配置
 */
@Configuration
public class HttpClientConfig {

    @Value("${vallania.http.timeout:10000}")
    private int timeout;

    @Bean(destroyMethod = "close")
    public CloseableHttpClient httpClient() {
        return HttpClients.custom().setMaxConnTotal(100).setMaxConnPerRoute(20).build();
    }

    @Bean
    public RequestConfig requestConfig() {
        return RequestConfig.custom().setConnectTimeout(timeout).setConnectionRequestTimeout(timeout)
                .setSocketTimeout(timeout).build();
    }
}
