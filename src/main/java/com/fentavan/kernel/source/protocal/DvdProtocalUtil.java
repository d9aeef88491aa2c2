/*
 * Forwards the disc insert state from DISK_INSERT_STATE frames to DvdProtocalCallback and logs it;
 * other data types are ignored.
 */
package com.fentavan.kernel.source.protocal;

import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.utils.KernelProtocal;

public class DvdProtocalUtil {
	public final static JLog LOG = new JLog("DvdProtocalUtil", true, Log.DEBUG);
	/**
	 * The cast makes this constant a signed byte, so it compares equal to the signed byte that
	 * receive switches on.
	 */
	private static final byte DISK_INSERT_STATE = (byte)0xfd;
	
	public static final void receive(byte[] protocal, DvdProtocalCallback callback){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DISK_INSERT_STATE:
			responseDiskInsertState(protocal,callback);
			break;
		default:
			break;
		}
	}
	
	private static final void responseDiskInsertState(byte[] protocal, DvdProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(protocal);
		// One unchecked byte read; the frame must carry at least one data byte.
		byte state = protocal[offset];
		LOG.print("responseDiskInsertState = "+ state);
		callback.onGetDiskInsertState(state);
	}
	
	public static interface DvdProtocalCallback{
		void onGetDiskInsertState(byte state);
	}

}
