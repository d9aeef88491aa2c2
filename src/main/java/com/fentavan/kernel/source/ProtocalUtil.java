/*
 * Hands the packet to KernelProtocal.calCheckSumAndWriteEndOfData and then writes that same array
 * through comm. Any exception from the write is printed and swallowed, so callers get no failure
 * signal from it.
 */
package com.fentavan.kernel.source;

import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.utils.KernelProtocal;

public class ProtocalUtil {

    /**
     * 向MCU发送数据
     * @param comm 通信类
     * @param datas 不带校验和和结束符的数据包
     */
    public static final void writeDataToMCU(UartCommunication comm, byte[] datas){
        KernelProtocal.calCheckSumAndWriteEndOfData(datas);
        try {
            comm.writeData(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
