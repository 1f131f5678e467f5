package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connection to the SDK correction service: address "host:port", mountpoint, service type,
 * device serial number and the access key pair (ak, as), which are the NTRIP credentials.
 */
public class SdkCorsParam extends ConnectionParam {
    private String mountpoint;
    private int type;
    private String sn;
    private String ak;
    private String as;

    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() { return mountpoint; }
    public void setMountpoint(String mountpoint) { this.mountpoint = mountpoint; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getAk() { return ak; }
    public void setAk(String ak) { this.ak = ak; }
    public String getAs() { return as; }
    public void setAs(String as) { this.as = as; }
}
