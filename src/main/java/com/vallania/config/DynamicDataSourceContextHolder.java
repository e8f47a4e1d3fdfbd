/*
 * Keeps one database name per thread for DatabaseConfig's routing data source.
 */
package com.vallania.config;

/**
 * 当前线程所用数据库名（表单的dbName），为空时用默认数据库
 */
public class DynamicDataSourceContextHolder {
    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    public static void setDataSourceType(String dataSourceType) {
        CONTEXT_HOLDER.set(dataSourceType);
    }

    public static String getDataSourceType() {
        return CONTEXT_HOLDER.get();
    }

    public static void clearDataSourceType() {
        // Removing the value keeps a pooled thread from carrying it into its next request.
        CONTEXT_HOLDER.remove();
    }
}
