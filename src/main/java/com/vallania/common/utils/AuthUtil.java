/*
 * Static helpers that read the caller's identity from the current request's attributes through
 * Spring's RequestContextHolder, which holds the request bound to the current thread. The
 * LoginUser comes from the LOGIN_USER attribute that AuthorizationInterceptor stores after a token
 * passes. Off a request thread, or on a route that skipped the check, the getters fall back to
 * null, 0L or "unknown" instead of throwing.
 */
package com.vallania.common.utils;

import cn.hutool.core.util.ObjectUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description 权限认证工具类
 */
public class AuthUtil {

    /**
     * 0L stands for "no logged-in user", for example in a call made from a background thread.
     */
    public static Long getUserId() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) {
            return 0L;
        }
        return loginUser.getUserId();
    }

    /**
     * Same lookup as getUserId, but the id is returned as text, or as "unknown" when there is no
     * user.
     */
    public static String getUserIdStr() {
        LoginUser loginUser = getLoginUser();
        if (loginUser == null) {
            return "unknown";
        }
        return ObjectUtil.toString(loginUser.getUserId());
    }

    public static LoginUser getLoginUser() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return null;
        }
        return (LoginUser) requestAttributes.getAttribute("LOGIN_USER", RequestAttributes.SCOPE_REQUEST);
    }

    public static String getUsername() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return "unknown";
        }
        // USER_NAME is a separate attribute from LOGIN_USER, so this can return "unknown" even
        // when a LoginUser is present.
        Object username = requestAttributes.getAttribute("USER_NAME", RequestAttributes.SCOPE_REQUEST);
        if (username == null) {
            return "unknown";
        }
        return ObjectUtil.toString(username);
    }

    public static String getClientIp() {
        return IpUtils.getIpAddr(getHttpServletRequest());
    }

    /**
     * Returns null outside a request; getClientIp hands that null straight to IpUtils.getIpAddr.
     */
    private static HttpServletRequest getHttpServletRequest() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            return null;
        }
        return ((ServletRequestAttributes) requestAttributes).getRequest();
    }
}
