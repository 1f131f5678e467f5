/*
 * Owns one guidance component and manages how it is bound to its inputs. Opening binds the board,
 * the inclination and the encoder. Closing unbinds all three. A register notice from the SSM node
 * binds only the input that was registered, so other bindings are left alone.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 导向节点: 持有导向组件, 打开时绑定板卡、倾角和编码器服务,
 * 传感器节点重新注册其中一个服务时再次绑定
 */
@Node(value = "MOULD", use = true)
public class MouldNode extends BusNode {
    /**
     * Set once in the constructor and not reassigned anywhere in this class.
     */
    private IMouldComponent mouldComponent;//导向功能组件

    public MouldNode() {
        mouldComponent = new MouldComponent();
    }

    public IMouldComponent getMould() {
        return mouldComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // Unregister notices keep BusNode's empty default, so removing one of these SSM components
        // leaves the binding as it is until the next register notice or close.
        if (node.equals("SSM") && mouldComponent != null) {
            if (component.equals("SSM_BOARD")) {
                mouldComponent.bindBoard();
            }
            if (component.equals("SSM_INCLINATION")) {
                mouldComponent.bindInclination();
            }
            if (component.equals("SSM_ENCODER")) {
                mouldComponent.bindEncoder();
            }
        }
    }

    @Override
    public void open() {
        if (mouldComponent != null) {
            mouldComponent.bindBoard();
            mouldComponent.bindInclination();
            mouldComponent.bindEncoder();
        }
    }

    @Override
    public void close() {
        if (mouldComponent != null) {
            // Unbinding runs in encoder, board, inclination order, and a close without a prior
            // open still makes all three calls.
            mouldComponent.unBindEncoder();
            mouldComponent.unBindBoard();
            mouldComponent.unBindInclination();
        }
    }
}
