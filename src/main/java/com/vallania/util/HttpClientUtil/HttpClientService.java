/*
 * Sends HTTP calls that return JSON through an injected CloseableHttpClient and applies the shared
 * RequestConfig to each request. httpPost and httpGetNoParameter copy the Authorization header,
 * X-Token and one further auth header from the current servlet request when they are non-empty.
 * They read these headers from the request that HttpContextUtils returns. All three callers pass
 * the built request to httpPublicMethod, which executes it and parses the UTF-8 body into a
 * JSONObject.
 */
package com.vallania.util.HttpClientUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.vallania.common.utils.HttpContextUtils;

import java.io.InputStream;
import java.net.URI;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class HttpClientService {
    private static Logger logger= LoggerFactory.getLogger(HttpClientService.class);
    @Resource
    private CloseableHttpClient httpClient;// 注入httpClient连接池
    /**
     * Apache RequestConfig set on every request built in this class.
     */
    @Resource
    private RequestConfig requestConfig;// 注入请求配置信息

    //根据url和请求参数，post方式 调用接口
    public JSONObject httpPost(RequestParam param) throws Exception {
        logger.info("url===================="+param.getUrl());

        HttpPost httpPost = new HttpPost(param.getUrl());// 声明http的post请求方式，并且传入请求地址
        httpPost.setConfig(requestConfig);// 设置请求的参数
        // 设置post方式的请求参数
        String postParam = param.getPostParam();
        // A blank body becomes "{}"; a non-blank body must parse as a JSON object, otherwise an
        // error object with code 500 is returned and nothing is sent.
        if (StringUtils.isBlank(postParam)){
            postParam = "{}";
        }else {
            try {
                JSONObject.parseObject(postParam);
            }catch (Exception e){
                JSONObject error = new JSONObject();
                error.put("code", 500);
                error.put("msg", "回调失败,请求参数格式异常");
                return error;
            }
        }
        // The body is sent as UTF-8 text with a JSON content type.
        StringEntity entity = new StringEntity(postParam, "UTF-8");// 创建请求体
        httpPost.setEntity(entity);// 将Entity放入到post请求当中
        httpPost.setHeader("Content-Type", "application/json");//header
        //双重token认证,给对方token
        String auth= HttpContextUtils.getHttpServletRequest().getHeader("Authorization");
        // Caller credentials from the incoming request are forwarded to the remote service; absent
        // or empty headers are not copied.
        if(null!=auth&&!auth.equals("")){
            httpPost.setHeader("Authorization", auth);
        }
        String token=HttpContextUtils.getHttpServletRequest().getHeader("X-Token");
        if(null!=token&&!token.equals("")){
            httpPost.setHeader("X-Token", token);
        }
        String sinomaauth= HttpContextUtils.getHttpServletRequest().getHeader("Sinoma-Auth");
        if(null!=sinomaauth&&!sinomaauth.equals("")){
            httpPost.setHeader("Sinoma-Auth", sinomaauth);
        }
        //发送post请求
        JSONObject jsonObject=httpPublicMethod(httpPost,"post");
        return jsonObject;
    }


    //根据url调用有参数的get请求
    public JSONObject httpGetHaveParameter(RequestParam param) throws Exception {
        logger.info("url===================="+param.getUrl());
        // The URL is used as given, including any query string; unlike the other two callers, this
        // one copies no headers from the incoming request.
        URIBuilder uriBuilder = new URIBuilder(param.getUrl());
        URI build = uriBuilder.build();// 根据带参数的URI对象构建GET请求对象
        HttpGet httpGet = new HttpGet(build);
        httpGet.setConfig(requestConfig);// 设置请求的配置对象
        JSONObject jsonObject=httpPublicMethod(httpGet,"get");//发送get请求
        return jsonObject;
    }
    //根据url调用不带参数get请求
    public JSONObject httpGetNoParameter(String url) throws Exception {
        logger.info("url===================="+url);
        HttpGet httpGet = new HttpGet(url);
        httpGet.setConfig(requestConfig);// 设置请求的配置对象
        //双重token认证,给对方token
        String auth= HttpContextUtils.getHttpServletRequest().getHeader("Authorization");
        if(null!=auth&&!auth.equals("")){
            httpGet.setHeader("Authorization", auth);
        }
        String token=HttpContextUtils.getHttpServletRequest().getHeader("X-Token");
        if(null!=token&&!token.equals("")){
            httpGet.setHeader("X-Token", token);
        }
        String sinomaauth= HttpContextUtils.getHttpServletRequest().getHeader("Sinoma-Auth");
        if(null!=sinomaauth&&!sinomaauth.equals("")){
            httpGet.setHeader("Sinoma-Auth", sinomaauth);
        }


        JSONObject jsonObject=httpPublicMethod(httpGet,"get");//发送get请求
        return jsonObject;
    }
    /**
     * 公共请求方法
     */
    public JSONObject httpPublicMethod(Object httpPost,String request) throws Exception {
        CloseableHttpResponse response= null;
        // The request argument decides the cast: "get" needs an HttpGet and "post" needs an
        // HttpPost; any other value is logged and throws.
        if("get".equals(request)){
            response =httpClient.execute((HttpGet)httpPost);
        }else if("post".equals(request)){
            response = httpClient.execute((HttpPost)httpPost);// 执行请求
        }else {
            logger.error("-----请求方式错误-----");
            throw new RuntimeException();
        }

        if (response!=null&&response.getEntity()!=null){
            // 读完或出错都关闭响应，连接回到连接池
            try (CloseableHttpResponse closing = response; InputStream inStream = response.getEntity().getContent()) {
                // The body is read as UTF-8 and parsed, and the try block closes both the stream
                // and the response whether parsing succeeds or throws.
                return JSONObject.parseObject(IOUtils.toString(inStream,"UTF-8"));
            }
        }else {
            // A missing entity is logged and reported as a RuntimeException rather than as an
            // empty result.
            logger.error("操作失败,请求返回response为空");
            throw new RuntimeException();
        }
    }

}
