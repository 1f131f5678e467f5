package com.tj.cn.baseframework.bus.sensor.base.http;

/**
 * Answer of one HttpServer request: the response body on HTTP 200, otherwise an error text
 * (status, unreachable host, timeout).
 */
public interface HttpCallback {

    void onSuccess(String data);

    void onError(String errorMsg);
}
