/*
 * Bus node "MDM" that owns one MdmComponent and connects it to the lifecycle of the sensor
 * services. open binds all four sensor servers and then starts periodic upload, and close stops
 * the upload and then unbinds. Register and unregister notifications from node "SSM" bind or
 * unbind only the matching sensor, which covers servers that appear or go away after open.
 */
package com.tj.cn.baseframework.bus.mdm;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "MDM",use = true)
public class MdmNode extends BusNode {
    /**
     * Created in the constructor and public, so other code can reach it directly as well as
     * through the getter.
     */
    public MdmComponent mdmComponent;//工艺监控功能组件
    public MdmComponent getMdmComponent(){
        return mdmComponent;
    }
    public MdmNode(){
        mdmComponent = new MdmComponent();
    }
    @Override
    public void notifyOtherNodeRegister(String node,String component) {
        if(node.equals("SSM")){
            if(component.equals("SSM_BOARD")) {
                if (mdmComponent != null) {
                    mdmComponent.bindBoardServer(true);
                }
            }
            if(component.equals("SSM_ENCODER")) {
                if (mdmComponent != null) {
                    mdmComponent.bindEncoderServer(true);
                }
            }
            if(component.equals("SSM_SDKCORS")) {
                if (mdmComponent != null) {
                    mdmComponent.bindSdkServer(true);
                }
            }
            if(component.equals("SSM_CROS")) {
                if (mdmComponent != null) {
                    mdmComponent.bindCrosServer(true);
                }
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node,String component) {
        if(node.equals("SSM")){
            if(component.equals("SSM_BOARD")) {
                if (mdmComponent != null) {
                    mdmComponent.bindBoardServer(false);
                }
            }
            if(component.equals("SSM_ENCODER")) {
                if (mdmComponent != null) {
                    mdmComponent.bindEncoderServer(false);
                }
            }
            if(component.equals("SSM_SDKCORS")) {
                if (mdmComponent != null) {
                    mdmComponent.bindSdkServer(false);
                }
            }
            if(component.equals("SSM_CROS")) {
                if (mdmComponent != null) {
                    mdmComponent.bindCrosServer(false);
                }
            }
        }
    }

    @Override
    public void open() {
        if(mdmComponent!=null) {
            mdmComponent.bindBoardServer(true);
            mdmComponent.bindEncoderServer(true);
            mdmComponent.bindSdkServer(true);
            mdmComponent.bindCrosServer(true);
            mdmComponent.start();
        }
    }

    @Override
    public void close() {
        if(mdmComponent!=null) {
            mdmComponent.stop();
            mdmComponent.bindBoardServer(false);
            mdmComponent.bindEncoderServer(false);
            mdmComponent.bindSdkServer(false);
            mdmComponent.bindCrosServer(false);
        }
    }
}
