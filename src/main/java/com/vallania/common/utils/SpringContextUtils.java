/*
 * Stores the application context in a static field when Spring creates this component, so code
 * outside beans can look up beans by type.
 */
package com.vallania.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器，供静态代码取Bean
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> requiredType) {
        // Before this component is initialised the field is null, and the lookup throws
        // NullPointerException.
        return applicationContext.getBean(requiredType);
    }
}
