/*
 * Resolves the client IP address of a request.
 */
package com.vallania.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户端IP：代理转发时取X-Forwarded-For中的第一个地址
 */
public class IpUtils {

    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        // A header of "a, b" yields "a". A blank or "unknown" header falls back to the socket's
        // remote address.
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            return request.getRemoteAddr();
        }
        return ip.split(",")[0].trim();
    }
}
