package com.fentavan.kernel.aidl;

interface IKernelCallback {
    byte[] getCanResponseType();
    void response(in byte[] data);
}
