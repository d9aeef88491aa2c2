/*
 * Builds a one-byte BT status frame and sends it to the MCU over the given UART in a single call.
 */
package com.fentavan.kernel.source.protocal;

import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.ProtocalUtil;
import com.fentavan.kernel.utils.KernelProtocal;

public class BtProtocalUtil {
	
	private static final byte DATATYPE_BT_STATUS = 1;
	
	public static final void requestSendBtStatus(UartCommunication uart,byte btStatus){
		byte[] protocal = KernelProtocal.generateNullProtocal(4, KernelProtocal.TYPE_BT, DATATYPE_BT_STATUS);
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		// The status is the only payload byte written before the frame goes to
		// ProtocalUtil.writeDataToMCU.
		protocal[offset] = btStatus;
		ProtocalUtil.writeDataToMCU(uart, protocal);
	}
}
