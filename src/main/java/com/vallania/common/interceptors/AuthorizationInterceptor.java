/*
 * Spring MVC interceptor that guards controller methods with a signed token. preHandle sends each
 * HandlerMethod to isLogin. isLogin lets methods marked with NoNeedLogin through. Otherwise it
 * reads the x-token header and verifies the token's HS256 signature with the configured key, along
 * with its time claims. It then stores the claims as a LoginUser under the request attribute
 * LOGIN_USER, where AuthUtil.getLoginUser reads them back. Any failure writes a JSON error Result
 * into the response and returns false, so the handler is not invoked.
 */
package com.vallania.common.interceptors;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTPayload;
import cn.hutool.jwt.signers.JWTSignerUtil;

import com.vallania.common.annotation.NoNeedLogin;
import com.vallania.common.exception.RenException;
import com.vallania.common.result.Result;
import com.vallania.common.utils.LoginUser;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class AuthorizationInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(AuthorizationInterceptor.class);
    private static final String X_TOKEN = "x-token";

    /** the key the sign-in service signs its tokens with */
    @Value("${vallania.token-key}")
    private String tokenKey;

    /**
     * Handlers that are not controller methods pass through without any token check.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 如果是Controller方法调用
        return handler instanceof HandlerMethod ? isLogin((HandlerMethod) handler, request, response) : true;
    }

    private boolean isLogin(HandlerMethod handler, HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        // The annotation's presence alone grants access; its value is not consulted.
        NoNeedLogin annotation = handler.getMethodAnnotation(NoNeedLogin.class);
        if (annotation != null) {
            return true;
        }
        try {
            String token = getAuthToken(request);
            // A missing or blank header fails with code 10021 through the catch block below.
            if (StrUtil.isBlank(token)) {
                throw new RenException(10021);
            }
            // replaceFirst removes the first occurrence of "Bearer " wherever it appears, so both
            // "Bearer abc" and a bare "abc" yield "abc".
            JWT jwt = JWT.of(token.replaceFirst("Bearer ", ""));
            // 校验签名与有效期（exp、nbf、iat）
            if (!jwt.setSigner(JWTSignerUtil.hs256(tokenKey.getBytes(StandardCharsets.UTF_8))).validate(0)) {
                throw new RenException(RenException.TOKEN_INVALID, "token无效");
            }
            JWTPayload payload = jwt.getPayload();
            JSONObject claimsJson = payload.getClaimsJson();
            // Each claim is bound by name onto a LoginUser through Hutool's toBean.
            LoginUser loginUser = claimsJson.toBean(LoginUser.class);
            // This attribute name must match the one AuthUtil.getLoginUser reads, or every later
            // lookup gets null.
            request.setAttribute("LOGIN_USER", loginUser);
            log.debug("当前的登录用户信息：{}", claimsJson.toString());
            return true;
        } catch (Exception e) {
            // 无法解析的token同样按token无效返回
            RenException ex = e instanceof RenException ? (RenException) e : new RenException(RenException.TOKEN_INVALID, "token无效");
            // A RenException thrown above keeps its code and message; any other exception becomes
            // TOKEN_INVALID.
            Result<Object> error = new Result<>().error(ex.getCode(), ex.getMsg());
            // The encoding is set before getWriter is called so the message text is written as
            // UTF-8; no HTTP status is set here.
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json; charset=utf-8");
            response.getWriter().println(JSONUtil.toJsonStr(error));
        }
        // Reached only after the error body has been written; false stops the chain so the
        // controller does not run.
        return false;
    }

    /**
     * Reads only the x-token header; the standard Authorization header is not consulted.
     */
    private String getAuthToken(HttpServletRequest request) {
        String token = request.getHeader(X_TOKEN);
        return token;
    }
}
