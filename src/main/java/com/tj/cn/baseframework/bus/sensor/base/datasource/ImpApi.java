package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;

/**
 * Client of the SDK correction service. The service is an NTRIP caster at the configured
 * host:port (TCP); the access key pair of the SdkCorsParam is the login and the configured
 * mountpoint the stream. The device on top (SixentsDevice) logs in with getNtripParam().
 */
public class ImpApi extends AbsCommunication {

    public ImpApi(String key, ConnectionParam param) {
        super(key, param, TcpClientChannel.class);
    }

    public NtripParam getNtripParam() {
        NtripParam ntripParam = new NtripParam();
        if (getParam() instanceof SdkCorsParam) {
            SdkCorsParam param = (SdkCorsParam) getParam();
            ntripParam.setUserId(param.getAk());
            ntripParam.setPwd(param.getAs());
            ntripParam.setMountpoint(param.getMountpoint());
        }
        return ntripParam;
    }
}
