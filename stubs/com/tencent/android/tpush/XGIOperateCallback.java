/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which no registry serves and whose server
 * can't be reached: the answer to an operation such as registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
