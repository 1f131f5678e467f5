package com.tj.cn.commonutils.callback;

/**
 * A dialog's confirm (with its result) and cancel.
 */
public interface DialogCallBack {
    void click(Object result);

    void cancel();
}
