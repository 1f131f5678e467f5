package com.tj.cn.baseframework.api;

/**
 * MQTT topics of the platform. Each upload goes to the topic named after its method value
 * (IotServer sets the same text as the envelope's method).
 */
public class Urls {

    //过程
    public static final String TOPIC_PILING = "thing/event/property/post";
    //成果
    public static final String TOPIC_RESULT = "thing/event/result/post";
    //位置
    public static final String TOPIC_LOCATION = "thing/event/location/post";
    //监测
    public static final String TOPIC_MONITOR = "thing/model/up_raw";
}
