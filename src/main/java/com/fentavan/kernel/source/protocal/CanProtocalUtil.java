/*
 * Extracts the CANBUS version string from MCU frames of the version data type, logs it and hands
 * it to CanProtocalCallback; other data types are ignored.
 */
package com.fentavan.kernel.source.protocal;

import android.util.Log;

import com.android.utils.log.JLog;
import com.fentavan.kernel.utils.KernelProtocal;

import java.io.UnsupportedEncodingException;

public class CanProtocalUtil {
	
	private final static JLog LOG = new JLog("CanProtocalUtil", true, Log.DEBUG);
	
	private static final byte DATATYPE_CANBUS_CAN_VERSION = 2;

	public static final void receive(byte[] protocal, CanProtocalCallback callback){
		byte dataType = KernelProtocal.getProtocalDataType(protocal);
		switch(dataType){
		case DATATYPE_CANBUS_CAN_VERSION:
			getCANBUSVersion(protocal,callback);	
			break;
		default:
			break;
		}
	}
	
	private static final void getCANBUSVersion(byte[] data,CanProtocalCallback callback){
		int offset = KernelProtocal.getProtocalDataStartOffset(data);
		int len = KernelProtocal.getProtocalDataLength(data);
		String version = "";
		try {
			// The first data byte is skipped and the next len - 1 bytes become the string, one
			// char per byte under ISO-8859-1, so len 5 yields four characters. A zero length, or a
			// frame shorter than offset + len, leaves the empty string.
			if (len >= 1 && offset >= 0 && offset + len <= data.length) {
				version = new String(data, offset+1, len-1, "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LOG.print("CANBUS version = "+version);
		// Called even when nothing was decoded, so listeners must accept an empty version.
		callback.onGetCanVersion(version);
	}
	
	public static interface CanProtocalCallback{
		void onGetCanVersion(String version);
	}
}
