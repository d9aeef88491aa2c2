/*
 * Turns an AUX-state frame from the MCU into one onGetAuxState call carrying the first data byte;
 * frames of any other data type are dropped.
 */
package com.fentavan.kernel.source.protocal;

import com.fentavan.kernel.utils.KernelProtocal;

public class AuxProtocalUtil {
	
	private static final int AUX_STATE = 2;
	
	public static final void receive(byte[] protocal, AuxProtocalCallback callback){
		byte datatype = KernelProtocal.getProtocalDataType(protocal);
		switch(datatype){
		case AUX_STATE:
			responseAuxState(protocal,callback);
			break;
		default:
			break;
		}
		
	}
	
	private static final void responseAuxState(byte[] protocal, AuxProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		// One byte is read with no length check, so the frame must hold at least one data byte.
		byte state = protocal[offset];
		callback.onGetAuxState(state);
	}

	public interface AuxProtocalCallback{
		void onGetAuxState(byte state);
	}
}
