package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Map;

/**
 * One request to the platform: the path under the server's address and the form fields. The
 * method code says how HttpServer runs it: 2 download, 3 upload, 4 list (all answered in the
 * background), 5 upload that blocks the caller until answered.
 */
public class HttpWrapper extends Wrapper {

    private String url;
    private Map<String, String> map;

    public HttpWrapper(int method) {
        super(method);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
