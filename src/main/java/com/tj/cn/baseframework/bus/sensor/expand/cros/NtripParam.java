package com.tj.cn.baseframework.bus.sensor.expand.cros;

import java.util.Objects;

/**
 * The NTRIP caster login: user, password and mount point. Equal when all three are equal, which
 * CrosServer.checkDevice uses to see whether the login changed.
 */
public class NtripParam {

    private String userId;
    private String pwd;
    private String mountpoint;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NtripParam)) {
            return false;
        }
        NtripParam other = (NtripParam) o;
        return Objects.equals(userId, other.userId) && Objects.equals(pwd, other.pwd)
                && Objects.equals(mountpoint, other.mountpoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, pwd, mountpoint);
    }
}
