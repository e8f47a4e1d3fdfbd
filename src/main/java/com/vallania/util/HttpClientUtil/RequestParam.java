/*
 * Holds the target URL and the optional JSON body text that HttpClientService sends.
 */
package com.vallania.util.HttpClientUtil;

//接收/发送 HttpClient请求参数
public class RequestParam {
    private String url;
    /**
     * Raw JSON text; httpPost replaces a blank value with "{}".
     */
    private String postParam;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostParam() {
        return postParam;
    }

    public void setPostParam(String postParam) {
        this.postParam = postParam;
    }

}
