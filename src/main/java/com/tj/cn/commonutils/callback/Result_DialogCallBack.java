package com.tj.cn.commonutils.callback;

/**
 * The result dialog's confirm, with the chosen kind of upload, and cancel.
 */
public interface Result_DialogCallBack {
    void click(Object result, int type);

    void cancel();
}
