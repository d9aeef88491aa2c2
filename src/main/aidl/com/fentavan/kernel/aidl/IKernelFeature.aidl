package com.fentavan.kernel.aidl;

import com.fentavan.kernel.aidl.IKernelCallback;

interface IKernelFeature {
    void registCallback(IKernelCallback callback);
    void unRegistCallback(IKernelCallback callback);
    void request(in byte[] data);
}
