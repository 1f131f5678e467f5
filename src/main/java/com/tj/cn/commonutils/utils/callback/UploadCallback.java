package com.tj.cn.commonutils.utils.callback;

/**
 * The outcome of an upload; the argument is the message to show.
 */
public interface UploadCallback {
    void success(Object object);

    void failed(Object object);
}
