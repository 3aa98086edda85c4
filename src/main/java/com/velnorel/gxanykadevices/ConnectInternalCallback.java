/*
 * Callback run once a connection has been established.
 */
package com.velnorel.gxanykadevices;

public interface ConnectInternalCallback {

    /**连接成功后的回调，这个回调不应该阻塞，如果有阻塞的任务，请独立一个线程处理。 */
    void connectSuccess();

}
